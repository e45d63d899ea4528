/*
 * Builds the core service factories and the view modules in onCreate from the settings resources,
 * then hands the modules out through getters. Each view module gets the factories it needs, so a
 * factory must be built before any builder that uses it. The selector module reports profile
 * changes back here, but only a race group change reaches a factory.
 */
package com.allefen.app_full;

import android.app.Application;

import com.allefen.app_full.service.AnalyticsService;
import com.allefen.core_chipvirtual.ioc.CCVServiceFactory;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_proxy.ioc.CPServiceFactory;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.view_chipvirtual.ViewChipVirtualApp;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_selector.ViewSelectorApp;
import com.allefen.view_selector.ioc.scope.BaseUrlUpgradeable;
import com.allefen.view_virtual.ViewVirtualApp;

/**
 * The program's one place of wiring: builds the core factories from the settings resource and
 * keeps strong references to them, since their getLastInstance() only remembers the last one built;
 * the same goes for the module App objects, whose getInstance() is a WeakReference.
 */
public class App extends Application implements ViewSelectorApp.OnUpdateListener, BaseUrlUpgradeable {

    /**
     * Built before everything else, because the virtual factory and each view builder take one of
     * its per-module analytics objects.
     */
    private AnalyticsService analyticsService;
    /**
     * Kept in a field so that onRaceGroupUpdate can change its race group later.
     */
    private CPServiceFactory cpServiceFactory;
    private CCVServiceFactory ccvServiceFactory;
    private CSServiceFactory csServiceFactory;
    private CCServiceFactory ccServiceFactory;
    private CVServiceFactory cvServiceFactory;
    /**
     * Each view module below is returned by a getter, except viewChipVirtualApp.
     */
    private ViewCommonsApp viewCommonsApp;
    private ViewSelectorApp viewSelectorApp;
    private ViewRankingsApp viewRankingsApp;
    private ViewLiveApp viewLiveApp;
    private ViewChipVirtualApp viewChipVirtualApp;
    private ViewVirtualApp viewVirtualApp;

    @Override
    public void onCreate() {
        // Must run first, before this Application starts building the factories and modules.
        super.onCreate();
        analyticsService = new AnalyticsService(this);
        // Starts with the race group from the settings resource; onRaceGroupUpdate replaces it
        // later.
        cpServiceFactory = new CPServiceFactory(getString(R.string.settings_proxy_base_url),
                getString(R.string.settings_race_group));
        // An empty settings array means the chip scanner reads every manufacturer's data, not just
        // chosen company ids.
        ccvServiceFactory = new CCVServiceFactory(this,
                getResources().getIntArray(R.array.settings_chip_company_ids));
        // Built right after its factory, because it depends only on ccvServiceFactory.
        viewChipVirtualApp = new ViewChipVirtualApp(this, ccvServiceFactory);
        csServiceFactory = new CSServiceFactory(this, getString(R.string.settings_sportmaniacs_base_url));
        // Must come before cvServiceFactory, which takes this factory as an argument.
        ccServiceFactory = new CCServiceFactory(this, getString(R.string.settings_copernico_base_url),
                getString(R.string.settings_copernico_socket_url));
        // Depends on ccServiceFactory and on the core virtual analytics, so both have to exist by
        // this point.
        cvServiceFactory = new CVServiceFactory(this, getString(R.string.settings_virtual_base_url),
                ccServiceFactory, analyticsService.getCoreVirtualAnalytics());
        // The copernico base URL is given twice: once to the copernico factory and once again here
        // as copernicoUrl.
        viewCommonsApp = new ViewCommonsApp.Builder(this)
                .coreSportmaniacsFactory(csServiceFactory)
                .coreCopernicoFactory(ccServiceFactory)
                .coreProxyFactory(cpServiceFactory)
                .analyticsService(analyticsService.getCommonsAnalytics())
                .baseProfileUrl(getString(R.string.settings_profile_base_url))
                .copernicoUrl(getString(R.string.settings_copernico_base_url))
                .build();
        // The second argument is this App, which implements ViewSelectorApp.OnUpdateListener and
        // BaseUrlUpgradeable, so the profile callbacks below are invoked from the selector module.
        viewSelectorApp = new ViewSelectorApp.Builder(this, this)
                .coreCopernicoModule(ccServiceFactory)
                .coreSportmaniacsModule(csServiceFactory)
                .coreProxyModule(cpServiceFactory)
                .virtualServiceModule(cvServiceFactory)
                .analyticsService(analyticsService.getSelectorAnalytics())
                .build();
        // The only module that receives all four core factories together with cvServiceFactory.
        viewVirtualApp = new ViewVirtualApp.Builder(this)
                .setCvServiceFactory(cvServiceFactory)
                .setCoreCopernicoFactory(ccServiceFactory)
                .setCoreSMFactory(csServiceFactory)
                .setCoreProxyFactory(cpServiceFactory)
                .setAnalyticsService(analyticsService.getVirtualAnalytics())
                .build();
        // Uses the same sportmaniacs base URL that csServiceFactory was built with.
        viewRankingsApp = new ViewRankingsApp.Builder(this)
                .coreSportmaniacsFactory(csServiceFactory)
                .coreCopernicoFactory(ccServiceFactory)
                .analyticsService(analyticsService.getRankingAnalytics())
                .urlSportmaniacs(getString(R.string.settings_sportmaniacs_base_url))
                .build();
        // Starts with the same race group as the proxy factory, but onRaceGroupUpdate does not
        // update this module.
        viewLiveApp = new ViewLiveApp.Builder(this)
                .coreCopernicoFactory(ccServiceFactory)
                .coreSportmaniacsFactory(csServiceFactory)
                .copernicoUrl(getString(R.string.settings_copernico_base_url))
                .racesGroup(getString(R.string.settings_race_group))
                .analyticsService(analyticsService.getLiveAnalytics())
                .build();
    }

    /**
     * Each getter returns the field set in onCreate, so the values are null only until onCreate
     * has run.
     */
    public ViewCommonsApp getViewCommonsApp() {
        return viewCommonsApp;
    }

    public ViewSelectorApp getViewSelectorApp() {
        return viewSelectorApp;
    }

    public ViewVirtualApp getViewVirtualApp() {
        return viewVirtualApp;
    }

    /**
     * Returns the same factory instance that the selector and virtual modules were built with.
     */
    public CVServiceFactory getCoreVirtualServiceModule() {
        return cvServiceFactory;
    }

    public ViewRankingsApp getViewRankingsApp() {
        return viewRankingsApp;
    }

    public ViewLiveApp getViewLiveApp() {
        return viewLiveApp;
    }

    /**
     * The app profile's race group: the race proxy lists that group's races from now on.
     */
    @Override
    public void onRaceGroupUpdate(String newRaceGroup) {
        // Only the proxy factory learns of the new group, and the live module keeps the race group
        // from the settings resource.
        cpServiceFactory.updateRaceGroup(newRaceGroup);
    }

    /**
     * The app profile's user; none of the modules built here logs in with it.
     */
    @Override
    public void onUpdateAppUser(String userId, String token) {
    }

    /**
     * The app profile's API addresses; the base URLs stay those of the settings resource, which
     * the factories were built with.
     */
    @Override
    public void updateBaseUrl(String copernico_api, String copernico_socket, String sportmaniacs_api, String privacy_url) {
    }
}
