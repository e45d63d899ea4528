package com.allefen.core_chipvirtual.model;

/**
 * EventBus message telling how the chip scan stands; ERROR_SCANNING carries the scan error code.
 */
public class CCVScanningMessage {

    public enum Type {
        NEED_PERMISSIONS,
        BLUETOOTH_IS_OFF,
        READING,
        ERROR_SCANNING,
        SCANNING
    }

    private final Type type;
    private final int error;

    public CCVScanningMessage(Type type) {
        // Every type but ERROR_SCANNING carries error 0.
        this(type, 0);
    }

    public CCVScanningMessage(Type type, int error) {
        this.type = type;
        this.error = error;
    }

    public Type getType() {
        return type;
    }
}
