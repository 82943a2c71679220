/*
 * Shows one ActiveDealsGeoLocation, passed as a serializable extra, on a Google map. setupContent
 * reads the extra and shows an alert through showDialog when it is missing or null. Otherwise it
 * asks the map fragment for its map asynchronously. onMapReady then adds a marker titled with the
 * entity_name_key extra, with the address parts as its snippet, and animates the camera to it at
 * zoom 15.
 */
package com.veltalia.stashdealvendor.activities;

import android.os.Bundle;
import android.view.Menu;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiResponce.ActiveDealsGeoLocation;

public class MapsActivity extends AbstractActivity implements OnMapReadyCallback {

    private ActiveDealsGeoLocation location;
    private GoogleMap map;

    @Override
    protected void setupContent() {
        // Both a missing key and a null value lead to the same alert, and the map is then never
        // requested.
        if (getIntent() != null && getIntent().hasExtra("location_object_key")) {
            location = (ActiveDealsGeoLocation) getIntent().getSerializableExtra("location_object_key");
            if (location == null) {
                showDialog("Alert", "Invalid location details", true);
            } else {
                SupportMapFragment mapFragment =
                        (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                // location is assigned before the map is requested, so it is ready when onMapReady
                // is called later.
                mapFragment.getMapAsync(this);
            }
        } else {
            showDialog("Alert", "Invalid location details", true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        setupContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        if (map != null && location != null) {
            // The coordinates arrive as strings and are parsed here; "12.97" becomes 12.97. A
            // value that is not a number makes parseDouble throw.
            LatLng locationLatLang = new LatLng(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()));
            MarkerOptions marker = new MarkerOptions();
            marker.position(locationLatLang);
            marker.title(getIntent().getStringExtra("entity_name_key"));
            // The snippet joins the address parts in a fixed order, for example "Sub, Locality,
            // District, State, Country - 560001".
            marker.snippet(location.getSubLocality() + ", " + location.getLocality() + ", " + location.getDistrict() + ", " + location.getState() + ", " + location.getCountry() + " - " + location.getZipcode());
            map.addMarker(marker);
            CameraPosition camaraPosition = new CameraPosition.Builder()
                    .target(locationLatLang)
                    .zoom(15)
                    .build();
            // The camera animates from its current view to the marker instead of jumping there.
            map.animateCamera(CameraUpdateFactory.newCameraPosition(camaraPosition));
        }
    }
}
