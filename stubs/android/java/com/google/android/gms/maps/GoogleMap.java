// Stand-in for Google Maps (com.google.android.gms:play-services-maps), which needs the Play
// services app and is not served here for android.support. The map model behind a
// SupportMapFragment: the camera, the markers and the "my location" dot, drawn by the fragment's
// plain view (no map tiles). Camera moves are immediate; after each change of the camera (by
// animateCamera or by a person dragging the map) the OnCameraChangeListener is called on the main
// looper with the new position, and once with the current position when the listener is set (as
// the library's map reports its position when it has loaded).
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private final List<Marker> markers = new ArrayList<>();
    private OnCameraChangeListener onCameraChangeListener;
    private Location myLocation;
    private View view;

    GoogleMap(Context context) {
        this.context = context;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        redraw();
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
        redraw();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Moves the camera (at once) and reports the change when the position differs. */
    public void animateCamera(CameraUpdate update) {
        moveTo(update.applyTo(cameraPosition));
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
        if (listener != null) {
            reportCameraChange();
        }
    }

    /**
     * Shows the device's last known fix as a dot. Enabling needs a location permission, as in the
     * library: without one this throws SecurityException.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocation = null;
        if (enabled) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
            }
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                try {
                    Location fix = manager.getLastKnownLocation(provider);
                    if (fix != null && (myLocation == null || fix.getTime() > myLocation.getTime())) {
                        myLocation = fix;
                    }
                } catch (SecurityException e) {
                    // this permission does not cover that provider
                }
            }
        }
        redraw();
    }

    // ---- used by the map view ----

    List<Marker> getMarkers() {
        return markers;
    }

    Location getMyLocation() {
        return myLocation;
    }

    void attachView(View view) {
        this.view = view;
    }

    /** Moves the camera without reporting it (while a person drags). */
    void moveSilently(CameraPosition position) {
        cameraPosition = position;
        redraw();
    }

    void moveTo(CameraPosition position) {
        if (!position.equals(cameraPosition)) {
            moveSilently(position);
            reportCameraChange();
        }
    }

    void reportCameraChange() {
        final CameraPosition position = cameraPosition;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(position);
                }
            }
        });
    }

    private void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }
}
