package com.allefen.core_chipvirtual.datastore.chipScanner;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.util.SparseArray;

import com.allefen.core_chipvirtual.model.CCVChip;
import com.allefen.core_chipvirtual.model.CCVScanListener;

import java.util.List;

/**
 * Turns BLE scan results into chip readings: the manufacturer data of each company id becomes a
 * CCVChip (with the signal strength, time and device address of the result) handed to the
 * listener's onRead. With no company ids, every manufacturer's data is read.
 */
public class CCVBTScanProcessor {

    /**
     * CCVChip reads bytes 0 to 23 of the manufacturer data.
     */
    private static final int CHIP_DATA_LENGTH = 24;

    private final int[] companyId;
    private final CCVScanListener listener;

    public CCVBTScanProcessor(int[] companyId, CCVScanListener listener) {
        // A null array becomes empty, and an empty array means every manufacturer's data is read.
        this.companyId = companyId != null ? companyId : new int[0];
        this.listener = listener;
    }

    public void process(List<ScanResult> results) {
        if (results != null) {
            for (ScanResult result : results) {
                process(result);
            }
        }
    }

    public void process(ScanResult result) {
        // A null result or a result without a record carries no manufacturer data.
        ScanRecord record = result != null ? result.getScanRecord() : null;
        if (record == null) {
            return;
        }
        // Each id is looked up on its own, so one result can give several chips.
        if (companyId.length > 0) {
            for (int id : companyId) {
                read(result, record.getManufacturerSpecificData(id));
            }
        } else {
            SparseArray<byte[]> all = record.getManufacturerSpecificData();
            // all is null when the record has no manufacturer data.
            for (int i = 0; all != null && i < all.size(); i++) {
                read(result, all.valueAt(i));
            }
        }
    }

    /**
     * Data shorter than a chip record is not from a chip and is skipped.
     */
    private void read(ScanResult result, byte[] data) {
        if (data == null || data.length < CHIP_DATA_LENGTH) {
            return;
        }
        CCVChip chip = new CCVChip(data);
        chip.rssiBT = result.getRssi();
        // The time this result is processed, not the time the scan saw it.
        chip.timestamp = System.currentTimeMillis();
        BluetoothDevice device = result.getDevice();
        // mac stays null when the result has no device.
        chip.mac = device != null ? device.getAddress() : null;
        listener.onRead(chip);
    }
}
