package com.allefen.app_full;

import android.app.Application;

import com.allefen.core_chipvirtual.ioc.CCVServiceFactory;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_proxy.ioc.CPServiceFactory;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.view_commons.ViewCommonsApp;

/**
 * The program's one place of wiring: builds the core factories from the settings resource and
 * keeps strong references to them, since their getLastInstance() only remembers the last one built;
 * the same goes for the module App objects, whose getInstance() is a WeakReference.
 */
public class App extends Application {

    private CPServiceFactory cpServiceFactory;
    private CCVServiceFactory ccvServiceFactory;
    private CSServiceFactory csServiceFactory;
    private CCServiceFactory ccServiceFactory;
    private CVServiceFactory cvServiceFactory;
    private ViewCommonsApp viewCommonsApp;

    @Override
    public void onCreate() {
        super.onCreate();
        cpServiceFactory = new CPServiceFactory(getString(R.string.settings_proxy_base_url),
                getString(R.string.settings_race_group));
        ccvServiceFactory = new CCVServiceFactory(this,
                getResources().getIntArray(R.array.settings_chip_company_ids));
        csServiceFactory = new CSServiceFactory(this, getString(R.string.settings_sportmaniacs_base_url));
        ccServiceFactory = new CCServiceFactory(this, getString(R.string.settings_copernico_base_url),
                getString(R.string.settings_copernico_socket_url));
        cvServiceFactory = new CVServiceFactory(this, getString(R.string.settings_virtual_base_url),
                ccServiceFactory, null);
        viewCommonsApp = new ViewCommonsApp.Builder(this)
                .coreSportmaniacsFactory(csServiceFactory)
                .coreCopernicoFactory(ccServiceFactory)
                .coreProxyFactory(cpServiceFactory)
                .baseProfileUrl(getString(R.string.settings_profile_base_url))
                .copernicoUrl(getString(R.string.settings_copernico_base_url))
                .build();
    }

    public ViewCommonsApp getViewCommonsApp() {
        return viewCommonsApp;
    }
}
