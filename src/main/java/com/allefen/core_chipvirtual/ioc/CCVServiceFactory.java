package com.allefen.core_chipvirtual.ioc;

import android.content.Context;

import com.allefen.core_chipvirtual.datastore.chipScanner.CCVChipScannerBTDataStore;
import com.allefen.core_chipvirtual.repository.CCVChipScannerRepositoryImpl;
import com.allefen.core_chipvirtual.service.CCVAthleteService;
import com.allefen.core_chipvirtual.service.CCVAthleteServiceImpl;
import com.allefen.core_chipvirtual.service.CCVRoverService;
import com.allefen.core_chipvirtual.service.CCVRoverServiceImpl;

/**
 * Builds and holds the virtual-chip services; each is created once and reused, so the rover that
 * CCVVirtualChipService starts is the one it stops. The Bluetooth company ids of the chips are
 * not in the code: the app passes them (none means every manufacturer's data).
 */
public class CCVServiceFactory {
    private final Context context;
    private final int[] companyIds;
    private CCVRoverService roverServiceInstance;
    private CCVAthleteService athleteServiceInstance;

    /**
     * Set by every constructor call, so it holds the most recently built factory, or null before
     * any is built.
     */
    private static CCVServiceFactory LAST_INSTANCE;
    public static CCVServiceFactory getLastInstance() {
        return LAST_INSTANCE;
    }

    public CCVServiceFactory(Context context, int... companyIds) {
        // The application context outlives any screen that builds the factory.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // An empty array means the chips are not filtered by company.
        this.companyIds = companyIds != null ? companyIds : new int[0];
        // Set last, after the fields are assigned; a later factory takes its place.
        LAST_INSTANCE = this;
    }

    /**
     * Synchronized so that concurrent first calls still build one rover, and so one scanner.
     */
    public synchronized CCVRoverService provideCCVRoverService() {
        if (roverServiceInstance == null) {
            // Only the first call builds this, so the company ids of this factory are the ones the
            // scanner keeps.
            CCVChipScannerBTDataStore dataStore = new CCVChipScannerBTDataStore(context, companyIds);
            roverServiceInstance = new CCVRoverServiceImpl(context, new CCVChipScannerRepositoryImpl(dataStore));
        }

        return roverServiceInstance;
    }

    /**
     * Synchronized and lazy for the same reason: one athlete service per factory.
     */
    public synchronized CCVAthleteService provideCCVAthleteService() {
        if (athleteServiceInstance == null) {
            athleteServiceInstance = new CCVAthleteServiceImpl(context);
        }

        return athleteServiceInstance;
    }
}
