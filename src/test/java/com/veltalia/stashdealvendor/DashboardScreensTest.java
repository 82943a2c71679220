/*
 * Signs in through the Login screen and checks the dashboard's order figure against the stub
 * server, the refresh and the money breakdown dialog, logout, and that each drawer entry opens its
 * screen. It also checks the Login screen's own refusals: a wrong password answered by the server,
 * and too-short fields stopped before any request. The seed vendor is id 101. seedOrders counts
 * that vendor's orders in server state under its lock, so the expected figure follows any change a
 * test has made.
 */
package com.veltalia.stashdealvendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.veltalia.stashdealvendor.activities.AboutUsActivity;
import com.veltalia.stashdealvendor.activities.AddDealActivity;
import com.veltalia.stashdealvendor.activities.ChangePasswordActivity;
import com.veltalia.stashdealvendor.activities.DealsActivity;
import com.veltalia.stashdealvendor.activities.EditVendorActivity;
import com.veltalia.stashdealvendor.activities.LoginActivity;
import com.veltalia.stashdealvendor.activities.MainActivity;
import com.veltalia.stashdealvendor.activities.ManageDealsActivity;
import com.veltalia.stashdealvendor.activities.ManageLocationsActivity;
import com.veltalia.stashdealvendor.activities.NotificationsActivity;
import com.veltalia.stashdealvendor.activities.OrdersActivity;
import com.veltalia.stashdealvendor.activities.PlanedRedemptionCalenderActivity;
import com.veltalia.stashdealvendor.activities.QrCodeScanner;
import com.veltalia.stashdealvendor.application.MyApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.State;

/** Log in (J2), dashboard (J6), log out (J5) and the drawer (J7), through the screens. */
public class DashboardScreensTest extends AppTestBase {

    /**
     * Counted again on each call, so once a test removes an order the expected figure drops with
     * it.
     */
    private long seedOrders() {
        synchronized (server.state()) {
            return server.state().orders.stream().filter(o -> "101".equals(o.vendorId)).count();
        }
    }

    @Test
    public void seedVendorSignsInAndSeesServerFigures() {
        Activity dashboard = signIn("demovendor", "password123");
        assertEquals(MainActivity.class, dashboard.getClass());
        String orders = String.valueOf(seedOrders());
        // The figure arrives after the dashboard opens, so the test polls for the expected text
        // instead of reading it once.
        waitFor(() -> orders.equals(text(dashboard, R.id.orders)));
        // A successful login leaves the vendor's details on the application object, where logout
        // and a failed login are checked for null.
        assertEquals("demovendor", MyApplication.getInstance().getUserDetails().getData().getVendorInfo().getUserName());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        Activity login = launch();
        type(login, R.id.email, "demovendor");
        type(login, R.id.password, "notmypassword");
        click(login, R.id.email_sign_in_button);
        // The progress dialog comes first; the server's answer replaces it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals("Invalid user name or password.", dialogMessage());
        // No screen was started and no user details were kept, so the failed login left the app
        // signed out.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(MyApplication.getInstance().getUserDetails());
    }

    @Test
    public void tooShortFieldsShowTheirErrorAndSendNothing() {
        Activity login = launch();
        type(login, R.id.email, "demovendor");
        // The valid name with the five-letter password "short" tests the password error alone.
        type(login, R.id.password, "short");
        click(login, R.id.email_sign_in_button);
        assertEquals(login.getString(R.string.error_invalid_password),
                ((TextView) login.findViewById(R.id.password)).getError().toString());

        // The second round fixes the password, so only the email error is checked.
        type(login, R.id.email, "abc");
        type(login, R.id.password, "password123");
        click(login, R.id.email_sign_in_button);
        assertEquals(login.getString(R.string.error_invalid_email),
                ((TextView) login.findViewById(R.id.email)).getError().toString());
        // Zero means the server saw no request from either refused attempt.
        assertEquals(0, server.requestCount());
    }

    @Test
    public void refreshShowsNewFiguresAndBreakdownDialogShowsMoney() {
        Activity dashboard = signIn("demovendor", "password123");
        waitFor(() -> String.valueOf(seedOrders()).equals(text(dashboard, R.id.orders)));
        // Removing one of vendor 101's orders makes the shown figure stale by one, so the wait
        // below ends only after the refresh fetched again.
        synchronized (server.state()) {
            State.Order first = server.state().orders.stream().filter(o -> "101".equals(o.vendorId)).findFirst().get();
            server.state().orders.remove(first);
        }
        shadowOf(dashboard).clickMenuItem(R.id.refresh);
        String orders = String.valueOf(seedOrders());
        waitFor(() -> orders.equals(text(dashboard, R.id.orders)));
        assertEquals("Refreshed", ShadowToast.getTextOfLatestToast());

        // The breakdown opens from the view that shows the "more details" text.
        clickText(dashboard.getWindow().getDecorView(), dashboard.getString(R.string.dashboard_more_details));
        Dialog details = ShadowDialog.getLatestDialog();
        String pending = ((TextView) details.findViewById(R.id.pending_from_stashdeal_tv)).getText().toString();
        // The pending amount must be a rupee sign followed by digits only, for example ₹250, with
        // no decimals or separators.
        assertTrue(pending, pending.matches("\u20B9\\d+"));

        // Only the requested screen's class is checked here; the orders screen itself is not
        // started.
        dashboard.findViewById(R.id.orders).performClick();
        assertEquals(OrdersActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutAfterConfirmationClearsVendorAndOpensLogin() {
        Activity dashboard = signIn("demovendor", "password123");
        click(dashboard, R.id.logout_linear);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Only the positive button carries out the logout, which then asks for the Login screen
        // and finishes the dashboard.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertNull(MyApplication.getInstance().getUserDetails());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() {
        Activity dashboard = signIn("demovendor", "password123");
        // LinkedHashMap keeps the insertion order, so the entries are tapped in the order listed.
        // The last one is the dashboard entry, which opens a new MainActivity.
        Map<Integer, Class<?>> entries = new LinkedHashMap<>();
        entries.put(R.id.qrcode_scan_linear, QrCodeScanner.class);
        entries.put(R.id.orders_linear, OrdersActivity.class);
        entries.put(R.id.planredemption_linear, PlanedRedemptionCalenderActivity.class);
        entries.put(R.id.notifications_linear, NotificationsActivity.class);
        entries.put(R.id.about_linear, AboutUsActivity.class);
        entries.put(R.id.add_deals_tv, AddDealActivity.class);
        entries.put(R.id.view_deals_tv, DealsActivity.class);
        entries.put(R.id.manage_deals_tv, ManageDealsActivity.class);
        entries.put(R.id.edit_vendor_tv, EditVendorActivity.class);
        entries.put(R.id.change_password_tv, ChangePasswordActivity.class);
        entries.put(R.id.manage_locations_tv, ManageLocationsActivity.class);
        entries.put(R.id.dashboard_linear, MainActivity.class);
        for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
            // Every tap goes to the same signed-in dashboard, and follow() starts whatever screen
            // that tap asked for.
            click(dashboard, entry.getKey());
            Activity screen = follow();
            assertEquals(entry.getValue(), screen.getClass());
        }
    }
}
