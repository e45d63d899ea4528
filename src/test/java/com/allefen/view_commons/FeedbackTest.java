/*
 * Starts the feedback screen through ViewCommonsApp.feedback from a plain host activity and checks
 * what reaches report storage. Sending a rating and a message adds one report carrying them, the
 * user's email and the app package. Cancelling adds none. Reports are counted before and after
 * each action, because the bucket keeps those of earlier tests.
 */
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

import com.allefen.view_commons.view.ActivityFeedback_;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Feedback as ViewCommonsApp.feedback starts it. The screen hands its report to the analytics
 * service that App gives ViewCommonsApp, app_full's CommonsAnalytics, which stores it as JSON
 * under reports/ in the app's Firebase Storage bucket (a stand-in keeping it in memory).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Plain activity whose only role is to start the feedback screen for a result.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        Screens.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The reports stored so far (the bucket outlives each test's App). */
    private static List<StorageReference> reports() {
        // Lists the items under reports, one per stored report.
        return FirebaseStorage.getInstance("gs://app-live-spain-7209d.appspot.com/").getReference().child("reports")
                .listAll().getResult().getItems();
    }

    private ActivityFeedback_ feedback(boolean isRating) throws Exception {
        // isRating decides whether the rating bar shows. The screen is then opened from the intent
        // the host started.
        ViewCommonsApp.getInstance().feedback(host, false, isRating, 5);
        return open(ActivityFeedback_.class, next(host).intent);
    }

    @Test
    public void theRatingAndMessageReachTheReport() throws Exception {
        String email = newUser(null);
        logIn(email);
        // Counted first, since earlier tests' reports remain in the bucket.
        int before = reports().size();
        ActivityFeedback_ feedback = feedback(true);
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(4);
        type(feedback, R.id.editTextMessage, "Great app");
        feedback.findViewById(R.id.buttonSend).performClick();
        until(feedback::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        List<StorageReference> reports = reports();
        // Exactly one report was added by this send.
        assertEquals(before + 1, reports.size());
        // The one that this user's email signs.
        JsonObject report = null;
        for (StorageReference stored : reports) {
            // Each report is read up to 1 MiB (1 << 20 bytes) and parsed as JSON.
            JsonObject json = JsonParser.parseString(new String(stored.getBytes(1 << 20).getResult(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Keeps the last report whose user_email is this test's user.
            report = email.equals(json.get("user_email").getAsString()) ? json : report;
        }
        assertEquals("Great app", report.get("user_message").getAsString());
        // The rating is stored as a float, so a rating of 4 reads back as "4.0".
        assertEquals("4.0", report.get("user_rate").getAsString());
        assertEquals("com.allefen.app_full", report.get("app_package").getAsString());
    }

    @Test
    public void withoutRatingThereAreNoStarsAndCancelSendsNothing() throws Exception {
        int before = reports().size();
        ActivityFeedback_ feedback = feedback(false);
        // Without rating, the bar is removed from the layout altogether.
        assertEquals(View.GONE, feedback.findViewById(R.id.ratingBar).getVisibility());
        feedback.findViewById(R.id.buttonCancel).performClick();
        // Cancel finishes at once, unlike send, so there is no waiting here.
        assertTrue(feedback.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(feedback).getResultCode());
        until(() -> true);
        assertEquals(before, reports().size());
    }
}
