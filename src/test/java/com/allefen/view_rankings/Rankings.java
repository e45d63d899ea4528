package com.allefen.view_rankings;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/** What the rankings screen tests share besides RankingsMainTest's: texts. */
final class Rankings {

    private Rankings() {
    }

    /**
     * Looks only in the activity's own window, so views inside a dialog are not found here.
     */
    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        // A missing id or a view that is not a TextView fails the test with an exception.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
