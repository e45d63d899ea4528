package com.allefen.core_chipvirtual.service;

/**
 * Runs the chip scan in the background and reports it on EventBus (CCVScanningMessage).
 */
public interface CCVRoverService {

    /**
     * Scan state arrives later as CCVScanningMessage events, not as a return value.
     */
    void start();

    void stop();
}
