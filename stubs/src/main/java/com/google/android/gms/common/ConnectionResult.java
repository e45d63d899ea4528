// Stand-in for Google Play services (play-services-base / play-services-location), a host that is
// not here. It holds only the members the project calls.
package com.google.android.gms.common;

/**
 * Why a connection to Play services failed.
 */
public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
