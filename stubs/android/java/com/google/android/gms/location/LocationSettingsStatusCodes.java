// Stand-in for Google Play services location (com.google.android.gms:play-services-location),
// which needs the Play services app and is not served here for android.support. Status codes of a
// LocationSettingsResult.
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    /** The device's settings satisfy the requests. */
    public static final int SUCCESS = 0;
    /** They do not; the status's resolution lets the user change them. */
    public static final int RESOLUTION_REQUIRED = 6;

    private LocationSettingsStatusCodes() {
    }
}
