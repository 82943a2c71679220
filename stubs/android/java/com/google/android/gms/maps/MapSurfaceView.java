// Stand-in for Google Maps (com.google.android.gms:play-services-maps), which needs the Play
// services app and is not served here for android.support. The view of a SupportMapFragment: a
// plain background with a grid of latitude/longitude lines, the markers (pin and title) and the
// "my location" dot, around the camera target at the centre. The scale follows the zoom like the
// library's (256 dp for the world's 360 degrees at zoom 0, doubling per level). Dragging moves the
// camera; when the finger lifts, the camera change is reported.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

class MapSurfaceView extends View {

    private final GoogleMap map;
    private final float density;
    private final Paint gridPaint = new Paint();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint myLocationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;
    private boolean dragged;

    MapSurfaceView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        density = getResources().getDisplayMetrics().density;
        gridPaint.setColor(0xFFD6D2C4);
        gridPaint.setStrokeWidth(density);
        markerPaint.setColor(0xFFE53935);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        myLocationPaint.setColor(0xFF1E88E5);
        setClickable(true);
    }

    /** Degrees per pixel at the camera's zoom. */
    private double degreesPerPixel() {
        return 360.0 / (256.0 * density * Math.pow(2, map.getCameraPosition().zoom));
    }

    private float screenX(double longitude) {
        double delta = longitude - map.getCameraPosition().target.longitude;
        delta = ((delta + 180) % 360 + 360) % 360 - 180; // the short way round
        return (float) (getWidth() / 2f + delta / degreesPerPixel());
    }

    private float screenY(double latitude) {
        return (float) (getHeight() / 2f - (latitude - map.getCameraPosition().target.latitude) / degreesPerPixel());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        double perPixel = degreesPerPixel();
        // Grid lines about every 64 dp, at round degree values.
        double step = Math.pow(10, Math.ceil(Math.log10(64 * density * perPixel)));
        LatLng target = map.getCameraPosition().target;
        double halfWidth = getWidth() / 2.0 * perPixel;
        double halfHeight = getHeight() / 2.0 * perPixel;
        for (double lng = Math.floor((target.longitude - halfWidth) / step) * step;
             lng <= target.longitude + halfWidth; lng += step) {
            float x = screenX(lng);
            canvas.drawLine(x, 0, x, getHeight(), gridPaint);
        }
        for (double lat = Math.floor((target.latitude - halfHeight) / step) * step;
             lat <= target.latitude + halfHeight; lat += step) {
            float y = screenY(lat);
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition() == null) {
                continue;
            }
            float x = screenX(marker.getPosition().longitude);
            float y = screenY(marker.getPosition().latitude);
            canvas.drawCircle(x, y - 16 * density, 8 * density, markerPaint);
            canvas.drawLine(x, y - 16 * density, x, y, markerPaint);
            if (marker.getTitle() != null) {
                canvas.drawText(marker.getTitle(), x, y - 28 * density, textPaint);
            }
        }
        Location myLocation = map.getMyLocation();
        if (myLocation != null) {
            canvas.drawCircle(screenX(myLocation.getLongitude()), screenY(myLocation.getLatitude()),
                    6 * density, myLocationPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragged = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                if (dx != 0 || dy != 0) {
                    dragged = true;
                    CameraPosition camera = map.getCameraPosition();
                    double perPixel = degreesPerPixel();
                    // The content follows the finger, so the target moves the other way.
                    LatLng target = new LatLng(camera.target.latitude + dy * perPixel,
                            camera.target.longitude - dx * perPixel);
                    map.moveSilently(new CameraPosition(target, camera.zoom));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    map.reportCameraChange();
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragged) {
                    map.reportCameraChange();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
