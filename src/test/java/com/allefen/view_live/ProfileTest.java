/*
 * Exercises the hub's profile tab in three cases, each opening the hub through Live.hub and
 * switching to the tab with Live.profile. With nobody logged in, the name is empty, and both the
 * profile image and the sign-as-athlete button start the login screen. For a logged user, tapping
 * the image and picking the first sheet entry asks for storage permission and, once that is
 * granted, starts a pick intent. The profile then lists the user's one uploaded photo, until
 * logging out restarts the hub with a cleared task and leaves no logged user.
 */
package com.allefen.view_live;

import static com.allefen.testing.MainLooper.untilClockMoving;
import static com.allefen.testing.NextScreen.started;
import static com.allefen.view_live.Live.hub;
import static com.allefen.view_live.Live.logIn;
import static com.allefen.view_live.Live.pick;
import static com.allefen.view_live.Live.profile;
import static com.allefen.view_live.Live.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.testing.Answer;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.view.ActivityLogin_;
import com.allefen.view_live.view.ActivityMap_;
import com.allefen.core_sportmaniacs.model.user.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The hub's profile tab, with nobody logged in and for a user who has uploaded a race photo. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public final ExternalResource live = Live.rule();

    @Test
    public void withNobodyLoggedInTheProfileAsksToLogIn() throws Exception {
        ActivityMap_ hub = hub().get();
        profile(hub);
        assertEquals("", text(hub.findViewById(R.id.profile_name), 0));
        hub.findViewById(R.id.profile_image).performClick();
        // The returned intent is not used; the call is made for the screen it expects the hub to
        // have started.
        started(hub, ActivityLogin_.class);
        // The sign-as-athlete button shows only after the profile has loaded, so it is awaited
        // before the click.
        untilClockMoving(() -> hub.findViewById(R.id.signAsAthlete).getVisibility() == View.VISIBLE);
        hub.findViewById(R.id.signAsAthlete).performClick();
        started(hub, ActivityLogin_.class);
    }

    @Test
    public void theGalleryAsksForStorageAndOpensThePickerOnceGranted() throws Exception {
        // Logging in before the hub is built makes the profile tab load this user.
        logIn("coach@example.com", "secret2");
        ActivityMap_ hub = hub().get();
        profile(hub);
        untilClockMoving(() -> text(hub.findViewById(R.id.profile_name), 0).equals("Carlos Coach"));
        hub.findViewById(R.id.profile_image).performClick();
        // Entry 0 of the bottom sheet is the gallery choice, which asks for storage.
        pick(0);
        ShadowActivity.PermissionsRequest asked = shadowOf(hub).getLastRequestedPermission();
        assertNotNull(asked);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Robolectric does not answer permission requests by itself, so the permissions are
        // granted to the application and the callback is invoked by hand with a two-entry GRANTED
        // array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        hub.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The hub starts the picker only after the granted callback, and the picker is read as the
        // next started activity.
        assertEquals(Intent.ACTION_PICK, shadowOf(hub).getNextStartedActivity().getAction());
    }

    @Test
    public void theProfileShowsTheUserAndTheirPhotosUntilTheyLogOut() throws Exception {
        logIn("coach@example.com", "secret2");
        ActivityMap_ hub = hub().get();
        profile(hub);
        untilClockMoving(() -> text(hub.findViewById(R.id.profile_name), 0).equals("Carlos Coach"));
        RecyclerView photos = hub.findViewById(R.id.recycler_photos);
        // The count text is awaited because the user's photos arrive after the name; the adapter
        // must then hold exactly that one photo.
        untilClockMoving(() -> text(hub.findViewById(R.id.photos_uploaded_by_you), 0).equals("Photo uploaded by you: 1"));
        assertEquals(1, photos.getAdapter().getItemCount());

        hub.findViewById(R.id.log_out).performClick();
        // Confirming in the logout dialog restarts the hub with FLAG_ACTIVITY_CLEAR_TASK, which
        // clears the back stack.
        ShadowDialog.getLatestDialog().findViewById(R.id.asking_logout_yes).performClick();
        Intent fresh = started(hub, ActivityMap_.class);
        assertTrue((fresh.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Asking the user service afterwards must fail, which shows the logout removed the logged
        // user.
        Answer<User> logged = new Answer<>();
        ViewCommonsApp.getInstance().getAppComponent().getAppUserService().loggedUser(logged);
        assertFalse(logged.await().ok);
    }
}
