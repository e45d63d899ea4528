/*
 * Shows a non-cancelable dialog saying the content is reserved for clients of the given carriers,
 * and always ends with RESULT_CANCELED, whether the dialog's done button or back is used.
 */
package com.allefen.view_commons.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.allefen.view_commons.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity
public class ActivityCarrier extends AppCompatActivity {

    @Extra
    protected String carriers;

    @ViewById(R.id.mainview)
    protected FrameLayout mainView;
    @ViewById(R.id.alert_progress)
    protected ProgressBar progressBar;

    @AfterViews
    protected void init() {
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
        // The view takes mainView's layout params but is not attached to it, since the dialog
        // hosts it.
        View view = LayoutInflater.from(this).inflate(R.layout.vc_alertdialog_carrier_problem, mainView, false);
        TextView tvText = view.findViewById(R.id.textView_alertdialog_message);
        tvText.setText(getString(R.string.exclusive_content_for_carrier_clients, formattedCarriers(carriers)));
        // The done button goes through onBackPressed so the cancel result is set before finishing.
        view.findViewById(R.id.asking_done).setOnClickListener(v -> onBackPressed());
        dlgAlert.setCancelable(false);
        dlgAlert.setView(view);
        dlgAlert.show();
    }

    /**
     * Joins the ';'-separated names into a readable list, e.g. "A;B;C" gives "A, B" + concat_last
     * + "C", "A;B" gives "A" + concat_last + "B", and "A" stays "A".
     */
    private String formattedCarriers(String carriers) {
        String[] carriersArray = carriers.split(";");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < carriersArray.length; i++) {
            if (i != 0) {
                if (i < carriersArray.length - 1) {
                    sb.append(", ");
                } else {
                    sb.append(getString(R.string.concat_last));
                }
            }
            sb.append(carriersArray[i]);
        }
        return sb.toString();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
