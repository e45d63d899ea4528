/*
 * Serves the AppService questions from the app profile that the repository returns for this
 * package, filtering its race settings by race, language and event. Race-scoped questions go
 * through raceSettings, which gathers the applicable entries: the race's own first, then the
 * app-wide ones, with display-language entries before language-free ones. When the given code
 * matches no entry, it asks the race proxy for the race's slug and id and filters again. Each
 * public asynchronous method wraps its callback with onMainThread before any work, so success and
 * failure both reach the caller on the main thread. getBrand keeps the one piece of mutable state,
 * a per-location turn counter shared by all callers.
 */
package com.allefen.view_commons.service.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVActionDescriptor;
import com.allefen.core_proxy.model.race.CVAppConfig;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.model.race.CVRaceHome;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_commons.model.AppRaceSettings;
import com.allefen.view_commons.model.FeedbackReport;
import com.allefen.view_commons.repository.app.AppRepository;
import com.allefen.view_commons.service.AnalyticsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers from the app profile of this package (memory, then the bundled R.raw.app_profile
 * merged with the profile host's copy, as AppRepositoryImpl fetches it). Race settings are looked
 * up by race slug; a race given by another code (its id) is resolved to its slug through the race
 * proxy. Every callback is handed to the main thread.
 */
public class AppServiceImpl implements AppService {

    /**
     * The application context, kept for the service's whole life so no activity is held; its
     * package name keys every profile lookup.
     */
    private final Context context;
    private final AppRepository repository;
    private final AnalyticsService analyticsService;
    private final CVRaceService raceService;
    private final AppUserService appUserService;
    /**
     * Created on first use by run, only when a result arrives off the main thread; its creation is
     * guarded by the lock on this service.
     */
    private Handler mainHandler;
    /**
     * Next brand to show per screen location, so a location takes turns among its brands.
     */
    private final Map<String, Integer> brandTurns = new HashMap<>();

    public AppServiceImpl(Context context, AppRepository repository, AnalyticsService analyticsService,
                          CVRaceService raceService, AppUserService appUserService) {
        this.context = context.getApplicationContext();
        this.repository = repository;
        this.analyticsService = analyticsService;
        this.raceService = raceService;
        this.appUserService = appUserService;
    }

    @Override
    public void getAppProfile(DefaultCallback<AppProfile> callback) {
        // The profile is handed through unchanged; only the thread it arrives on changes.
        repository.getAppProfile(context.getPackageName(), onMainThread(callback));
    }

    @Override
    public void getRaceAppAssets(final String[] codes, String lang, DefaultCallback<AppAssets> callback) {
        // Wrapped once, up front, so both the success and the failure branch below post to the
        // main thread.
        final DefaultCallback<AppAssets> result = onMainThread(callback);
        repository.getAppProfile(context.getPackageName(), new DefaultCallback<AppProfile>() {
            @Override
            public void onSuccess(AppProfile profile) {
                result.onSuccess(findAssets(profile, codes));
            }

            @Override
            public void onFailure(String message, int code) {
                result.onFailure(message, code);
            }
        });
    }

    /**
     * Codes are tried in the order given, and every asset entry is scanned for each code, so an
     * earlier code wins over a later one. For example, codes {id, slug} with assets only for the
     * slug return the slug's assets. Null and empty codes are skipped, and a null profile or no
     * match gives null, still as a success.
     */
    private static AppAssets findAssets(AppProfile profile, String[] codes) {
        if (profile == null || profile.getAppAssets() == null || codes == null) {
            return null;
        }
        for (String code : codes) {
            if (StringUtils.isEmpty(code)) {
                continue;
            }
            for (AppAssets assets : profile.getAppAssets()) {
                if (code.equals(assets.getRace_id())) {
                    // A copy, so callers may change it without touching the cached profile.
                    return assets.copy();
                }
            }
        }
        return null;
    }

    @Override
    public void getAppConfig(String raceSlug, String lang, DefaultCallback<CVAppConfig> callback) {
        final DefaultCallback<CVAppConfig> result = onMainThread(callback);
        // No event id is passed, so entries bound to an event are left out, because in matching an
        // event_id never equals null.
        raceSettings(raceSlug, lang, null, new DefaultCallback<List<AppRaceSettings>>() {
            @Override
            public void onSuccess(List<AppRaceSettings> settings) {
                // settings is ordered most specific first, so the first app_config wins: the
                // race's display-language entry, then its language-free one, then the app-wide
                // ones.
                for (AppRaceSettings entry : settings) {
                    if (entry.getApp_config() != null) {
                        result.onSuccess(entry.getApp_config());
                        return;
                    }
                }
                result.onSuccess(null);
            }

            @Override
            public void onFailure(String message, int code) {
                result.onFailure(message, code);
            }
        });
    }

    /**
     * A brand with neither an image or video (type_data) nor a link counts as disabled.
     */
    @Override
    public CVBrand getBrand(List<CVBrand> brands, String location, boolean includeDisabled) {
        if (brands == null) {
            return null;
        }
        List<CVBrand> candidates = new ArrayList<>();
        for (CVBrand brand : brands) {
            boolean disabled = StringUtils.isEmpty(brand.getType_data()) && StringUtils.isEmpty(brand.getLink());
            if (includeDisabled || !disabled) {
                candidates.add(brand);
            }
        }
        if (candidates.isEmpty()) {
            return null;
        }
        // A null location shares the turn counter of the empty location.
        String key = location == null ? "" : location;
        // Locked so that reading a location's turn and storing the next one happen together for
        // concurrent callers.
        synchronized (brandTurns) {
            Integer turn = brandTurns.get(key);
            // The stored turn is taken modulo the current candidate count, so rotation survives a
            // list that shrank or grew. With 3 candidates the calls pick 0, 1 and 2 (storing 1, 2
            // and 3), and the fourth call gets 3 % 3 = 0.
            int index = turn == null ? 0 : turn % candidates.size();
            brandTurns.put(key, index + 1);
            return candidates.get(index);
        }
    }

    @Override
    public String getWatermark(String watermarkImage) {
        // Trimmed so spaces around the image path in the profile do not end up in the value; empty
        // input gives null rather than an empty string.
        return StringUtils.isEmpty(watermarkImage) ? null : watermarkImage.trim();
    }

    @Override
    public void havePermission(String raceSlug, String lang, final String target, DefaultCallback<CVActionBinding> callback) {
        final DefaultCallback<CVActionBinding> result = onMainThread(callback);
        raceSettings(raceSlug, lang, null, new DefaultCallback<List<AppRaceSettings>>() {
            @Override
            public void onSuccess(List<AppRaceSettings> settings) {
                // The first entry that lists target returns its whole binding, not just the
                // matching descriptor, so the caller sees every action of that gate. The scan
                // order makes a race's own binding win over the app-wide one.
                for (AppRaceSettings entry : settings) {
                    CVActionBinding binding = entry.getAction_binding();
                    if (binding != null && binding.getActions() != null) {
                        for (CVActionDescriptor descriptor : binding.getActions()) {
                            if (StringUtils.isEqual(descriptor.getTarget(), target)) {
                                result.onSuccess(binding);
                                return;
                            }
                        }
                    }
                }
                result.onSuccess(null);
            }

            @Override
            public void onFailure(String message, int code) {
                result.onFailure(message, code);
            }
        });
    }

    @Override
    public void getRaceActionDescriptors(String raceSlug, String lang, String eventId, final String target,
                                         DefaultCallback<List<CVActionDescriptor>> callback) {
        final DefaultCallback<List<CVActionDescriptor>> result = onMainThread(callback);
        // Unlike the other lookups this passes the event id, so entries tied to that event join
        // the entries that have no event.
        raceSettings(raceSlug, lang, eventId, new DefaultCallback<List<AppRaceSettings>>() {
            @Override
            public void onSuccess(List<AppRaceSettings> settings) {
                // Descriptors are collected from every applicable entry, race ones before app-wide
                // ones, so the same target may appear more than once; no match gives an empty
                // list, not null.
                List<CVActionDescriptor> descriptors = new ArrayList<>();
                for (AppRaceSettings entry : settings) {
                    CVActionBinding binding = entry.getAction_binding();
                    if (binding != null && binding.getActions() != null) {
                        for (CVActionDescriptor descriptor : binding.getActions()) {
                            if (StringUtils.isEqual(descriptor.getTarget(), target)) {
                                descriptors.add(descriptor);
                            }
                        }
                    }
                }
                result.onSuccess(descriptors);
            }

            @Override
            public void onFailure(String message, int code) {
                result.onFailure(message, code);
            }
        });
    }

    @Override
    public void getRaceRaceHome(String raceSlug, String lang, DefaultCallback<CVRaceHome> callback) {
        final DefaultCallback<CVRaceHome> result = onMainThread(callback);
        raceSettings(raceSlug, lang, null, new DefaultCallback<List<AppRaceSettings>>() {
            @Override
            public void onSuccess(List<AppRaceSettings> settings) {
                // The first race_home in most-specific order wins, else null.
                for (AppRaceSettings entry : settings) {
                    if (entry.getRace_home() != null) {
                        result.onSuccess(entry.getRace_home());
                        return;
                    }
                }
                result.onSuccess(null);
            }

            @Override
            public void onFailure(String message, int code) {
                result.onFailure(message, code);
            }
        });
    }

    /**
     * A version code or min_version that is not a number never counts as deprecated.
     */
    @Override
    public void checkDeprecatedVersion(final String versionCode, DefaultCallback<Boolean> callback) {
        final DefaultCallback<Boolean> result = onMainThread(callback);
        repository.getAppProfile(context.getPackageName(), new DefaultCallback<AppProfile>() {
            @Override
            public void onSuccess(AppProfile profile) {
                // Stays false for a missing profile, min_version or versionCode, so missing data
                // never marks the version deprecated.
                boolean deprecated = false;
                if (profile != null && !StringUtils.isEmpty(profile.getMin_version()) && !StringUtils.isEmpty(versionCode)) {
                    try {
                        // Compared as numbers, not text: versionCode "9" against min_version "10"
                        // is deprecated because 9 < 10, whereas a string compare would put "9"
                        // after "10".
                        deprecated = Long.parseLong(versionCode.trim()) < Long.parseLong(profile.getMin_version().trim());
                    } catch (NumberFormatException ignored) {
                    }
                }
                result.onSuccess(deprecated);
            }

            @Override
            public void onFailure(String message, int code) {
                result.onFailure(message, code);
            }
        });
    }

    @Override
    public void getFeedbackReportSnapshot(Context context, DefaultCallback<FeedbackReport> callback) {
        final DefaultCallback<FeedbackReport> result = onMainThread(callback);
        // The device fields are filled synchronously below; only the user part waits for a
        // callback.
        final FeedbackReport report = new FeedbackReport();
        report.setDate(System.currentTimeMillis());
        report.setApp_package(context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            report.setApp_version_name(info.versionName);
            report.setApp_version_code(info.versionCode);
        } catch (Exception ignored) {
            // The report goes without the version.
        }
        // The display language comes from this module's string resources, as resolved for the
        // caller's context rather than the stored application context.
        report.setApp_language(context.getString(R.string.display_language));
        report.setDevice_manufacturer(Build.MANUFACTURER);
        report.setDevice_model(Build.MODEL);
        report.setOs_version(Build.VERSION.RELEASE);
        report.setOs_sdk(Build.VERSION.SDK_INT);
        try {
            report.setPush_token(analyticsService.getToken());
        } catch (Exception ignored) {
            // The report goes without the token.
        }
        // The report is delivered only from this callback, on either outcome, so it carries
        // whatever user data loggedUser provided.
        appUserService.loggedUser(new DefaultCallback<User>() {
            @Override
            public void onSuccess(User user) {
                if (user != null) {
                    report.setUser_id(user.getId());
                    report.setUser_email(user.getEmail());
                }
                result.onSuccess(report);
            }

            @Override
            public void onFailure(String message, int code) {
                // Nobody is logged in: the report is anonymous.
                result.onSuccess(report);
            }
        });
    }

    @Override
    public String colorToString(int color) {
        // Alpha 0xFF means fully opaque, so the alpha byte is dropped: 0xFF336699 gives "#336699".
        if (Color.alpha(color) == 0xFF) {
            return String.format("#%06X", color & 0xFFFFFF);
        }
        // Any other alpha keeps all eight digits; %X prints a negative int as unsigned hex, so
        // 0x80336699 gives "#80336699".
        return String.format("#%08X", color);
    }

    /**
     * The race settings that apply to a race, most specific first: the race's own entries, then
     * the app-wide ones (no race_id); in each group, entries of the display language before those
     * for any language. Entries for an event count only when eventId is that event. When no entry
     * names the race as given, the race proxy is asked for its slug and id and those are tried.
     */
    private void raceSettings(final String race, final String lang, final String eventId,
                              final DefaultCallback<List<AppRaceSettings>> callback) {
        repository.getAppProfile(context.getPackageName(), new DefaultCallback<AppProfile>() {
            @Override
            public void onSuccess(AppProfile profile) {
                // A missing profile or missing race_settings becomes an empty list, so callers
                // loop without null checks and return their empty answers.
                final List<AppRaceSettings> all = profile == null || profile.getRace_settings() == null
                        ? new ArrayList<>() : profile.getRace_settings();
                final List<String> codes = new ArrayList<>();
                if (!StringUtils.isEmpty(race)) {
                    codes.add(race);
                }
                // The proxy is skipped when no race is given, when the given code already matches
                // entries, or when the profile names no race at all, since a resolved code could
                // match nothing in that case.
                if (codes.isEmpty() || !matching(all, codes, lang, eventId).isEmpty() || !namesRaces(all)) {
                    callback.onSuccess(applying(all, codes, lang, eventId));
                    return;
                }
                // Reached only when the code matched nothing. For example, a race id given where
                // the profile keys entries by slug is resolved to that slug here.
                raceService.getRace(race, lang, new DefaultCallback<CVAppRaceResponse>() {
                    @Override
                    public void onSuccess(CVAppRaceResponse response) {
                        CVRace cvRace = response == null || response.getData() == null ? null : response.getData().getRace();
                        if (cvRace != null) {
                            // Both slug and id are added, so an entry keyed by either one matches;
                            // the original code stays first in the list.
                            codes.add(cvRace.getSlug());
                            codes.add(cvRace.getId());
                        }
                        callback.onSuccess(applying(all, codes, lang, eventId));
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        // A proxy failure is not passed on: the caller still gets the app-wide
                        // settings plus any entries named by the original code.
                        callback.onSuccess(applying(all, codes, lang, eventId));
                    }
                });
            }

            @Override
            public void onFailure(String message, int code) {
                // A failed profile load is the only failure raceSettings reports.
                callback.onFailure(message, code);
            }
        });
    }

    /**
     * True when any entry is tied to a race; when none is, resolving the race's slug cannot change
     * the result.
     */
    private static boolean namesRaces(List<AppRaceSettings> all) {
        for (AppRaceSettings entry : all) {
            if (!StringUtils.isEmpty(entry.getRace_id())) {
                return true;
            }
        }
        return false;
    }

    private static List<AppRaceSettings> applying(List<AppRaceSettings> all, List<String> codes, String lang, String eventId) {
        List<AppRaceSettings> settings = new ArrayList<>();
        // With no codes, matching would return the app-wide entries, so this guard keeps them from
        // being added twice.
        if (!codes.isEmpty()) {
            settings.addAll(matching(all, codes, lang, eventId));
        }
        // App-wide entries come after the race's own, which gives race-specific values precedence
        // in the callers' first-match loops.
        settings.addAll(matching(all, new ArrayList<>(), lang, eventId));
        return settings;
    }

    /**
     * Entries of one of codes (of no race when codes is empty), display language first.
     */
    private static List<AppRaceSettings> matching(List<AppRaceSettings> all, List<String> codes, String lang, String eventId) {
        List<AppRaceSettings> ofLanguage = new ArrayList<>();
        List<AppRaceSettings> anyLanguage = new ArrayList<>();
        for (AppRaceSettings entry : all) {
            // An empty codes list selects entries with no race_id; otherwise the entry's race_id
            // must be one of the codes.
            boolean race = codes.isEmpty() ? StringUtils.isEmpty(entry.getRace_id())
                    : !StringUtils.isEmpty(entry.getRace_id()) && codes.contains(entry.getRace_id());
            // Entries without an event_id apply to every event; an entry with one applies only
            // when eventId equals it, so a null eventId excludes every event-bound entry.
            boolean event = StringUtils.isEmpty(entry.getEvent_id()) || entry.getEvent_id().equals(eventId);
            if (!race || !event) {
                continue;
            }
            // Entries in a language other than lang are dropped entirely; language-free entries
            // are kept as the fallback.
            if (StringUtils.isEmpty(entry.getLang())) {
                anyLanguage.add(entry);
            } else if (entry.getLang().equalsIgnoreCase(lang)) {
                ofLanguage.add(entry);
            }
        }
        // Language-free entries go last, so a display-language entry wins in first-match lookups.
        ofLanguage.addAll(anyLanguage);
        return ofLanguage;
    }

    /**
     * Wraps a caller's callback so it runs on the main thread (at once when already there).
     */
    private <T> DefaultCallback<T> onMainThread(final DefaultCallback<T> callback) {
        return new DefaultCallback<T>() {
            @Override
            public void onSuccess(final T entity) {
                // The entity, message and code are captured as finals, so the posted runnable
                // delivers the values of this call.
                run(() -> callback.onSuccess(entity));
            }

            @Override
            public void onFailure(final String message, final int code) {
                run(() -> callback.onFailure(message, code));
            }
        };
    }

    private void run(Runnable runnable) {
        // On the main thread the callback runs at once, which can be before the public method
        // returns if the repository also answered synchronously.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // Creating the handler lazily under the lock means concurrent background results share
            // one handler.
            synchronized (this) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            // Posted to the main looper's queue, so it runs after whatever the main thread is
            // doing now.
            mainHandler.post(runnable);
        }
    }
}
