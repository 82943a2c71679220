/*
 * Drives the Manage locations screens end to end against the stub server, with the device position
 * and reverse geocoding fixed so every map pick resolves to the same point and text. Each test
 * signs in through openLocations and works on the list, add and edit screens. It then checks both
 * the server's stored locations for vendor 101 and the texts the list rows show. Map picks go
 * through pick, which expects the map screen to be the next one opened and closes it once the
 * point is chosen.
 */
package com.veltalia.stashdealvendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.core.GeoDataGoogleMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import stubserver.State;

/** Manage locations (J14–J16): list, add with a map pick, edit, delete, through the screens. */
@Config(shadows = LocationsScreensTest.PlaceGeocoder.class)
public class LocationsScreensTest extends ScreenStackBase {

    /** Robolectric's Geocoder finds nothing; this one names the point it is asked about. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Stands in for Geocoder.getFromLocation and returns one address whatever max is. Its
         * first line is built from the coordinates at four decimals, so 12.9716, 77.5946 gives
         * "Point 12.9716 77.5946"; Locale.ROOT keeps the decimal point a dot on any default
         * locale.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.ENGLISH);
            a.setAddressLine(0, String.format(Locale.ROOT, "Point %.4f %.4f", lat, lng));
            a.setThoroughfare("MG Road");
            a.setSubAdminArea("Bengaluru");
            a.setAdminArea("Karnataka");
            a.setPostalCode("560001");
            return List.of(a);
        }
    }

    /**
     * The address line PlaceGeocoder builds for the fix set in deviceInBengaluru, so any pick made
     * from that fix shows exactly this text.
     */
    private static final String PICKED = "Point 12.9716 77.5946";

    /**
     * Runs before each test: grants fine location and sets a GPS last known fix at 12.9716,
     * 77.5946, stamped with the current time, for the map screen to start from.
     */
    @Before
    public void deviceInBengaluru() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9716);
        fix.setLongitude(77.5946);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void addLocationWithMapPickShowsInList() {
        Activity list = openLocations();
        click(list, R.id.add_location_tv);
        Activity add = next();
        click(add, R.id.location_linear);
        pick();
        assertEquals(PICKED, text(add, R.id.location_name_tv));
        type(add, R.id.location_title_et, "MG Road kiosk");
        click(add, R.id.submit_tv);
        // Vendor 101 starts with two locations on the server, so a count of three means the add
        // request was stored; the new one is the last, at index 2.
        waitFor(() -> locations().size() == 3);
        State.Location added = locations().get(2);
        assertEquals(List.of("MG Road kiosk", PICKED, "12.9716", "77.5946", "560001"),
                List.of(added.title, added.location, added.lat, added.lan, added.pincode));
        // Closing the add screen returns to the list, which must come to show the third row with
        // the title and the picked address.
        back();
        waitFor(() -> rowTexts(list, R.id.location_name_tv).size() == 3);
        assertEquals("Location : MG Road kiosk", rowTexts(list, R.id.location_name_tv).get(2));
        assertEquals("Address : " + PICKED, rowTexts(list, R.id.location_address_tv).get(2));
    }

    @Test
    public void editTitleAndAddressShowsInList() {
        Activity list = openLocations();
        // The second row is the seeded Koramangala location; its address is checked on the edit
        // screen before anything changes.
        row(list, 1).findViewById(R.id.edit_linear).performClick();
        Activity edit = next();
        assertEquals("80 Feet Road, Koramangala 4th Block, Bengaluru", text(edit, R.id.location_name_tv));
        type(edit, R.id.location_title_et, "Koramangala kitchen");
        click(edit, R.id.location_linear);
        pick();
        assertEquals(PICKED, text(edit, R.id.location_name_tv));
        click(edit, R.id.submit_tv);
        // The server is checked before the dialog is answered, because the update is stored first
        // and the success alert only shows after it.
        waitFor(() -> "Koramangala kitchen".equals(locations().get(1).title));
        assertEquals(List.of(PICKED, "12.9716", "77.5946"),
                List.of(locations().get(1).location, locations().get(1).lat, locations().get(1).lan));
        confirm("Location updated successfully.");
        back();
        waitFor(() -> rowTexts(list, R.id.location_name_tv).get(1).equals("Location : Koramangala kitchen"));
        assertEquals("Address : " + PICKED, rowTexts(list, R.id.location_address_tv).get(1));
    }

    /**
     * A pick left in the application by another screen must not leak into an edit that makes no
     * new pick. The edit screen shows the row's own address, and saving keeps that address and its
     * latitude 12.9719, not the stale 1.0.
     */
    @Test
    public void editKeepsItsAddressWhenAnotherScreenLeftAPick() {
        GeoDataGoogleMap stale = new GeoDataGoogleMap();
        stale.setLocation("Somewhere else");
        stale.setLatitude("1.0");
        stale.setLongitude("2.0");
        MyApplication.getInstance().setGeoDataGoogleMap(stale);
        Activity list = openLocations();
        row(list, 0).findViewById(R.id.edit_linear).performClick();
        Activity edit = next();
        assertEquals("12, 100 Feet Road, Indiranagar, Bengaluru", text(edit, R.id.location_name_tv));
        type(edit, R.id.location_title_et, "Indiranagar kitchen");
        click(edit, R.id.submit_tv);
        waitFor(() -> "Indiranagar kitchen".equals(locations().get(0).title));
        assertEquals("12, 100 Feet Road, Indiranagar, Bengaluru", locations().get(0).location);
        assertEquals("12.9719", locations().get(0).lat);
    }

    /**
     * addSpareLocation makes a third location, shown as the third row; confirming its delete
     * brings both the server and the list back to two.
     */
    @Test
    public void deleteAfterConfirmationRemovesRow() {
        addSpareLocation();
        Activity list = openLocations();
        assertEquals("Location : Spare counter", rowTexts(list, R.id.location_name_tv).get(2));
        row(list, 2).findViewById(R.id.delete_linear).performClick();
        confirm("Are you sure to delete location?");
        waitFor(() -> locations().size() == 2);
        waitFor(() -> rowTexts(list, R.id.location_name_tv).size() == 2);
    }

    /**
     * Cancelling the alert sends no request. Confirming on the first row reaches the server, which
     * refuses with a toast because a deal uses that location, and both locations stay on the
     * server and in the list.
     */
    @Test
    public void deleteIsRefusedOrCancelledAndTheRowStays() {
        Activity list = openLocations();
        int before = server.requestCount();
        row(list, 0).findViewById(R.id.delete_linear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        assertEquals(before, server.requestCount());
        row(list, 0).findViewById(R.id.delete_linear).performClick();
        confirm("Are you sure to delete location?");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("This location is used by the deal"));
        assertEquals(2, locations().size());
        assertEquals(2, rowTexts(list, R.id.location_name_tv).size());
    }

    /**
     * Checks run in order with no request sent. With no pick, the location message shows even
     * though a title is typed; after a pick, an empty title gives the title message. The edit
     * screen refuses an empty title the same way and the stored title stays.
     */
    @Test
    public void emptyTitleOrNoPickStopsWithoutRequest() {
        Activity list = openLocations();
        click(list, R.id.add_location_tv);
        Activity add = next();
        int before = server.requestCount();
        type(add, R.id.location_title_et, "No pick yet");
        click(add, R.id.submit_tv);
        assertEquals("Please select location", ShadowToast.getTextOfLatestToast());
        click(add, R.id.location_linear);
        pick();
        type(add, R.id.location_title_et, "");
        click(add, R.id.submit_tv);
        assertEquals("Please enter the valid location title name.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.requestCount());
        back();
        row(list, 1).findViewById(R.id.edit_linear).performClick();
        Activity edit = next();
        before = server.requestCount();
        type(edit, R.id.location_title_et, "");
        click(edit, R.id.submit_tv);
        assertEquals("Please enter the valid location title name.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.requestCount());
        assertEquals("Koramangala outlet", locations().get(1).title);
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in and opens Manage locations from the drawer, with the server's rows shown. */
    private Activity openLocations() {
        Activity home = signIn("demovendor", "password123");
        click(home, R.id.manage_locations_tv);
        Activity list = next();
        // Waiting for as many list children as the server has locations makes sure the fetched
        // rows are laid out before a test reads them.
        waitFor(() -> laidOut(list).getChildCount() == locations().size());
        return list;
    }

    /** On the map screen just opened: waits for the device's point and its address, then picks it. */
    private void pick() {
        // Waits until the map screen has the device's fix geocoded into PICKED before choosing it.
        // Choosing must finish the map screen, and back then pops it so the caller's screen is on
        // top again.
        Activity map = next();
        waitFor(() -> text(map, R.id.picloc_tv).equals(PICKED));
        clickText(map.getWindow().getDecorView(), "Use this location");
        assertTrue(map.isFinishing());
        back();
    }

    private List<State.Location> locations() {
        // Reads the shared server state under its lock and keeps only vendor 101's locations, the
        // vendor that demovendor signs in as.
        synchronized (server.state()) {
            return server.state().locations.stream().filter(l -> "101".equals(l.vendorId)).collect(Collectors.toList());
        }
    }
}
