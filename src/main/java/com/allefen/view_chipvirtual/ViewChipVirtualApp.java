/*
 * Holds the app-wide Dagger component and exposes the most recently constructed instance through a
 * static weak reference. The constructor builds the component from the given context and service
 * factory and only then publishes itself. getInstance therefore returns null before any instance
 * is built, or once the last one has been garbage-collected.
 */
package com.allefen.view_chipvirtual;

import android.content.Context;

import com.allefen.core_chipvirtual.ioc.CCVServiceFactory;
import com.allefen.view_chipvirtual.ioc.components.AppComponent;
import com.allefen.view_chipvirtual.ioc.components.DaggerAppComponent;
import com.allefen.view_chipvirtual.ioc.modules.ServiceModule;
import com.allefen.view_chipvirtual.view.ActivityMain_;

import java.lang.ref.WeakReference;

public class ViewChipVirtualApp {

    /**
     * Weak, so this static field alone never keeps an instance alive; it starts out holding null.
     */
    private static WeakReference<ViewChipVirtualApp> REFERENCE;

    static {
        REFERENCE = new WeakReference<>(null);
    }

    public static ViewChipVirtualApp getInstance() {
        return REFERENCE.get();
    }

    private final Context context;

    private AppComponent appComponent;

    public ViewChipVirtualApp(Context context, CCVServiceFactory ccvServiceFactory) {
        this.context = context;


        initDependencyInjector(context, ccvServiceFactory);

        // Set after initDependencyInjector, so an instance reached through getInstance already has
        // its component.
        REFERENCE = new WeakReference<>(this);
    }

    private void initDependencyInjector(Context context, CCVServiceFactory ccvServiceFactory) {
        appComponent = DaggerAppComponent.builder()
                .serviceModule(new ServiceModule(context, ccvServiceFactory))
                .build();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * Starts the main activity for a result; the result comes back to the caller's context under
     * requestCode.
     */
    public void launchMain(Context context, int requestCode) {
        ActivityMain_.intent(context).startForResult(requestCode);
    }
}
