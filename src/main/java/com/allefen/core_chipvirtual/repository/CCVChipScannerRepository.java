package com.allefen.core_chipvirtual.repository;

import com.allefen.core_chipvirtual.model.CCVScanListener;

/**
 * Starts and stops the chip scan.
 */
public interface CCVChipScannerRepository {

    /**
     * Readings and scan state go to callback until stopScanning.
     */
    void startScanning(CCVScanListener callback);

    void stopScanning();
}
