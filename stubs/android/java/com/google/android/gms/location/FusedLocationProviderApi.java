// Stand-in for Google Play services location (com.google.android.gms:play-services-location),
// which needs the Play services app and is not served here for android.support. Gives the device's
// location (LocationServices.FusedLocationApi).
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {
    /** The most recent known fix, or null when there is none. */
    Location getLastLocation(GoogleApiClient client);
}
