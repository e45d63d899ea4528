package com.allefen.core_chipvirtual.datastore.chipScanner;

import com.allefen.core_chipvirtual.model.CCVScanListener;

/**
 * A source of virtual-chip readings that can be started and stopped.
 */
public interface CCVChipScannerDataStore {

    /**
     * Readings and scan state go to callback until stopScanning.
     */
    void startScanning(CCVScanListener callback);

    void stopScanning();
}
