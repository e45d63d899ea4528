/*
 * Passes startScanning and stopScanning straight to the data store given at construction, adding
 * no state or checks. Listener events therefore come directly from that data store.
 */
package com.allefen.core_chipvirtual.repository;

import com.allefen.core_chipvirtual.datastore.chipScanner.CCVChipScannerDataStore;
import com.allefen.core_chipvirtual.model.CCVScanListener;

public class CCVChipScannerRepositoryImpl implements CCVChipScannerRepository {

    private final CCVChipScannerDataStore dataStore;

    public CCVChipScannerRepositoryImpl(CCVChipScannerDataStore dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public void startScanning(CCVScanListener callback) {
        dataStore.startScanning(callback);
    }

    @Override
    public void stopScanning() {
        dataStore.stopScanning();
    }

}
