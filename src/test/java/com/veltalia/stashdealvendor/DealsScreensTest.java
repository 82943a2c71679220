/*
 * Drives the active-deals list, the manage-deals list (delete, restore, extend, edit) and one
 * deal's images against the stub server. Each test checks both what the screens show and what the
 * server holds. Most tests work on seed deal 301 at a fixed row of the manage list. Helpers read
 * server state under its lock (deal, stored) or through the app's own mapper (listed), so a check
 * can compare the screen, the store and the app's next fetch. Waits poll for an expected text or
 * count, because the lists and the results of each action arrive later than the tap.
 */
package com.veltalia.stashdealvendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.veltalia.stashdealvendor.Mapper.DealImagesListMapper;
import com.veltalia.stashdealvendor.activities.MapsActivity;
import com.veltalia.stashdealvendor.apiCore.Dealimage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import stubserver.State;

/** J18-J22: active deals, the manage list (delete, restore, extend, edit) and a deal's images. */
public class DealsScreensTest extends DealsTestBase {

    /**
     * Adding seed deals or changing their dates can move this index, and several tests rely on it.
     */
    private static final int BUFFET_ROW = 6; // deal 301 "Weekend Lunch Buffet": the manage list is newest first

    /**
     * Waits until the list holds at least one row, so callers can index rows straight away.
     */
    private Activity openFromDrawer(int entry) {
        click(signIn("demovendor", "password123"), entry);
        Activity screen = next();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        return screen;
    }

    private static List<String> names(RecyclerView rows) {
        List<String> out = new ArrayList<>();
        // Walks every adapter position through row(), so off-screen rows are named too.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            out.add(rowText(rows, i, R.id.deal_name_tv));
        }
        return out;
    }

    private State.Deal deal(String id) {
        synchronized (server.state()) {
            // get() throws when no deal has this id, which fails the test.
            return server.state().deals.stream().filter(d -> d.id.equals(id)).findFirst().get();
        }
    }

    @Test
    public void activeDealsSearchSortAndNextPage() {
        synchronized (server.state()) {
            // Deals 901 to 915 for vendor 101 have only a title set. Together with the seven
            // seeds, the list has 22 deals, more than the first page of 20.
            for (int i = 1; i <= 15; i++) {
                State.Deal d = new State.Deal();
                d.id = "" + (900 + i);
                d.vendorId = "101";
                d.title = "Tea tasting " + i;
                server.state().deals.add(d);
            }
        }
        Activity deals = openFromDrawer(R.id.view_deals_tv);
        RecyclerView rows = deals.findViewById(R.id.recycler_view);
        assertEquals(20, rows.getAdapter().getItemCount());
        // By actual price, as the cards show it: 400, 500, 800, then two at 1000 in the server's order.
        assertEquals(Arrays.asList("Late Night Desserts", "Happy Hours", "Weekend Lunch Buffet",
                "Flat 20% off at the Cafe", "Sunday Brunch"), names(rows).subList(15, 20));
        row(rows, 19);
        // Scrolling far past the end loads the rest: 22 rows, of which the last two are seeds.
        rows.scrollBy(0, 100000);
        waitFor(() -> rows.getAdapter().getItemCount() == 22);
        assertEquals(Arrays.asList("Diwali Dinner Special", "Chef's Tasting Menu"), names(rows).subList(20, 22));

        // Flipping the sort reloads from the first page, so the count is back to 20 with the
        // Chef's Tasting Menu first.
        deals.findViewById(R.id.price_date_up_tv).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 20 && names(rows).get(0).equals("Chef's Tasting Menu"));
        type(deals, R.id.search_editText, "buffet");
        click(deals, R.id.search_imageview);
        // The search for "buffet" returns exactly these two deals, in this order.
        waitFor(() -> names(rows).equals(Arrays.asList("Weekend Lunch Buffet", "Sunday Brunch")));
    }

    @Test
    public void dealOpensItsLocationOnTheMapAndItsPage() {
        Activity deals = openFromDrawer(R.id.view_deals_tv);
        RecyclerView rows = deals.findViewById(R.id.recycler_view);
        // The row is found by its name, because its position depends on the sort.
        View buffet = row(rows, names(rows).indexOf("Weekend Lunch Buffet"));
        assertEquals("Indiranagar,Bengaluru", ((TextView) buffet.findViewById(R.id.sub_locality_tv)).getText().toString());
        // Its primary offer (401): actual price 800, StashDeal price 600, so the offer is 200.
        String rupee = deals.getString(R.string.indian_currency_symbol);
        assertEquals(rupee + "800", ((TextView) buffet.findViewById(R.id.actual_cost_textView)).getText().toString());
        assertEquals(rupee + "200", ((TextView) buffet.findViewById(R.id.offer_cost_tv)).getText().toString());
        buffet.findViewById(R.id.sub_locality_tv).performClick();
        MapsActivity maps = (MapsActivity) next();
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
        waitFor(() -> map.get() != null);
        // The map camera centres on the deal location's coordinates at zoom 15.
        assertEquals(new LatLng(12.9719, 77.6412), map.get().getCameraPosition().target);
        assertEquals(15f, map.get().getCameraPosition().zoom, 0f);
        back();

        buffet.findViewById(R.id.view_deal_tv).performClick();
        WebView page = next().findViewById(R.id.webView);
        // The page address is the server base plus deals/, the deal id and its title in lower case
        // joined by hyphens: 301 and weekend-lunch-buffet.
        assertEquals(server.baseUrl() + "deals/301-weekend-lunch-buffet", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void deleteDealThenRestoreIt() {
        Activity manage = openFromDrawer(R.id.manage_deals_tv);
        RecyclerView rows = manage.findViewById(R.id.recycler_view);
        // Confirms that BUFFET_ROW still holds deal 301 before acting on it.
        assertEquals("Deal Id : 301", rowText(rows, BUFFET_ROW, R.id.order_id_tv));
        row(rows, BUFFET_ROW).findViewById(R.id.delete_linear).performClick();
        confirm("Are you sure to delete deal?");
        waitFor(() -> rowText(rows, BUFFET_ROW, R.id.status_tv).equals("Status : Deleted"));
        assertEquals("Deleted", deal("301").status);
        // After deletion, the row's extend action turns into Restore, and the restore below turns
        // it back into Extend.
        assertEquals("Restore", rowText(rows, BUFFET_ROW, R.id.extend_lbl_tv));

        row(rows, BUFFET_ROW).findViewById(R.id.extend_linear).performClick();
        confirm("Are you sure you want restore this deal?");
        waitFor(() -> rowText(rows, BUFFET_ROW, R.id.status_tv).equals("Status : Active"));
        assertEquals("Active", deal("301").status);
        assertEquals("Extend", rowText(rows, BUFFET_ROW, R.id.extend_lbl_tv));
    }

    @Test
    public void extendDealOffersEndDate() {
        FragmentActivity manage = (FragmentActivity) openFromDrawer(R.id.manage_deals_tv);
        RecyclerView rows = manage.findViewById(R.id.recycler_view);
        // On an active deal, the extend action opens a dialog with its own end-date picker.
        row(rows, BUFFET_ROW).findViewById(R.id.extend_linear).performClick();
        Dialog extend = ShadowDialog.getLatestDialog();
        extend.findViewById(R.id.deal_sale_end_linear).performClick();
        Calendar till = pickDate(manage, 90);
        // The dialog shows the picked day as dd-MM-yyyy, while the server stores yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(till.getTime()),
                ((TextView) extend.findViewById(R.id.deal_sale_end_date_tv)).getText().toString());
        extend.findViewById(R.id.submit_tv).performClick();
        waitFor(() -> !extend.isShowing());
        String iso = new SimpleDateFormat("yyyy-MM-dd").format(till.getTime());
        assertEquals(iso, deal("301").validTill);
        synchronized (server.state()) {
            // Extending also moved the end date of both of deal 301's offers to the new day.
            assertEquals(Arrays.asList(iso, iso), server.state().offers.stream().filter(o -> o.dealId.equals("301"))
                    .map(o -> o.endDate).collect(Collectors.toList()));
        }
    }

    /** Manage deals → edit on the buffet's row, once its details have loaded. */
    private Activity openBuffetEdit() {
        Activity manage = openFromDrawer(R.id.manage_deals_tv);
        row(manage.findViewById(R.id.recycler_view), BUFFET_ROW).findViewById(R.id.edit_deal_linear).performClick();
        Activity edit = next();
        // Waiting for the loaded title keeps a later type() from being overwritten when the
        // details arrive.
        waitFor(() -> text(edit, R.id.deal_title_et).equals("Weekend Lunch Buffet"));
        return edit;
    }

    @Test
    public void editDealTitleAndLocations() {
        Activity edit = openBuffetEdit();
        type(edit, R.id.deal_title_et, "Weekday Lunch Buffet");
        // Tapping location row 1 leaves 201 as the deal's only location.
        row(edit.findViewById(R.id.deal_locations_list_recycler), 1).performClick();
        clickText(edit, R.string.btn_submit);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && "Deal changes updated successfully".equals(dialogMessage()));
        assertEquals("Weekday Lunch Buffet", deal("301").title);
        assertEquals(Arrays.asList("201"), deal("301").locationIds);
    }

    @Test
    public void editSubmitBeforeMetadataHasLoadedSendsNothing() {
        Activity manage = openFromDrawer(R.id.manage_deals_tv);
        Activity edit;
        synchronized (server.state()) { // the server answers nothing until this block ends
            row(manage.findViewById(R.id.recycler_view), BUFFET_ROW).findViewById(R.id.edit_deal_linear).performClick();
            edit = next();
            type(edit, R.id.deal_title_et, "Too early");
            clickText(edit, R.string.btn_submit);
        }
        // After loading, the field shows the server's title again, and the stored title is
        // unchanged, so the early submit sent nothing.
        waitFor(() -> text(edit, R.id.deal_title_et).equals("Weekend Lunch Buffet"));
        assertEquals("Weekend Lunch Buffet", deal("301").title);
    }

    @Test
    public void editRefusedByTheServerIsNotReportedAsDone() {
        // The buffet is edited to use the spare location, which is then deleted on another screen
        // before submit. The server must refuse the edit with the "Unknown location 299." toast,
        // and the app must not report success.
        addSpareLocation();
        Activity edit = openBuffetEdit();
        type(edit, R.id.deal_title_et, "Weekday Lunch Buffet");
        row(edit.findViewById(R.id.deal_locations_list_recycler), 2).performClick();
        click(edit, R.id.manage_locations_tv); // the drawer's entry: the spare location is deleted meanwhile
        Activity locations = next();
        waitFor(() -> laidOut(locations).getChildCount() == 3);
        row(locations, 2).findViewById(R.id.delete_linear).performClick();
        confirm("Are you sure to delete location?");
        waitFor(() -> laidOut(locations).getChildCount() == 2);
        back();
        clickText(edit, R.string.btn_submit);
        // Called here only for its wait; the count it returns is not used.
        settledRequestCount();
        assertEquals("Unknown location 299.", ShadowToast.getTextOfLatestToast());
        assertNotEquals("Deal changes updated successfully", dialogMessage());
        assertEquals("Weekend Lunch Buffet", deal("301").title);
    }

    // ------------------------------------------------------------------ images (J22)

    private Activity openImages() {
        Activity manage = openFromDrawer(R.id.manage_deals_tv);
        row(manage.findViewById(R.id.recycler_view), BUFFET_ROW).findViewById(R.id.deal_images_linear).performClick();
        Activity images = next();
        RecyclerView rows = images.findViewById(R.id.recycler_view);
        // Deal 301 has three seed images, and the screen is ready once all three rows are listed.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        return images;
    }

    /** The server's next list of deal 301's images, through the app's own mapper. */
    private static List<Dealimage> listed() {
        AtomicReference<List<Dealimage>> out = new AtomicReference<>();
        // The mapper calls back with the server's answer, and the wait polls until that callback
        // has run.
        new DealImagesListMapper("301").submit(r -> out.set(r.getDealImages()));
        waitFor(() -> out.get() != null);
        return out.get();
    }

    private static List<String> ids(List<Dealimage> images) {
        return images.stream().map(Dealimage::getImageId).collect(Collectors.toList());
    }

    /** Deal 301's image ids in the server's order, each with its approval and cover flag. */
    private List<String> stored() {
        synchronized (server.state()) {
            // Ordered by position, each entry reads id:approve, with * added for the cover. For
            // example, "501:1*" is image 501, approve 1, cover.
            return server.state().images.stream().filter(i -> i.dealId.equals("301"))
                    .sorted(Comparator.comparingInt(i -> i.position))
                    .map(i -> i.id + ":" + i.approve + (i.cover ? "*" : "")).collect(Collectors.toList());
        }
    }

    @Test
    public void addAndReplaceDealImages() throws Exception {
        Activity images = openImages();
        RecyclerView rows = images.findViewById(R.id.recycler_view);
        pickImage(images, () -> images.findViewById(R.id.browse_image_tv).performClick(), Color.YELLOW);
        assertTrue(text(images, R.id.file_name_tv).endsWith(".jpg"));
        click(images, R.id.submit_tv);
        waitFor(() -> rows.getAdapter().getItemCount() == 4);
        List<Dealimage> added = listed();
        assertEquals(Arrays.asList("501", "502", "503"), ids(added).subList(0, 3));
        // The added picture comes after 501 to 503, with approval "0".
        assertEquals("0", added.get(3).getApproved());

        String before = added.get(0).getFilename();
        pickImage(images, () -> {
            // A long click on the first image asks to replace it, and the pick that follows
            // supplies the new picture.
            row(rows, 0).findViewById(R.id.image_iv).performLongClick();
            confirm("Are you sure you want to replace this image?");
        }, Color.CYAN);
        // Replacing keeps id 501 and its cover flag but sets approve to 0. The list order stays
        // the same while the filename changes.
        waitFor(() -> stored().get(0).equals("501:0*"));
        List<Dealimage> replaced = listed();
        assertEquals(ids(added), ids(replaced));
        assertNotEquals(before, replaced.get(0).getFilename());
    }

    /** Drags a row by its handle onto another row's place, as a finger would. */
    private static void drag(RecyclerView rows, int from, int to) {
        View start = row(rows, from);
        View handle = start.findViewById(R.id.handle_iv);
        // The touch starts at the middle of the handle across and the middle of the row down, with
        // both measured within the list.
        float x = start.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = start.getTop() + start.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each step moves the finger in three moves to 0.4, 0.8 and 1.2 row heights past the
        // previous step. For from 0 and to 2, that is 0.4h, 0.8h, 1.2h, 1.4h, 1.8h and 2.2h below
        // the start, and the finger lifts at 2.2h.
        for (int step = 1; step <= to - from; step++) {
            row(rows, 0);
            for (int part = 1; part <= 3; part++) {
                rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x,
                        y + start.getHeight() * (step - 1 + part * 0.4f), 0));
            }
        }
        float end = y + start.getHeight() * (to - from + 0.2f);
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, end, 0));
        // The main looper is moved on by a second, so the work the list posts after the drop has
        // run before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(rows, 0);
    }

    /** The row whose featured radio is checked. */
    private static int featuredRow(RecyclerView rows) {
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (((RadioButton) row(rows, i).findViewById(R.id.featured_rb)).isChecked()) {
                return i;
            }
        }
        // -1 when no row's radio is checked.
        return -1;
    }

    @Test
    public void reorderFeatureAndDeleteDealImages() {
        Activity images = openImages();
        RecyclerView rows = images.findViewById(R.id.recycler_view);
        drag(rows, 0, 2);
        // Dragging 501 from the top to the third place gives 502, 503, 501, and 501 keeps the
        // cover.
        waitFor(() -> stored().equals(Arrays.asList("502:1", "503:0", "501:1*")));
        assertEquals(Arrays.asList("502", "503", "501"), ids(listed()));

        // Featuring row 1 moves the cover to 503 and clears it from 501.
        row(rows, 1).findViewById(R.id.featured_rb).performClick();
        waitFor(() -> stored().equals(Arrays.asList("502:1", "503:0*", "501:1")));
        assertEquals("1", listed().get(1).getCover());
        assertEquals(1, featuredRow(rows));

        // Deleting row 0 removes 502. Two rows remain, with the cover, 503, now in row 0.
        row(rows, 0).findViewById(R.id.actiion_iv).performClick();
        confirm("Are you sure to delete image?");
        waitFor(() -> stored().equals(Arrays.asList("503:0*", "501:1")));
        assertEquals(Arrays.asList("503", "501"), ids(listed()));
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(0, featuredRow(rows));
    }
}
