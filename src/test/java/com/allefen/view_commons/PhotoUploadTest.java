package com.allefen.view_commons;

import static com.allefen.view_commons.Screens.back;
import static com.allefen.view_commons.Screens.next;
import static com.allefen.view_commons.Screens.open;
import static com.allefen.view_commons.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.view_commons.view.ActivityTakePhotoCamera_;
import com.allefen.view_commons.view.ActivityUploadPhoto_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;

/**
 * The camera (its library stands in and draws the picture) hands the picture to the upload
 * screen through the screen's own save path; the upload reaches the stand-in, which lists it with
 * the race's photos.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {

    @Before
    public void setUp() throws Exception {
        Screens.start();
        Screens.<ResponseLogin>call(a -> Screens.users().login(new Credentials("runner@example.com", "secret1", "android", "push", "device",
                "com.allefen.app_full"), a));
    }

    @Test
    public void aPictureTakenWithTheCameraIsUploadedAndListedWithTheRacePhotos() throws Exception {
        // The race 102 and the hashtag travel in the camera's intent; the hashtag reappears on the
        // upload screen, and 102 reappears in the photo query and in the uploaded file's path.
        ActivityTakePhotoCamera_ camera = open(ActivityTakePhotoCamera_.class, ActivityTakePhotoCamera_
                .intent(RuntimeEnvironment.getApplication()).type("race").race("102").hashtag("#TrailRun").get());
        ImageView watermark = camera.findViewById(R.id.raceImage);
        // The watermark image is set later than setup, so the main looper is idled until a
        // drawable exists before its kind is checked.
        until(() -> watermark.getDrawable() != null);
        assertTrue(watermark.getDrawable() instanceof BitmapDrawable);

        camera.findViewById(R.id.buttonCamera).performClick();
        // next idles the looper until the camera has started an activity for a result, so the
        // upload screen is built from the intent the camera really sent.
        IntentForResult started = next(camera);
        ActivityUploadPhoto_ upload = open(ActivityUploadPhoto_.class, started.intent);
        // The upload button stays disabled until the screen is ready to upload, so waiting for it
        // keeps the click from landing on a disabled button.
        until(() -> upload.findViewById(R.id.buttonUpload).isEnabled());
        assertEquals("#TrailRun", ((TextView) upload.findViewById(R.id.textViewHashtag)).getText().toString());
        upload.findViewById(R.id.buttonUpload).performClick();
        until(upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        // Robolectric does not pass results between screens by itself: back gives the camera the
        // upload's result code and intent, after which the camera finishes with RESULT_OK too.
        back(camera, started, upload);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());

        List<Photo> photos = Screens.<PhotosResponse>call(a -> CSServiceFactory.getLastInstance().providePhotoService()
                .getAllPhotos("102", "en", a)).value.getData().getPhotos();
        // The newest upload is expected at the end of the list; an empty list would throw here
        // rather than fail an assertion.
        Photo uploaded = photos.get(photos.size() - 1);
        assertEquals("Rita Runner", uploaded.getUser_name());
        // The URL itself is the assertion message, so a failure shows the path that was received.
        assertTrue(uploaded.getOriginal(), uploaded.getOriginal().contains("/sportmaniacs/files/photos/102-"));
    }
}
