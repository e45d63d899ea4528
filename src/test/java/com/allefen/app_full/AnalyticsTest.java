/*
 * Checks that an event sent through view_commons' analytics interface ends up as a tracker hit.
 * The test first confirms that the application hands out the adapter types, then fires a brand
 * event and searches the log lines that hits() collects.
 */
package com.allefen.app_full;

import static org.junit.Assert.assertTrue;

import com.allefen.app_full.service.AnalyticsService;
import com.allefen.app_full.service.analytics.CommonsAnalytics;
import com.allefen.app_full.service.analytics.CoreVirtualAnalytics;
import com.allefen.view_commons.ViewCommonsApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The modules' events reach app_full's AnalyticsService through the adapters App hands out. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** The hits the Matomo tracker was given, as AnalyticsService's tracking callback logs them. */
    static String hits() {
        StringBuilder hits = new StringBuilder();
        // The tag is the Class's toString(), which is "class " followed by the full name, so only
        // entries logged under that exact tag are read.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AnalyticsService.class.toString())) {
            hits.append(item.msg).append('\n');
        }
        return hits.toString();
    }

    @Test
    public void aModulesEventReachesTheTracker() {
        App app = (App) RuntimeEnvironment.getApplication();
        com.allefen.view_commons.service.AnalyticsService commons = ViewCommonsApp.getInstance().getAppComponent().getAnalyticsService();
        assertTrue(commons instanceof CommonsAnalytics);
        assertTrue(app.getCoreVirtualServiceModule().provideAnalyticsService() instanceof CoreVirtualAnalytics);

        commons.eventBrand("banner-1", "7");
        // hits() is also passed as the failure message, so a miss prints every logged hit.
        assertTrue(hits(), hits().contains("e_c=Live, e_a=brand_banner-1, e_n=7"));
    }
}
