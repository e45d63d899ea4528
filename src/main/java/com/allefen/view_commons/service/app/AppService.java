package com.allefen.view_commons.service.app;

import android.content.Context;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVActionDescriptor;
import com.allefen.core_proxy.model.race.CVAppConfig;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_proxy.model.race.CVRaceHome;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_commons.model.FeedbackReport;

import java.util.List;

/**
 * What the app profile says about the app and its races: look and splash of each race, sponsor
 * brands and watermark, the gates in front of race actions, the race home buttons and the oldest
 * version still allowed; plus the feedback report snapshot. Callbacks run on the main thread.
 */
public interface AppService {

    /**
     * The whole profile of this package, from memory or as the repository fetches it.
     */
    void getAppProfile(DefaultCallback<AppProfile> callback);

    /**
     * The assets of the first code (race id or slug) that has some, as a copy; null when none.
     */
    void getRaceAppAssets(String[] codes, String lang, DefaultCallback<AppAssets> callback);

    /**
     * The race's brands and watermark, or the app-wide ones; null when the profile has none.
     */
    void getAppConfig(String raceSlug, String lang, DefaultCallback<CVAppConfig> callback);

    /**
     * The brand to show at a screen location, taking turns among the brands; null when none.
     */
    CVBrand getBrand(List<CVBrand> brands, String location, boolean includeDisabled);

    /**
     * The watermark image trimmed, or null when it is null or empty.
     */
    String getWatermark(String watermarkImage);

    /**
     * The action binding the user must get through before doing target in the race (an empty race
     * asks about the app as a whole), or null when nothing gates it.
     */
    void havePermission(String raceSlug, String lang, String target, DefaultCallback<CVActionBinding> callback);

    /**
     * Every action descriptor of target for the race and event; an empty list when none.
     */
    void getRaceActionDescriptors(String raceSlug, String lang, String eventId, String target, DefaultCallback<List<CVActionDescriptor>> callback);

    /**
     * The first race home among the settings that apply to the race, or null when none has one.
     */
    void getRaceRaceHome(String raceSlug, String lang, DefaultCallback<CVRaceHome> callback);

    /**
     * True when versionCode is below the profile's min_version.
     */
    void checkDeprecatedVersion(String versionCode, DefaultCallback<Boolean> callback);

    /**
     * The app, device, push token and logged user at the time of the call; a field that cannot be
     * read is left unset and never fails the report.
     */
    void getFeedbackReportSnapshot(Context context, DefaultCallback<FeedbackReport> callback);

    /**
     * "#RRGGBB" for an opaque colour, else "#AARRGGBB".
     */
    String colorToString(int color);
}
