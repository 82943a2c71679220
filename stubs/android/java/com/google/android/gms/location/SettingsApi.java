// Stand-in for Google Play services location (com.google.android.gms:play-services-location),
// which needs the Play services app and is not served here for android.support. Checks whether the
// device's location settings satisfy some location requests (LocationServices.SettingsApi).
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface SettingsApi {
    PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                LocationSettingsRequest request);
}
