// Stand-in for Google Play services location (com.google.android.gms:play-services-location),
// which needs the Play services app and is not served here for android.support. Entry point of
// the location APIs, backed by the platform's LocationManager:
// - FusedLocationApi.getLastLocation: the newest last-known fix of the GPS, network and passive
//   providers (needs a connected client built with API and a location permission, as the library);
// - SettingsApi.checkLocationSettings: SUCCESS when the needed providers are on (GPS for
//   PRIORITY_HIGH_ACCURACY, GPS or network otherwise), else RESOLUTION_REQUIRED with the system
//   location settings screen as the resolution. The result is delivered on the main looper; the
//   call may be made while the client is still connecting.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            Context context = checkClient(client);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission");
            }
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location newest = null;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                    LocationManager.PASSIVE_PROVIDER}) {
                Location fix;
                try {
                    fix = manager.getLastKnownLocation(provider);
                } catch (IllegalArgumentException | SecurityException e) {
                    continue; // no such provider, or this permission does not cover it
                }
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            }
            return newest;
        }
    };

    public static final SettingsApi SettingsApi = new SettingsApi() {
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                           LocationSettingsRequest request) {
            if (client == null) {
                throw new IllegalArgumentException("GoogleApiClient is null");
            }
            // Like the library's queued call, this may be made while the client is still connecting.
            Context context = client.getContext();
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean satisfied = true;
            for (LocationRequest locationRequest : request.getLocationRequests()) {
                satisfied &= locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY ? gps : gps || network;
            }
            Status status;
            if (satisfied) {
                status = new Status(LocationSettingsStatusCodes.SUCCESS);
            } else {
                Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location settings are off",
                        PendingIntent.getActivity(context, 0, settings, PendingIntent.FLAG_IMMUTABLE));
            }
            final LocationSettingsResult result = new LocationSettingsResult(status);
            return new PendingResult<LocationSettingsResult>() {
                @Override
                public void setResultCallback(final ResultCallback<? super LocationSettingsResult> callback) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                }
            };
        }
    };

    private LocationServices() {
    }

    private static Context checkClient(GoogleApiClient client) {
        if (client == null || !client.hasConnectedApi(API)) {
            throw new IllegalStateException("GoogleApiClient is not connected yet, or was built without LocationServices.API");
        }
        return client.getContext();
    }
}
