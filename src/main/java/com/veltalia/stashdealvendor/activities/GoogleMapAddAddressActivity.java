/*
 * Lets the user pick an address on a map and hands it back to the caller. Each camera move, or on
 * the first move a location passed in the intent, is reverse geocoded on a background task into
 * geoData and shown in the address text. onCreate reads the optional starting location, then the
 * map-ready callback runs setupMap, which installs the camera listener and builds the location
 * client. Once the client is connected and permitted, showLastLocation moves the camera to the
 * last known fix. picLocation later returns geoData only if the geocoding filled it. geoData,
 * currentLatLng and markerOptions are shared by the camera listener, the task and picLocation.
 */
package com.veltalia.stashdealvendor.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiCore.MainLocation;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.callbacks.AbstractIBinderCallback;
import com.veltalia.stashdealvendor.callbacks.IntentListener;
import com.veltalia.stashdealvendor.core.GeoDataGoogleMap;
import com.veltalia.stashdealvendor.utils.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GoogleMapAddAddressActivity extends AbstractActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * A single instance created in onCreate and rewritten by each geocoding task; picLocation
     * returns it only when its latitude, longitude and location text are all non-empty.
     */
    private GeoDataGoogleMap geoData;
    private GoogleApiClient googleApiClient;
    private GoogleMap googleMap;
    private LocationRequest locationRequest;
    private MarkerOptions markerOptions;
    /**
     * Lets initialLatLng take only the first fix that showLastLocation receives.
     */
    private boolean isFirstLocation = true;
    private ProgressDialog progressDialog;
    private TextView addressView, titleView;

    /**
     * Location passed in by the caller; the first camera change consumes it and sets it to null,
     * so later moves follow the camera target.
     */
    private MainLocation pendingLocation;

    private LatLng initialLatLng, currentLatLng;

    private String latitude, longitude;

    /**
     * Makes showLastLocation dismiss progressDialog at most once.
     */
    private boolean isProgressPending = true;

    private void setupMap() {

        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(final CameraPosition cameraPosition) {

                LatLng newLatLng;
                // Example: with a pending location whose lat and lan strings are "12.5" and
                // "77.6", the first move geocodes (12.5, 77.6) whatever the camera target is;
                // Double.parseDouble throws if either string is not a number.
                if (GoogleMapAddAddressActivity.this.pendingLocation == null) {

                    newLatLng = GoogleMapAddAddressActivity.this.googleMap.getCameraPosition().target;

                } else {
                    newLatLng = new LatLng(Double.parseDouble(pendingLocation.getLat()),
                            Double.parseDouble(pendingLocation.getLan()));

                    pendingLocation = null;
                }

                GoogleMapAddAddressActivity.this.currentLatLng = newLatLng;

                GoogleMapAddAddressActivity.this.googleMap.clear();

                // The camera is animated to its own current target here, not to newLatLng; it
                // reaches a pending location only when onPostExecute animates to currentLatLng.
                GoogleMapAddAddressActivity.this.googleMap.animateCamera(CameraUpdateFactory.newLatLng(GoogleMapAddAddressActivity.this.googleMap.getCameraPosition().target));

                GoogleMapAddAddressActivity.this.markerOptions = new MarkerOptions();
                GoogleMapAddAddressActivity.this.markerOptions.position(newLatLng);

                // Geocodes the chosen point off the main thread; every camera change starts its
                // own task, and each finished task overwrites geoData and the address text.
                new GoogleMapAddAddressActivity.ReverseGeocodingTask(GoogleMapAddAddressActivity.this.getBaseContext()).execute(GoogleMapAddAddressActivity.this.currentLatLng);

            }
        });

        // The listener does nothing, but setting it makes the view clickable, so taps on it are
        // consumed instead of reaching views beneath it.
        findViewById(R.id.disdialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Runs only after the map is ready, so googleMap is non-null by the time onConnected
        // reaches showLastLocation.
        connectApiClient();

    }

    /**
     * Moves the camera to the device's last known fix and stores it as strings in latitude and
     * longitude.
     */
    private void showLastLocation() {

        try {
            googleMap.setMyLocationEnabled(true);
        } catch (Exception e) {

        }

        // Null when the fused provider has no fix yet; the camera, currentLatLng and the latitude
        // and longitude strings then stay as they were.
        Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

        if (currentLocation != null) {
            latitude = "" + currentLocation.getLatitude();
            longitude = "" + currentLocation.getLongitude();

            currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());

            if (isFirstLocation) {
                initialLatLng = currentLatLng;
                isFirstLocation = false;
            }

            googleMap.clear();
            // Zoom 16 is set only here; the camera-change path keeps whatever zoom the user has.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16f));
            markerOptions = new MarkerOptions();
            markerOptions.position(currentLatLng);
        }
        // Ensures locationRequest exists even when this runs before connectApiClient has
        // built it.
        createLocationRequest();
        if (isProgressPending && progressDialog != null) {
            progressDialog.dismiss();
            isProgressPending = false;
        }
    }

    private void connectApiClient() {


        // The client is built and connected once; a later call only dismisses progressDialog, and
        // reconnecting is left to onStart.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                        }
                    })
                    .build();
            googleApiClient.connect();
            // Must run before checkLocationSettings, because the settings request is built
            // from locationRequest.
            createLocationRequest();


            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // The settings dialog is offered only when the GPS provider is off; a network-only
            // provider does not count as enabled here.
            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                checkLocationSettings();
            }

        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    private void checkLocationSettings() {

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Asks the system to show the enable-location dialog without a "never" option.
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                // Only RESOLUTION_REQUIRED is acted on; success and any other status change
                // nothing, and a failed dialog launch is ignored.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(GoogleMapAddAddressActivity.this, 199);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });

    }

    private void createLocationRequest() {
        // Built once. Interval 5 * 60 * 1000 = 300000 ms (five minutes), fastest interval 50000 ms
        // (50 seconds). Here the request only feeds the settings check.
        if (locationRequest == null) {
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(5 * 60 * 1000);
            locationRequest.setFastestInterval(50000);
        }
    }

    @Override
    void setupContent() {

        // A MainLocation extra becomes pendingLocation, the first point the camera listener
        // geocodes; a missing or different extra leaves it null.
        Object object = getObjectExtra(getIntent(), "location_object_key");

        if (object != null && object instanceof MainLocation) {
            pendingLocation = (MainLocation) object;
        }

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Permission is requested only when both fine and coarse location are denied. Holding
        // either one lets showLastLocation run.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            int REQUEST_PERMISSION = 826;
            Log.v("Permission", android.Manifest.permission.ACCESS_FINE_LOCATION + "  Permission is revoked");
            // Only fine location is requested; the answer comes back to onRequestPermissionsResult
            // under code 826.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION);

        } else {

            showLastLocation();

        }

    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gmaddadrees);
        titleView = findViewById(R.id.title_tv);
        titleView.setVisibility(View.GONE);
        addressView = findViewById(R.id.picloc_tv);
        geoData = new GeoDataGoogleMap();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        setupContent();

        // Everything that touches googleMap, including the location client, starts from this
        // callback.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onMapReady(GoogleMap googleMap) {
                GoogleMapAddAddressActivity.this.googleMap = googleMap;
                GoogleMapAddAddressActivity.this.setupMap();

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only the fine location entry is examined. If it is still denied, it is requested
            // again only while the system would still ask the user (not after "don't ask again"),
            // else the map stays without the device's fix; if granted, showLastLocation runs.
            case 826: {
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        String permission = permissions[i];


                        if (android.Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                                int REQUEST_PERMISSION = 826;
                                Log.v("Permission", android.Manifest.permission.ACCESS_FINE_LOCATION + "  Permission is revoked");
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION);
                                }
                                break;
                            } else {
                                showLastLocation();

                            }
                        }

                    }
                }
                return;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reconnects a client built earlier; on the first start the client is normally still null,
        // because setupMap builds it only after the map is ready.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The client is disconnected on every stop, so onConnected runs again after the next
        // onStart and puts the camera back on the last fix.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void picLocation(View v) {

        // Bound to a view click. The checks run in order: network, then geoData, then its three
        // fields. Only when all pass is geoData stored in MyApplication, sent through the intent's
        // listener, messenger binder and messenger reply under one key, and the screen closed.
        if (!Utils.isNetworkAvailable(this)) {

            Utils.showToast(this, getResources().getString(R.string.network_not_available));

        } else if (geoData == null) {

            showMessage(getResources().getString(R.string.select_correct_location));

        } else if (TextUtils.isEmpty(geoData.getLatitude()) || TextUtils.isEmpty(geoData.getLongitude())
                || TextUtils.isEmpty(geoData.getLocation())) {

            showMessage(getResources().getString(R.string.invalid_location_please_check_network));

        } else {


            MyApplication.getInstance().setGeoDataGoogleMap(geoData);

            sendObjectToListener(getIntent(), "google_location_obj_key", geoData);

            Messenger messenger = getMessengerExtra(getIntent(), "google_location_obj_key");
            if(messenger!=null) {
                IBinder iBinder = messenger.getBinder();

                if (iBinder != null) {
                    // The binder is used directly only when it is an AbstractIBinderCallback whose
                    // asBinder() is an IntentListener; a binder from another process would be a
                    // proxy and fail these instanceof checks.
                    if (iBinder instanceof AbstractIBinderCallback) {
                        AbstractIBinderCallback abstractIBinderCallback = (AbstractIBinderCallback) iBinder;
                        if (abstractIBinderCallback != null) {
                            IBinder i = abstractIBinderCallback.asBinder();

                            if (i != null) {
                                if (i instanceof IntentListener) {
                                    ((IntentListener) i).onResult(geoData);
                                }
                            }
                        }
                    }
                }
            }

            sendMessengerReply(getIntent(), "google_location_obj_key",geoData);

            finish();
        }
    }

    private class ReverseGeocodingTask extends AsyncTask<LatLng, Void, String> {

        Context con;

        public ReverseGeocodingTask(Context context) {

            super();

            con = context;
        }

        @Override
        protected String doInBackground(LatLng... params) {


            // Stays empty when the geocoder throws or finds nothing; geoData's address is then
            // emptied too, so the pick asks for another point rather than hand back an earlier one.
            String addressText = "";

            // The address text comes out in English whatever the device locale is, and at most one
            // result is asked for.
            Geocoder geocoder = new Geocoder(con, Locale.ENGLISH);

            double lat = params[0].latitude;
            double lng = params[0].longitude;

            List<Address> addresses = null;
            StringBuilder builder = new StringBuilder();

            try {

                addresses = geocoder.getFromLocation(lat, lng, 1);

            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses != null && addresses.size() > 0) {

                Address address = addresses.get(0);

                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {

                    if (i > 0) {
                        builder.append(',');
                    }

                    String string = address.getAddressLine(i);

                    if (string == null) {
                        builder.append(" ");
                    } else {
                        builder.append(string);
                    }

                }

                addressText = builder.toString();

                // geoData is written here on the background thread, before onPostExecute runs on
                // the main thread; latitude and longitude come from the queried point, not from
                // the Address.
                geoData.setLocation(addressText);
                geoData.setLatitude("" + lat);
                geoData.setLongitude("" + lng);
                // Each of state, sub-admin area, street and postal code is null when the geocoder
                // does not know it.
                geoData.setMapState(address.getAdminArea());
                geoData.setMapCity(address.getSubAdminArea());
                geoData.setMapSublocation(address.getThoroughfare());
                geoData.setPinCode(address.getPostalCode());


            } else {
                geoData.setLocation(addressText);
            }

            return addressText;
        }

        @SuppressLint("MissingPermission")
        @Override
        protected void onPostExecute(String addressText) {

            markerOptions.title(addressText);

            Log.d("GoogleMapAddAdrActy", addressText + "");

            googleMap.clear();

            // Re-centres on the geocoded point; for a pending location this is the first time the
            // camera goes there.
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(currentLatLng));

            titleView.setText(addressText);
            addressView.setText(addressText);

        }

    }

}
