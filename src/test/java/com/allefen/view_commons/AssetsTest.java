package com.allefen.view_commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.diploma.DiplomaField;
import com.allefen.core_sportmaniacs.model.diploma.DiplomaInfo;
import com.allefen.testing.Answer;
import com.allefen.view_commons.composer.DiplomaComposer;
import com.allefen.view_commons.service.assets.AssetsService;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.stream.Collectors;

import stubs.api.ApiStandIn;

/**
 * AssetsService's splash and watermark of a race, named by the app profile and served by the
 * stand-in, and a finisher's diploma composed by DiplomaComposer on its picture.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

    @Test
    public void aRaceHasItsSplashAndWatermarkAndAFinisherADiplomaComposedOnItsPicture() throws Exception {
        Screens.start();
        AssetsService assets = ViewCommonsApp.getInstance().getAppComponent().getAssetsService();
        Bitmap splash = Screens.<Bitmap>call(a -> assets.loadSplash(new String[]{"102", "mountain-trail-2099"}, "en", a)).value;
        assertEquals("180x320", splash.getWidth() + "x" + splash.getHeight());
        assertEquals("http://127.0.0.1:" + ApiStandIn.PORT + "/files/brands/mountain-trail-watermark.png?w=120&h=40",
                Screens.<String>call(a -> assets.getWatermark("mountain-trail-2099", "es", a)).value);
        assertNull(Screens.<String>call(a -> assets.getWatermark("city-marathon-2020", "es", a)).value);

        Athlete athlete = Screens.<AthleteResponse>call(a -> CSServiceFactory.getLastInstance().provideAthleteService()
                .getAthlete("2", "1011", "en", a)).value.getData();
        Bitmap diploma = Screens.<Bitmap>call(a -> new DiplomaComposer().compose(RuntimeEnvironment.getApplication(), athlete, a)).value;
        assertEquals("600x400", diploma.getWidth() + "x" + diploma.getHeight());
        assertEquals("[BEN CARTER, 02:41:05, 1]", athlete.getDiploma().getContent().getData().stream()
                .map(DiplomaField::getText).collect(Collectors.toList()).toString());
    }

    /**
     * Robolectric draws text in its native graphics only, a sandbox of its own where the stand-in,
     * started in the other one, is not: a diploma with no picture is drawn on a blank one (and with
     * no ratio, at its own size).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFieldsAreDrawnWhereAndInTheColourTheyName() throws Exception {
        DiplomaInfo info = new Gson().fromJson(("{'type':'canvas','content':{'diploma':{'width':600,'height':400},'data':["
                + "{'type':'db','text':'Ben Carter','x':40,'y':170,'fontSize':40,'maxWidth':520,'colour':'#0000FF','align':'center'},"
                + "{'type':'text','text':'1','x':500,'y':360,'fontSize':24,'maxWidth':60,'colour':'#FF0000','align':'right'}]}}")
                .replace('\'', '"'), DiplomaInfo.class);
        Answer<Bitmap> diploma = new Answer<>();
        new DiplomaComposer().compose(RuntimeEnvironment.getApplication(), info, diploma);
        Bitmap drawn = diploma.await().value;
        assertEquals("name true, below false, place true, left of place false",
                "name " + drawn(drawn, 0xFF0000FF, 130, 175, 0, 600)
                + ", below " + drawn(drawn, 0xFF0000FF, 180, 400, 0, 600)
                + ", place " + drawn(drawn, 0xFFFF0000, 330, 365, 530, 600)
                + ", left of place " + drawn(drawn, 0xFFFF0000, 0, 400, 0, 500));
    }

    /** Whether a pixel of the colour is in the rows and columns. */
    private static boolean drawn(Bitmap bitmap, int colour, int top, int bottom, int left, int right) {
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (bitmap.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }
}
