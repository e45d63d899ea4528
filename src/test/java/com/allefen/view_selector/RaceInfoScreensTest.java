/*
 * Checks the three full screens that event home's information cards open: the whole text, a photo
 * and the route map. The first test reaches them through EventHomeTest.fromRaceHome, clicking each
 * card and building the screen from the intent event home starts. The second builds the map screen
 * alone from a file of extras written with ActivityExtraUtil.Writer, first with no file, where the
 * screen finishes at once, then with a two-point route, whose snapshot must hold drawn pixels.
 */
package com.allefen.view_selector;

import static com.allefen.view_selector.Selector.open;
import static com.allefen.view_selector.Selector.text;
import static com.allefen.view_selector.Selector.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.allefen.view_commons.utils.ActivityExtraUtil;
import com.allefen.view_selector.view.ActivityEventHome_;
import com.allefen.view_selector.view.ActivityRaceInfoDetail_;
import com.allefen.view_selector.view.ActivityRaceInfoMap_;
import com.allefen.view_selector.view.ActivityRaceInfoPhoto_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

/** The full text, photo and route screens that event home's information cards open. */
@RunWith(RobolectricTestRunner.class)
public class RaceInfoScreensTest {

    @Test
    public void opensTheCardsTextPhotoAndRoute() throws Exception {
        // Started inside this test rather than in a @Before, because the second test runs without
        // it.
        Selector.start();
        ActivityEventHome_ event = EventHomeTest.fromRaceHome("Mountain Trail");
        ViewGroup cards = event.findViewById(R.id.cardContainer);

        // The rules are longer than their card shows: "more" opens the whole text.
        cards.getChildAt(0).findViewById(R.id.raceinfomap_more).performClick();
        ActivityRaceInfoDetail_ detail = open(ActivityRaceInfoDetail_.class, shadowOf(event).getNextStartedActivity());
        assertEquals("Rules", detail.getTitle().toString());
        assertTrue(text(detail, R.id.textViewContent).endsWith("the last one closes at 14:00 at the Pico hut."));

        // The first photo sits three view levels inside the gallery's content, so the click goes
        // to that nested child.
        ViewGroup gallery = cards.getChildAt(2).findViewById(R.id.raceinfo_content);
        ((ViewGroup) ((ViewGroup) gallery.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        ActivityRaceInfoPhoto_ photo = open(ActivityRaceInfoPhoto_.class, shadowOf(event).getNextStartedActivity());
        assertEquals("Photos", photo.getTitle().toString());
        // The gallery's image, loaded from its address (the placeholder is not a bitmap).
        ImageView image = photo.findViewById(R.id.imageViewPhoto);
        until(() -> image.getDrawable() instanceof BitmapDrawable);

        // Card 1 is the map card; its more button opens the full route.
        cards.getChildAt(1).findViewById(R.id.raceinfomap_more).performClick();
        ActivityRaceInfoMap_ map = open(ActivityRaceInfoMap_.class, shadowOf(event).getNextStartedActivity());
        assertEquals("Route", map.getTitle().toString());
        // The full map hides the name row that the card shows.
        assertEquals(View.GONE, map.findViewById(R.id.raceinfomap_name).getVisibility());
        // Inside the full map the same more button closes the screen.
        map.findViewById(R.id.raceinfomap_more).performClick();
        assertTrue(map.isFinishing());
    }

    /** Drawn for real (native graphics), without the API stand-in: the map needs no HTTP. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFullMapDrawsTheRouteItIsHandedAndClosesWithoutOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The class's own toString serves as the extras file name; it only has to be the same for
        // the writer and the intent.
        String file = ActivityRaceInfoMap_.class.toString();
        // This runs before any file is written, so the screen has no route and finishes straight
        // away.
        assertTrue(open(ActivityRaceInfoMap_.class, ActivityRaceInfoMap_.intent(app).fileExtras(file).get()).isFinishing());

        // As FragmentRaceInformation hands a map card's route on.
        new ActivityExtraUtil.Writer(app, file).putExtra("title", "Route")
                .putExtra("content", new ArrayList<>(Arrays.asList(new LatLng(40.78, -3.96), new LatLng(40.82, -3.97)))).write();
        ActivityRaceInfoMap_ map = open(ActivityRaceInfoMap_.class, ActivityRaceInfoMap_.intent(app).fileExtras(file).get());
        // One-element array so the snapshot lambda can store the bitmap; the assertion reads it
        // right after, so getMapAsync and snapshot must call back before returning.
        Bitmap[] snapshot = new Bitmap[1];
        ((MapView) map.findViewById(R.id.raceinfomap_map)).getMapAsync(googleMap -> googleMap.snapshot(b -> snapshot[0] = b));
        assertTrue(drawsALine(snapshot[0]));
    }

    /**
     * Compares every pixel with the top-left one, taken as the plain map colour, and returns true
     * at the first pixel that differs, as a drawn route would. The scan goes column by column.
     */
    private static boolean drawsALine(Bitmap bitmap) {
        int land = bitmap.getPixel(0, 0);
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) != land) {
                    return true;
                }
            }
        }
        // A bitmap of one colour throughout, such as a map with no route, gives false.
        return false;
    }
}
