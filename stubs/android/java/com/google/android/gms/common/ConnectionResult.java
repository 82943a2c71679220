// Stand-in for Google Play services (com.google.android.gms:play-services-base), which needs the
// Play services app and is not served here for android.support. The outcome of connecting to a
// Play services API; SUCCESS is 0.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
