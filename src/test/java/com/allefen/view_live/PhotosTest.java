/*
 * Covers two flows over the hub's photos panel. In the first, the panel's first photo opens in the
 * viewer with its author and an upload time as two-digit hours and minutes. In the second, the
 * camera permission is granted and the upload button leads through the login screen, whose result
 * is handed back to the hub. A bottom-sheet entry then opens the camera, and the taken photo is
 * uploaded. The photo service must list the new photo last, and the reopened panel must show it as
 * its fifth row and open it in the viewer.
 */
package com.allefen.view_live;

import static com.allefen.testing.MainLooper.untilClockMoving;
import static com.allefen.view_live.Live.RACE;
import static com.allefen.view_live.Live.back;
import static com.allefen.view_live.Live.hub;
import static com.allefen.view_live.Live.opened;
import static com.allefen.view_live.Live.pick;
import static com.allefen.view_live.Live.row;
import static com.allefen.view_live.Live.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;
import com.allefen.testing.Answer;
import com.allefen.view_commons.view.ActivityLogin_;
import com.allefen.view_commons.view.ActivityTakePhotoCamera_;
import com.allefen.view_commons.view.ActivityUploadPhoto_;
import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_live.view.ActivityViewImage_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The hub's race photos, one of them in the viewer, and a race photo uploaded from the hub. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    @Rule
    public final ExternalResource live = Live.rule();

    @Test
    public void aPhotoOfTheRaceOpensInTheViewerWithItsAuthorAndTime() throws Exception {
        ActivityMap_ hub = hub().get();
        // The photos button shows the panel whose recyclerPhotos list is read next.
        hub.findViewById(R.id.photos).performClick();
        row(hub.findViewById(R.id.recyclerPhotos), 0).performClick();
        ActivityViewImage_ viewer = opened(hub, ActivityViewImage_.class);
        untilClockMoving(() -> text(viewer.findViewById(R.id.name), 0).equals("Rita Runner"));
        // The pattern accepts any two-digit hours and minutes, so the check holds whatever time
        // the photo shows; the text is also the failure message.
        assertTrue(text(viewer.findViewById(R.id.uploadedAt), 0), text(viewer.findViewById(R.id.uploadedAt), 0).matches("Uploaded at \\d\\d:\\d\\d"));
    }

    @Test
    public void aRacePhotoTakenFromTheHubIsUploadedAfterLoggingIn() throws Exception {
        // Granted up front so that the camera screen can open without asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ActivityMap_> hub = hub();
        hub.get().findViewById(R.id.photos).performClick();
        hub.get().findViewById(R.id.uploadPhoto).performClick();
        // With nobody logged in, the upload button starts the login screen first.
        ActivityLogin_ login = opened(hub.get(), ActivityLogin_.class);
        ((TextView) login.findViewById(R.id.edittextEmail)).setText("runner@example.com");
        ((TextView) login.findViewById(R.id.inputPassword)).setText("secret1");
        login.findViewById(R.id.loginButton).performClick();
        untilClockMoving(login::isFinishing);
        // Handing the login's result back to the hub is what lets it carry on to the bottom sheet
        // used next.
        back(hub, login);

        // Position 1 of the bottom sheet's list is the choice that starts the camera screen opened
        // below.
        pick(1);
        ActivityTakePhotoCamera_ camera = opened(hub.get(), ActivityTakePhotoCamera_.class);
        camera.findViewById(R.id.buttonCamera).performClick();
        ActivityUploadPhoto_ upload = opened(camera, ActivityUploadPhoto_.class);
        untilClockMoving(() -> upload.findViewById(R.id.buttonUpload).isEnabled());
        // The hashtag passed along from the hub through the camera shows on the upload screen.
        assertEquals("#CityMarathon", text(upload.findViewById(R.id.textViewHashtag), 0));
        upload.findViewById(R.id.buttonUpload).performClick();
        untilClockMoving(upload::isFinishing);

        Answer<PhotosResponse> listed = new Answer<>();
        CSServiceFactory.getLastInstance().providePhotoService().getAllPhotos(RACE, "en", listed);
        List<Photo> photos = listed.await().value.getData().getPhotos();
        // The new upload is expected last in the service's list, with a file path that contains
        // the race slug.
        Photo uploaded = photos.get(photos.size() - 1);
        assertTrue(uploaded.getOriginal(), uploaded.getOriginal().contains("/photos/city-marathon-2020-"));
        assertEquals("Rita Runner", uploaded.getUser_name());

        // The live API shares race photos: reopened, the hub's panel lists it, and it opens.
        hub.get().findViewById(R.id.photos).performClick();
        RecyclerView panel = hub.get().findViewById(R.id.recyclerPhotos);
        // Waiting for exactly five items means the panel has reloaded with the upload, which is
        // then the last row, at position 4.
        untilClockMoving(() -> panel.getAdapter() != null && panel.getAdapter().getItemCount() == 5);
        row(panel, 4).performClick();
        ActivityViewImage_ viewer = opened(hub.get(), ActivityViewImage_.class);
        // The viewer gets the photo's name in its photo extra, and that name starts with the race
        // slug like the uploaded path.
        assertTrue(viewer.getIntent().getStringExtra("photo").startsWith("city-marathon-2020-"));
        untilClockMoving(() -> text(viewer.findViewById(R.id.name), 0).equals("Rita Runner"));
    }
}
