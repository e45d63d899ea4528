package com.allefen.core_chipvirtual.utils;

import android.bluetooth.BluetoothAdapter;

public class BTUtils {
    /**
     * @return whether BT is already enabled
     */
    public static boolean isBluetoothEnabled(){
        // A null default adapter means the device has no Bluetooth, so this reports false instead
        // of throwing.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // Device doesn't support Bluetooth
            return false;
        }else {
            return bluetoothAdapter.isEnabled();
        }
    }

    /**
     * Sets the status of the BT state
     * @return the result of the adapter call, or true when no change is needed
     */
    public static boolean setBluetoothStatus(boolean enabled){
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // Device doesn't support Bluetooth
            return false;
        }
        // Only a real change of state calls the adapter. Asking for the state it already has
        // returns true without a call.
        boolean previousStatus = bluetoothAdapter.isEnabled();
        if (enabled && !previousStatus) {
            return bluetoothAdapter.enable();
        }else if(!enabled && previousStatus){
            return bluetoothAdapter.disable();
        }else{
            return true;
        }
    }
}
