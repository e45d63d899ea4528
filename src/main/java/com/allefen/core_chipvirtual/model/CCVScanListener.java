package com.allefen.core_chipvirtual.model;

/**
 * Hears how a chip scan goes: what it lacks to start, each chip read, failure or success.
 */
public interface CCVScanListener {

    void onNeedPermissions();

    void onNeedBluetoothBeEnabled();

    /**
     * Called once per chip read, so many times in one scan.
     */
    void onRead(CCVChip read);

    void onFailed(int error);

    void onSuccess();
}
