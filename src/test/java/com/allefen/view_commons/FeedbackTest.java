package com.allefen.view_commons;

import static com.allefen.view_commons.Screens.logIn;
import static com.allefen.view_commons.Screens.newUser;
import static com.allefen.view_commons.Screens.next;
import static com.allefen.view_commons.Screens.open;
import static com.allefen.view_commons.Screens.type;
import static com.allefen.view_commons.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.RatingBar;

import com.allefen.view_commons.model.FeedbackReport;
import com.allefen.view_commons.service.AnalyticsServiceEmpty;
import com.allefen.view_commons.view.ActivityFeedback_;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * J12: feedback as ViewCommonsApp.feedback starts it. The screen hands its report to the analytics
 * service that ViewCommonsApp's AppComponent holds when it sends; App gives it the empty one for
 * now, so the test puts one there that keeps what it is handed.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private final List<FeedbackReport> reports = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() throws Exception {
        Screens.start();
        ViewCommonsApp.getInstance().getAppComponent().setAnalyticsService(new AnalyticsServiceEmpty() {
            @Override
            public void feedbackReport(FeedbackReport report) {
                reports.add(report);
            }
        });
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ActivityFeedback_ feedback(boolean isRating) throws Exception {
        ViewCommonsApp.getInstance().feedback(host, false, isRating, 5);
        return open(ActivityFeedback_.class, next(host).intent);
    }

    @Test
    public void j12TheRatingAndMessageReachTheReport() throws Exception {
        String email = newUser(null);
        logIn(email);
        ActivityFeedback_ feedback = feedback(true);
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(4);
        type(feedback, R.id.editTextMessage, "Great app");
        feedback.findViewById(R.id.buttonSend).performClick();
        until(feedback::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        assertEquals(1, reports.size());
        JsonObject report = new Gson().toJsonTree(reports.get(0)).getAsJsonObject();
        assertEquals("Great app", report.get("user_message").getAsString());
        assertEquals("4.0", report.get("user_rate").getAsString());
        assertEquals(email, report.get("user_email").getAsString());
        assertEquals("com.allefen.app_full", report.get("app_package").getAsString());
    }

    @Test
    public void withoutRatingThereAreNoStarsAndCancelSendsNothing() throws Exception {
        ActivityFeedback_ feedback = feedback(false);
        assertEquals(View.GONE, feedback.findViewById(R.id.ratingBar).getVisibility());
        feedback.findViewById(R.id.buttonCancel).performClick();
        assertTrue(feedback.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(feedback).getResultCode());
        until(() -> true);
        assertTrue(reports.isEmpty());
    }
}
