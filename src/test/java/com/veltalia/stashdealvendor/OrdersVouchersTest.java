/*
 * Exercises the order, voucher and redemption screens against the stub server. Each test starts
 * with camera permission and the camera feature granted by camera(). Screens open through drawer
 * entries with open; list waits for a tab's fragment and adapter; rows forces a tall layout so
 * every row exists as a child view. Redemption goes from lookUp or redeemFromOrder to the redeem
 * screen, then enterOtp with the code the server last issued; download adds the PDF step on top of
 * that path.
 */
package com.veltalia.stashdealvendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.veltalia.stashdealvendor.activities.CouponDetailsActivity;
import com.veltalia.stashdealvendor.activities.OrderDetailsActivity;
import com.veltalia.stashdealvendor.activities.RedeemVoucherActivity;
import com.veltalia.stashdealvendor.activities.WebviewActivity;
import com.veltalia.stashdealvendor.activities.ZXingScannerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.State;

/** Orders and vouchers (J26–J30): order lists and details, voucher look-up, OTP redemption, voucher PDF. */
public class OrdersVouchersTest extends AppTestBase {

    /** The vendor let the app use the device's camera before. */
    @Before
    public void camera() {
        // Granting both beforehand lets the scanner screen start without a permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @Test
    public void activeAndPastOrdersWithSearchAndNextPage() {
        synchronized (server.state()) {
            // Adds 20 old orders for vendor 101 with ids 9001–9020; day 10 + i % 10 gives days
            // 10–19 (i = 5 gives "2020-01-15"), older than the seeded past orders, so they sort
            // after them.
            for (int i = 1; i <= 20; i++) { // old orders with nothing left to redeem: the archive's second page
                State.Order o = new State.Order();
                o.id = "" + (9000 + i);
                o.vendorId = "101";
                o.date = "2020-01-" + (10 + i % 10) + " 10:00:00";
                o.customerName = "Old Customer " + i;
                server.state().orders.add(o);
            }
        }
        Activity orders = open(signIn("demovendor", "password123"), R.id.orders_linear);
        RecyclerView current = list(orders, 0);
        // The current tab shows these four orders in this order.
        assertEquals(List.of("1005", "1001", "1008", "1002"), rows(current, R.id.order_id_tv));
        type(orders, R.id.search_et, "priya");
        // Lower-case search text still narrows the list to order 1002.
        waitFor(() -> rows(current, R.id.order_id_tv).equals(List.of("1002")));

        RecyclerView past = list(orders, 1);
        assertEquals(List.of("1003", "1006", "1007", "1004"), rows(past, R.id.order_id_tv).subList(0, 4));
        // The first page holds 20; the 4 seeded past orders plus the 20 added make 24 after the
        // next page.
        assertEquals(20, past.getAdapter().getItemCount());
        past.scrollBy(0, 100000);
        waitFor(() -> past.getAdapter().getItemCount() == 24);
        // The search covers the next page's orders, and clearing it shows every loaded order again.
        TextView search = ((FragmentActivity) orders).getSupportFragmentManager().getFragments().get(1)
                .getView().findViewById(R.id.search_et);
        // Index 23 is the last loaded row, so it comes from the second page.
        String later = rows(past, R.id.order_id_tv).get(23);
        search.setText(later);
        waitFor(() -> rows(past, R.id.order_id_tv).equals(List.of(later)));
        search.setText("");
        // Clearing the search shows all 24 loaded orders again.
        waitFor(() -> past.getAdapter().getItemCount() == 24);
    }

    @Test
    public void orderDetailsCallTheCustomerAndAnItemsCoupons() {
        Activity details = orderDetails("1002");
        assertEquals("Priya Sharma", text(details, R.id.customer_name_tv));
        click(details, R.id.customer_phone_tv);
        // Tapping the phone starts a dial intent, not a call.
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000002", dial.getDataString());
        RecyclerView items = details.findViewById(R.id.order_details_recycler_view);
        assertEquals(List.of("SDV1002A", "SDV1002B"), rows(items, R.id.process_code_tv));

        // The first item's view-all button opens the coupon details of that item.
        items.getChildAt(0).findViewById(R.id.view_all_button_tv).performClick();
        Activity coupons = follow();
        assertEquals(CouponDetailsActivity.class, coupons.getClass());
        RecyclerView list = coupons.findViewById(R.id.order_details_recycler_view);
        assertEquals(List.of("Not Redeemed", "Not Redeemed"), rows(list, R.id.redeem_status_tv));
    }

    @Test
    public void lookAVoucherUpByTypedCodeAndByScannedQr() {
        Activity qr = open(signIn("demovendor", "password123"), R.id.qrcode_scan_linear);
        type(qr, R.id.processing_code, "SDV1001A");
        Activity redeem = submit(qr);
        assertEquals("SDV1001A", text(redeem, R.id.process_code_tv));
        assertEquals("2", text(redeem, R.id.coupons_pending_tv));

        // The QR text is an address whose last segment is the Base64 of the voucher code; scanning
        // must fill the code field with the decoded code.
        scan(qr, "https://www.shopperks.example/v/" + Base64.encodeToString("SDV1002B".getBytes(), Base64.NO_WRAP));
        assertEquals("SDV1002B", text(qr, R.id.processing_code));
        assertEquals("Priya Sharma", text(submit(qr), R.id.customer_name_tv));
    }

    @Test
    public void scanResultsThatGiveNoCode() {
        Activity qr = open(signIn("demovendor", "password123"), R.id.qrcode_scan_linear);
        button(qr, R.string.btn_scan_qr).performClick();
        Intent scan = shadowOf(app()).getNextStartedActivity();
        assertEquals(ZXingScannerActivity.class.getName(), scan.getComponent().getClassName());
        // Three results carry no code: a cancel, OK with no data, and OK with an empty intent; the
        // toast is checked after the last.
        shadowOf(qr).receiveResult(scan, Activity.RESULT_CANCELED, null);
        shadowOf(qr).receiveResult(scan, Activity.RESULT_OK, null);
        shadowOf(qr).receiveResult(scan, Activity.RESULT_OK, new Intent()); // no scanned text in it
        assertEquals(app().getString(R.string.scan_msg2), ShadowToast.getTextOfLatestToast());

        // The same encoded code under another host is rejected and the field stays empty.
        scan(qr, "https://elsewhere.example/v/" + Base64.encodeToString("SDV1002B".getBytes(), Base64.NO_WRAP));
        assertEquals("", text(qr, R.id.processing_code));
        assertEquals("Scan ShopPerks QRCode Only", ShadowToast.getTextOfLatestToast());

        type(qr, R.id.processing_code, "NOPE1");
        button(qr, R.string.qr_get_details).performClick();
        // Prefix match because the server's message may continue after the first sentence.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Invalid voucher code."));
    }

    @Test
    public void redeemTwoCouponsWithTheOtpFromTheServer() {
        Activity redeem = redeemFromOrder("1008", 0);
        assertEquals("3", text(redeem, R.id.coupons_pending_tv));
        // Redeems 2 of the 3 pending coupons.
        type(redeem, R.id.avail_coupons_edit_text, "2");
        click(redeem, R.id.redeem_button_tv);
        Dialog otp = dialogWith(R.id.otp_edit_text);
        // A wrong OTP only shows a toast and leaves the dialog open, so the same dialog takes the
        // right code next.
        enterOtp(otp, "0000000");
        waitFor(() -> "Invalid OTP.".equals(ShadowToast.getTextOfLatestToast()));

        enterOtp(otp, server.lastOtp("SDV1008A"));
        Dialog success = dialogWith(R.id.message_tv);
        // The collected amount is per-coupon price times count: 540 × 2 = 1080.
        assertEquals("Collected Amount \u20b9 540x2 = \u20b9 1080",
                ((TextView) success.findViewById(R.id.message_tv)).getText().toString());
        // The stub clears the OTP once it is used.
        assertNull(server.lastOtp("SDV1008A"));
    }

    @Test
    public void anExpiredVoucherGetsAnOtpOnceTheVendorAllowsIt() {
        Activity redeem = lookUp("SDV1004A");
        type(redeem, R.id.avail_coupons_edit_text, "1");
        click(redeem, R.id.redeem_button_tv);
        // Tapping allow asks the server for an OTP, after which the OTP dialog must appear.
        dialogWith(R.id.allow_tv).findViewById(R.id.allow_tv).performClick();
        waitFor(() -> server.lastOtp("SDV1004A") != null);
        dialogWith(R.id.otp_edit_text);
    }

    @Test
    public void downloadTheVoucherPdfAndOpenIt() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A fake viewer is registered for ACTION_VIEW of PDF data so the app finds a handler for
        // the saved file.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "Viewer";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("application/pdf"), viewer);
        download("SDV1005A");
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals("application/pdf", open.getType());
        // The viewer may read it through a content URI (a file URI ends the app on Android 7+).
        assertEquals("content", open.getData().getScheme());
        // The read grant lets the viewer open the content URI.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // One download must leave exactly one file in this folder.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "ShopPerks").listFiles();
        assertEquals(1, saved.length);
        // The display name served for the content URI must match the saved file's name.
        try (Cursor named = app().getContentResolver().query(open.getData(), null, null, null, null)) {
            assertTrue(named.moveToFirst());
            assertEquals(saved[0].getName(), named.getString(named.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        // ASCII is enough to check the PDF header and the text line.
        String content = new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.US_ASCII);
        assertTrue(content.startsWith("%PDF-"));
        assertTrue(content.contains("Coupons redeemed: 1 - SDV1005A-1"));
    }

    @Test
    public void withoutAPdfViewerTheVoucherAddressOpensInTheWebView() {
        // No viewer is registered here, so the app falls back to its dialog.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        download("SDV1005A");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && dialogMessage().startsWith("PDF viewer app not available"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Activity web = follow();
        assertEquals(WebviewActivity.class, web.getClass());
        String url = web.getIntent().getStringExtra("WebviewActivity_url_key");
        // The address must lie under the server's invoices/ path and end in .pdf.
        assertTrue(url, url.startsWith(server.baseUrl() + "invoices/") && url.endsWith(".pdf"));
    }

    @Test
    public void withoutStoragePermissionTheDownloadAsksForIt() {
        // No storage permission is granted in this test.
        Activity redeem = download("SDV1005A");
        waitFor(() -> shadowOf(redeem).getLastRequestedPermission() != null);
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                List.of(shadowOf(redeem).getLastRequestedPermission().requestedPermissions));
        // listFiles returns null when the folder does not exist, so nothing was saved.
        assertNull(new File(Environment.getExternalStorageDirectory(), "ShopPerks").listFiles());
    }

    @Test
    public void theOrdersMenuRefreshShowsANewOrder() {
        Activity orders = open(signIn("demovendor", "password123"), R.id.orders_linear);
        // Waits for the tabs to load before the new order is added, so it can only arrive through
        // the refresh.
        list(orders, 1);
        synchronized (server.state()) {
            State.Order o = new State.Order();
            o.id = "9100";
            o.vendorId = "101";
            // Dated later than every seeded order.
            o.date = "2030-01-01 10:00:00";
            o.customerName = "New Customer";
            server.state().orders.add(o);
        }
        Menu menu = ((Toolbar) orders.findViewById(R.id.toolbar)).getMenu();
        assertNotNull("no refresh in the menu", menu.findItem(R.id.refresh));
        // Invokes the refresh item as a tap on it would.
        menu.performIdentifierAction(R.id.refresh, 0);
        waitFor(() -> rows(list(orders, 1), R.id.order_id_tv).contains("9100"));
    }

    @Test
    public void leavingTheScannerAndComingBackKeepsOneScanner() {
        Activity qr = open(signIn("demovendor", "password123"), R.id.qrcode_scan_linear);
        button(qr, R.string.btn_scan_qr).performClick();
        Intent request = shadowOf(app()).getNextStartedActivity();
        ActivityController<ZXingScannerActivity> scanner = Robolectric.buildActivity(ZXingScannerActivity.class, request).setup();
        // Pause, stop, restart and resume replay the app going to the background and back.
        scanner.pause().stop(); // another app comes to the front
        scanner.restart().resume();
        // Exactly one child means the scanner view was not added again on resume.
        assertEquals(1, ((ViewGroup) scanner.get().findViewById(R.id.linear_view)).getChildCount());
    }

    // ------------------------------------------------------------------ helpers

    private static Activity open(Activity from, int drawerEntry) {
        click(from, drawerEntry);
        return follow();
    }

    /** The order list of a tab (0 current, 1 past), once loaded. */
    private static RecyclerView list(Activity orders, int tab) {
        // Both tab fragments must exist; index 0 is current orders and 1 past.
        waitFor(() -> ((FragmentActivity) orders).getSupportFragmentManager().getFragments().size() == 2);
        View page = ((FragmentActivity) orders).getSupportFragmentManager().getFragments().get(tab).getView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The texts of one view in each row a list shows (laid out tall enough for all). */
    private static List<String> rows(RecyclerView list, int id) {
        // A RecyclerView only creates rows for its visible area, so an exact 480 by 8000 layout
        // makes room for every loaded row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static Activity orderDetails(String orderId) {
        Activity orders = open(signIn("demovendor", "password123"), R.id.orders_linear);
        RecyclerView current = list(orders, 0);
        // Finds the order's position among laid-out rows and taps that child.
        current.getChildAt(rows(current, R.id.order_id_tv).indexOf(orderId)).performClick();
        Activity details = follow();
        assertEquals(OrderDetailsActivity.class, details.getClass());
        RecyclerView items = details.findViewById(R.id.order_details_recycler_view);
        waitFor(() -> items.getAdapter() != null);
        return details;
    }

    private static Activity redeemFromOrder(String orderId, int item) {
        RecyclerView items = orderDetails(orderId).findViewById(R.id.order_details_recycler_view);
        // Called only for its layout, so item rows exist as children before one is tapped.
        rows(items, R.id.process_code_tv);
        items.getChildAt(item).findViewById(R.id.redeem_button_tv).performClick();
        // The redeem screen is started after a request, so its start is awaited.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Activity redeem = follow();
        assertEquals(RedeemVoucherActivity.class, redeem.getClass());
        return redeem;
    }

    /** Looks a voucher up by typed code and returns the redeem screen. */
    private static Activity lookUp(String code) {
        Activity qr = open(signIn("demovendor", "password123"), R.id.qrcode_scan_linear);
        type(qr, R.id.processing_code, code);
        return submit(qr);
    }

    /** Taps "Get voucher details" and returns the redeem screen it opens. */
    private static Activity submit(Activity qr) {
        button(qr, R.string.qr_get_details).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Activity redeem = follow();
        assertEquals(RedeemVoucherActivity.class, redeem.getClass());
        return redeem;
    }

    /** The dialog shown last, once it is one holding the view. */
    private static Dialog dialogWith(int id) {
        // A one-element array holds the result because the lambda cannot assign a local variable.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // Only the latest dialog is checked; an earlier dialog holding the view does not
            // count.
            found[0] = latest != null && latest.findViewById(id) != null ? latest : null;
            return found[0] != null;
        });
        return found[0];
    }

    private static void enterOtp(Dialog otp, String code) {
        ((TextView) otp.findViewById(R.id.otp_edit_text)).setText(code);
        otp.findViewById(R.id.otp_submit_button_tv).performClick();
    }

    /** Redeems a voucher's one coupon and taps Download in the success dialog; returns the redeem screen. */
    private Activity download(String code) {
        Activity redeem = lookUp(code);
        type(redeem, R.id.avail_coupons_edit_text, "1");
        click(redeem, R.id.redeem_button_tv);
        // Uses the OTP the stub server issued for this code.
        enterOtp(dialogWith(R.id.otp_edit_text), server.lastOtp(code));
        // The download button is in the success dialog that follows a correct OTP.
        dialogWith(R.id.download_tv).findViewById(R.id.download_tv).performClick();
        return redeem;
    }

    /** Taps "Scan QR code"; the camera (the device's part) sees the text; the result goes back. */
    private static void scan(Activity qr, String qrText) {
        button(qr, R.string.btn_scan_qr).performClick();
        Intent request = shadowOf(app()).getNextStartedActivity();
        // setup runs create, start and resume so the scanner is ready for a result.
        ZXingScannerActivity scanner = Robolectric.buildActivity(ZXingScannerActivity.class, request).setup().get();
        // The result carries only the text and the QR format; raw bytes and result points are
        // null.
        scanner.handleResult(new Result(qrText, null, null, BarcodeFormat.QR_CODE));
        // The scanner must finish after reading a code.
        assertTrue(scanner.isFinishing());
        // Hands the scanner's result code and intent back to the QR screen as the system would.
        shadowOf(qr).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** The view showing a string (a button that has no id). */
    private static View button(Activity activity, int textId) {
        // Matches the string in the window's views, so a button without an id can be found.
        View found = findText(activity.getWindow().getDecorView(), activity.getString(textId));
        assertNotNull(found);
        return found;
    }

}
