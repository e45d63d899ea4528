/*
 * Checks the brand banner on the login screen of the trail race and AppService.getBrand's
 * rotation. Each new banner of a location takes the next brand in turn. The first banner on the
 * screen waits for an image. A second banner built the same way then loads a web page, a PDF
 * wrapped in an embedded viewer URL, and a third shows a video. The rotation test feeds getBrand a
 * parsed brand list and records which brand each call returns.
 */
package com.allefen.view_commons;

import static com.allefen.view_commons.Screens.open;
import static com.allefen.view_commons.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.allefen.core_proxy.model.race.CVAppConfig;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityLogin_;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen's banner shows the brand that the app config (the profile host's) names for the
 * race at its location, the location's brands taking turns: an image served by the stand-in, a
 * web page (a PDF through the embedded viewer) and a YouTube video (its player stands in).
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private static final String RACE = "mountain-trail-2099";

    @Before
    public void setUp() throws Exception {
        Screens.start();
    }

    @Test
    public void theBrandsOfTheLoginLocationShowInTurnAsImageWebPageAndVideo() throws Exception {
        // The race extra makes the banner look up brands for that race's login location.
        ActivityLogin_ login = open(ActivityLogin_.class, ActivityLogin_.intent(RuntimeEnvironment.getApplication()).race(RACE).get());
        BannerView image = login.findViewById(R.id.bannerView);
        // The image arrives asynchronously, so this polls until the view holds a bitmap.
        until(() -> image.getBrandImageView() != null && image.getBrandImageView().getDrawable() instanceof BitmapDrawable);
        Bitmap shoes = ((BitmapDrawable) image.getBrandImageView().getDrawable()).getBitmap();
        // Only the aspect ratio is compared, rounded to 4:1, so scaling of the image does not
        // matter.
        assertEquals(4, Math.round((float) shoes.getWidth() / shoes.getHeight()));
        assertEquals(View.VISIBLE, image.getVisibility());

        // The next turn of the login location is the web brand. Its PDF link is loaded through the
        // viewer URL with embedded=true.
        WebView offer = (WebView) banner(login).getChildAt(0);
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=https://shoes.example/offer.pdf",
                shadowOf(offer).getLastLoadedUrl());

        BannerView video = banner(login);
        // Polls until the video placeholder exists and has turned invisible.
        until(() -> video.findViewById(R.id.video_placeholder) != null
                && video.findViewById(R.id.video_placeholder).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void aLocationTakesTurnsAmongItsBrandsAndTheLiveTabSkipsDisabledOnes() {
        AppService app = ViewCommonsApp.getInstance().getAppComponent().getAppService();
        // The middle brand has neither type_data nor link, so turns records "-" for it.
        List<CVBrand> brands = new Gson().fromJson(("{'brands':[{'type':'image','type_data':'shoes.png'},"
                + "{'type':'image'},{'type':'webview','link':'offer.pdf'}]}").replace('\'', '"'), CVAppConfig.class).getBrands();
        // With disabled brands included, login cycles through all three and wraps to shoes.png on
        // the fourth call. For live_tab without them the middle brand is skipped, giving
        // shoes.png, offer.pdf, shoes.png.
        assertEquals("[shoes.png, -, offer.pdf, shoes.png]", turns(app, brands, "login", true, 4));
        assertEquals("[shoes.png, offer.pdf, shoes.png]", turns(app, brands, "live_tab", false, 3));
        // A null brand list yields no brand.
        assertNull(app.getBrand(null, "login", true));
    }

    private static String turns(AppService app, List<CVBrand> brands, String location, boolean includeDisabled, int times) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < times; i++) {
            CVBrand brand = app.getBrand(brands, location, includeDisabled);
            // Labels each turn by type_data, else link, else "-".
            shown.add(brand.getType_data() != null ? brand.getType_data() : brand.getLink() != null ? brand.getLink() : "-");
        }
        return shown.toString();
    }

    /** One more banner of the login location on the screen, set up as the screens that host videos do. */
    private static BannerView banner(ActivityLogin_ login) throws Exception {
        BannerView banner = new BannerView(login);
        ((ViewGroup) login.findViewById(android.R.id.content)).addView(banner, new ViewGroup.LayoutParams(480, 160));
        banner.setFragmentManager(login.getSupportFragmentManager());
        banner.init(login, ViewCommonsApp.getInstance().getAppComponent().getAssetsService(), RACE, "login");
        // Returns only once init has added a child, meaning this turn's brand has been chosen and
        // shown.
        until(() -> banner.getChildCount() > 0);
        return banner;
    }
}
