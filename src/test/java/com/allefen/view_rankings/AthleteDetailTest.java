/*
 * Builds the athlete detail for dorsal 1 in event 1011 of the marathon and waits for its splits,
 * gallery and diploma card to load. It then checks the shown result and what each tap starts: the
 * video player, the image viewer for a photo and for the diploma, and the outside photo link. The
 * second test opens the image viewer on a diploma directly. It goes through the share permission
 * request to the chooser, then the download toast. ApiStandIn.start runs before each test and
 * serves what the screens load.
 */
package com.allefen.view_rankings;

import static com.allefen.testing.NextScreen.opened;
import static com.allefen.testing.NextScreen.started;
import static com.allefen.view_rankings.Rankings.text;
import static com.allefen.view_rankings.RankingsMainTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.allefen.core_sportmaniacs.model.diploma.DiplomaInfo;
import com.allefen.view_commons.view.ActivityVideoPlayer_;
import com.allefen.view_rankings.view.AthleteDetailActivity_;
import com.allefen.view_rankings.view.ImageViewerActivity_;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import stubs.api.ApiStandIn;

/** An athlete's detail with its splits, diploma, photos and video; the image viewer: a photo, and the diploma shared and saved. */
@RunWith(RobolectricTestRunner.class)
public class AthleteDetailTest {

    @Before
    public void setUp() throws Exception {
        ApiStandIn.start();
    }

    /** The detail of Ana Lopez in the marathon, once her splits, photos and diploma are in. */
    static AthleteDetailActivity_ detail() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the wait.
        AthleteDetailActivity_ detail = Robolectric.buildActivity(AthleteDetailActivity_.class, AthleteDetailActivity_
                .intent(RuntimeEnvironment.getApplication()).dorsal("1").event("1011").race("city-marathon-2020").get()).setup().get();
        // The null check on tableLayout comes first because the wait can begin before the view is
        // inflated. Five children are the header, the divider and three splits.
        until(() -> detail.findViewById(R.id.tableLayout) != null && ((ViewGroup) detail.findViewById(R.id.tableLayout)).getChildCount() == 5
                && ((ViewGroup) detail.findViewById(R.id.linearLayoutGalleryContainer)).getChildCount() == 1
                && detail.findViewById(R.id.cardViewDiploma).getVisibility() == View.VISIBLE);
        // Returned only once all three background loads have shown up.
        return detail;
    }

    @Test
    public void showsTheAthletesResultDiplomaPhotosAndVideo() throws Exception {
        AthleteDetailActivity_ detail = detail();
        assertEquals("Ana Lopez", text(detail, R.id.textViewName));
        assertEquals("Category: Senior", text(detail, R.id.textViewCategory));
        assertEquals("02:58:10", text(detail, R.id.textViewOfficialTime));
        assertEquals("2", text(detail, R.id.textViewGeneralPos));
        // Header, divider, then her three splits.
        View finish = ((ViewGroup) detail.findViewById(R.id.tableLayout)).getChildAt(4);
        // Child 4 is the last split, "Finish".
        assertEquals("Finish", text(finish, R.id.textViewSplitName));

        // The repeat button on a split starts the player with that split's video URL.
        finish.findViewById(R.id.videoRepeat).performClick();
        Intent video = started(detail, ActivityVideoPlayer_.class);
        assertEquals("http://127.0.0.1:" + ApiStandIn.PORT + "/sportmaniacs/files/videos/1011-1-finish.mp4", video.getStringExtra("url"));
        ((ViewGroup) detail.findViewById(R.id.linearLayoutGalleryContainer)).getChildAt(0).performClick();
        // The photo in the viewer, with who took it and when (race day, 11:30 UTC, shown in
        // the phone's time zone).
        ImageViewerActivity_ photo = opened(detail, ImageViewerActivity_.class);
        assertEquals("Carlos Coach", text(photo, R.id.name));
        // The expected date is formatted in the system zone, so the assertion holds in whatever
        // zone the test runs.
        assertEquals(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm").format(Instant.ofEpochSecond(1587295800L).atZone(ZoneId.systemDefault())),
                text(photo, R.id.date));
        detail.findViewById(R.id.cardViewDiploma).performClick();
        // The diploma card hands the viewer the diploma info as a serializable extra.
        assertNotNull(started(detail, ImageViewerActivity_.class).getSerializableExtra("diplomaInfo"));
        // The race's outside photo service, its link filled with her encoded values.
        until(() -> detail.findViewById(R.id.linearLayoutExternalGallery).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.buttonExternal).performClick();
        // Spaces in the name and club are encoded as %20 in the filled link.
        assertEquals("https://photos.example/find?bib=1&name=Ana%20Lopez&club=Harriers%20Norte",
                shadowOf(detail).getNextStartedActivity().getDataString());
    }

    /**
     * The diploma is drawn on a blank picture: Robolectric's legacy graphics hand back the source
     * for Bitmap.createBitmap(source), so a picture that Glide keeps would be recycled on screen.
     */
    @Test
    public void sharesAndSavesTheDiploma() throws Exception {
        // A diploma with width, height and ratio but no src, so the viewer draws it on a blank
        // picture.
        DiplomaInfo diploma = new Gson().fromJson(("{'type':'canvas','content':{'diploma':{'width':600,'height':400,'ratio':1},"
                + "'data':[{'type':'db','text':'Ana Lopez','x':40,'y':170,'fontSize':40,'maxWidth':520,'colour':'#102040'}]}}")
                .replace('\'', '"'), DiplomaInfo.class);
        ImageViewerActivity_ viewer = Robolectric.buildActivity(ImageViewerActivity_.class, ImageViewerActivity_
                .intent(RuntimeEnvironment.getApplication()).diplomaInfo(diploma).get()).setup().get();
        // The download button shows only once the diploma is drawn.
        until(() -> viewer.findViewById(R.id.buttonDownload).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) viewer.findViewById(R.id.image)).getDrawable());

        // Sharing asks for the storage first; once it is granted the diploma goes to the chooser.
        viewer.findViewById(R.id.share).performClick();
        // Idling the main looper lets the share click make its permission request.
        shadowOf(Looper.getMainLooper()).idle();
        PermissionsRequest asked = shadowOf(viewer).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Drains any activity started before the grant, so the poll below only finds the chooser.
        shadowOf(viewer).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Reports each permission as granted, 0 being PackageManager.PERMISSION_GRANTED.
        viewer.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        Intent[] chooser = new Intent[1];
        // A one-element array lets the lambda keep the intent it found.
        until(() -> (chooser[0] = shadowOf(viewer).getNextStartedActivity()) != null);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));

        viewer.findViewById(R.id.buttonDownload).performClick();
        // A save is confirmed by a toast, polled for because saving runs in the background.
        until(() -> viewer.getString(R.string.diploma_saved_in_gallery).equals(ShadowToast.getTextOfLatestToast()));
    }
}
