/*
 * Walks a deal's offers through the app's screens and checks both what the rows show and what
 * reaches the stub server. openOffers signs in and opens Manage deals, keeping that screen in the
 * deals field; reopenOffers finds the deal's row there by its title and opens its offers, so it
 * must only run after openOffers. Edit and add screens are filled through the field helpers and
 * the date picker via pickDate. Server offers are read through offer and offersOf, both under the
 * state lock.
 */
package com.veltalia.stashdealvendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.veltalia.stashdealvendor.fragments.SublimePickerFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.State;

/** A deal's offers (J23–J25): list, set primary, make inactive, edit, add, through the screens. */
public class OffersScreensTest extends ScreenStackBase {

    /**
     * Set by openOffers and read by reopenOffers after back() returns to Manage deals.
     */
    private Activity deals;

    @Test
    public void listSetPrimaryAndMakeInactive() {
        Activity offers = openOffers("301");
        // Deal 301 starts with two active offers, 401 then 402.
        assertEquals(List.of("Offer : Lunch buffet for 1", "Offer : Lunch buffet for 2"), rowTexts(offers, R.id.offer_tv));
        // The row of the primary offer hides its set-primary control; offer 401 starts as primary.
        assertEquals(View.INVISIBLE, row(offers, 0).findViewById(R.id.set_primary_linear).getVisibility());
        row(offers, 1).findViewById(R.id.set_primary_linear).performClick();
        waitFor(() -> offer("402").primary);
        assertFalse(offer("401").primary);
        // Deleting asks for confirmation and then only marks the offer inactive on the server,
        // which is why the wait checks active rather than removal.
        row(offers, 0).findViewById(R.id.delete_linear).performClick();
        confirm("Are you sure to delete offer?");
        waitFor(() -> !offer("401").active);
        back();
        // Reopening from Manage deals loads the list afresh: only 402 is left, and as the new
        // primary its control is hidden too.
        offers = reopenOffers("301");
        assertEquals(List.of("Offer : Lunch buffet for 2"), rowTexts(offers, R.id.offer_tv));
        assertEquals(View.INVISIBLE, row(offers, 0).findViewById(R.id.set_primary_linear).getVisibility());
    }

    @Test
    public void refusedSetPrimaryKeepsTheShownPrimary() {
        Activity offers = openOffers("301");
        synchronized (server.state()) { // made inactive from another device meanwhile
            offer("402").active = false;
        }
        row(offers, 1).findViewById(R.id.set_primary_linear).performClick();
        // The stub refuses the inactive offer and the app shows the server's message.
        waitFor(() -> "Offer not found.".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the rows still show 401 as primary and 402 as selectable.
        assertEquals(View.INVISIBLE, row(offers, 0).findViewById(R.id.set_primary_linear).getVisibility());
        assertEquals(View.VISIBLE, row(offers, 1).findViewById(R.id.set_primary_linear).getVisibility());
    }

    @Test
    public void editTitlePricesAndDates() {
        Activity offers = openOffers("301");
        row(offers, 0).findViewById(R.id.edit_offer_linear).performClick();
        Activity edit = next();
        assertEquals("Lunch buffet for 1", text(edit, R.id.offer_title_et));
        type(edit, R.id.offer_title_et, "Buffet lunch, 1 guest");
        type(edit, R.id.actual_deal_price_et, "900");
        type(edit, R.id.stash_deal_price_et, "630");
        // The discount is derived from the two prices: (900 - 630) / 900 = 0.30, shown as "30".
        assertEquals("30", text(edit, R.id.discount_et));
        // pickDate takes months from 1, so this is 10 January 2031, shown as "10-01-2031" and
        // stored as "2031-01-10".
        pickDate(edit, edit.findViewById(R.id.deal_sale_start_linear), 2031, 1, 10);
        pickDate(edit, edit.findViewById(R.id.deal_sale_end_linear), 2031, 3, 31);
        assertEquals("10-01-2031", text(edit, R.id.deal_sale_start_from_tv));
        clickText(edit.getWindow().getDecorView(), "Submit");
        waitFor(() -> "Buffet lunch, 1 guest".equals(offer("401").title));
        State.Offer o = offer("401");
        // The last two values are the expiry fields, which this edit does not touch.
        assertEquals(List.of("900", "630", "30", "2031-01-10", "2031-03-31", "2", "30"),
                List.of(o.actualPrice, o.stashPrice, o.discount, o.startDate, o.endDate, o.expiryType, o.expiryDays));
        confirm("Offer updated successfully.");
        back();
        waitFor(() -> rowTexts(offers, R.id.offer_tv).get(0).equals("Offer : Buffet lunch, 1 guest"));
        assertEquals("Actual Price : 900", rowTexts(offers, R.id.actual_price_tv).get(0));
    }

    @Test
    public void editedFlatDiscountPricesFromTheNewDiscount() {
        Activity offers = openOffers("302");
        // Offer 302 starts at 800.
        assertEquals("Stashdeal Price : 800", rowTexts(offers, R.id.stashdeal_price_tv).get(0));
        row(offers, 0).findViewById(R.id.edit_offer_linear).performClick();
        Activity edit = next();
        // Only the discount changes; the price is then recomputed from it, so with the actual
        // price of 1000 that 700 at 30% implies, 1000 × 0.70 = 700 (and the old 800 was 20% off).
        type(edit, R.id.discount_et, "30");
        clickText(edit.getWindow().getDecorView(), "Submit");
        confirm("Offer updated successfully.");
        back();
        waitFor(() -> rowTexts(offers, R.id.stashdeal_price_tv).get(0).equals("Stashdeal Price : 700"));
        assertEquals("Discount(%) : 30", rowTexts(offers, R.id.discount_tv).get(0));
    }

    @Test
    public void addAnOfferToTheDeal() {
        Activity offers = openOffers("301");
        click(offers, R.id.add_offer_tv);
        Activity add = next();
        type(add, R.id.offer_title_et, "Lunch buffet for 4");
        type(add, R.id.actual_deal_price_et, "3000");
        type(add, R.id.stash_deal_price_et, "2100");
        // (3000 - 2100) / 3000 = 0.30, so "30" is derived.
        assertEquals("30", text(add, R.id.discount_et));
        type(add, R.id.no_of_coupons_et, "20");
        pickDate(add, add.findViewById(R.id.deal_sale_start_linear), 2031, 2, 1);
        pickDate(add, add.findViewById(R.id.deal_sale_end_linear), 2031, 2, 28);
        // Choosing a specific expiry date stores expiryType "1" with that date.
        pickDate(add, add.findViewById(R.id.by_specific_date_linear), 2031, 4, 30);
        click(add, R.id.submit_tv);
        waitFor(() -> offersOf("301").size() == 3);
        // The new offer is appended after 401 and 402, so it is at index 2.
        State.Offer o = offersOf("301").get(2);
        assertEquals(List.of("Lunch buffet for 4", "3000", "2100", "20", "2031-02-01", "2031-02-28", "1", "2031-04-30"),
                List.of(o.title, o.actualPrice, o.stashPrice, o.noOfCoupons, o.startDate, o.endDate, o.expiryType, o.expiryDate));
        confirm("Offer added successfully.");
        back();
        waitFor(() -> rowTexts(offers, R.id.offer_tv).size() == 3);
        assertEquals("Offer : Lunch buffet for 4", rowTexts(offers, R.id.offer_tv).get(2));
    }

    @Test
    public void priceAboveActualOrEmptyTitleStopsWithoutRequest() {
        Activity offers = openOffers("301");
        click(offers, R.id.add_offer_tv);
        Activity add = next();
        // Snapshot so that any request sent by the rejected submits would raise the count.
        int before = server.requestCount();
        type(add, R.id.offer_title_et, "Too dear");
        type(add, R.id.actual_deal_price_et, "500");
        // 600 exceeds the actual 500, so the entry is refused at once and the field is cleared.
        type(add, R.id.stash_deal_price_et, "600");
        assertEquals("The Stashdeal price must be between 1 and the actual price", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(add, R.id.stash_deal_price_et));
        click(add, R.id.submit_tv);
        // With the price field now empty, submit stops on the missing price.
        assertEquals("Please enter StashDeal price", ShadowToast.getTextOfLatestToast());
        type(add, R.id.stash_deal_price_et, "400");
        // The price 400 is valid when typed but the actual is then lowered to 300, so only the
        // check on submit catches it.
        type(add, R.id.actual_deal_price_et, "300");
        click(add, R.id.submit_tv);
        assertEquals("The Stashdeal price must be between 1 and the actual price", ShadowToast.getTextOfLatestToast());
        type(add, R.id.offer_title_et, "");
        click(add, R.id.submit_tv);
        assertEquals("Please enter Deal offer title", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.requestCount());
        back();
        row(offers, 0).findViewById(R.id.edit_offer_linear).performClick();
        Activity edit = next();
        before = server.requestCount();
        type(edit, R.id.offer_title_et, "");
        clickText(edit.getWindow().getDecorView(), "Submit");
        // The edit screen words this message differently from the add screen.
        assertEquals("Please enter DealOffer title", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.requestCount());
        // Nothing was sent, so the server title is still the seeded one.
        assertEquals("Lunch buffet for 1", offer("401").title);
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in, opens Manage deals from the drawer and that deal's offers. */
    private Activity openOffers(String dealId) {
        click(signIn("demovendor", "password123"), R.id.manage_deals_tv);
        deals = next();
        // Waits until Manage deals has at least one laid-out row before searching it.
        waitFor(() -> laidOut(deals).getChildCount() > 0);
        return reopenOffers(dealId);
    }

    /** On Manage deals: taps the deal's offers entry and waits for its active offers to show. */
    private Activity reopenOffers(String dealId) {
        String title;
        synchronized (server.state()) {
            // The deal's title is what identifies its row; get() throws if no deal has that id.
            title = server.state().deals.stream().filter(d -> d.id.equals(dealId)).findFirst().get().title;
        }
        View dealRow = null;
        ViewGroup rows = laidOut(deals);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            rows.getChildAt(i).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            // Keeps the last row whose views contain the title text, so a later deal whose title
            // contains this one would be picked instead.
            dealRow = found.isEmpty() ? dealRow : rows.getChildAt(i);
        }
        assertNotNull("no row for " + title, dealRow);
        dealRow.findViewById(R.id.offers_linear).performClick();
        Activity offers = next();
        // Only active offers are listed, so the expected row count is the number of active offers.
        long active = offersOf(dealId).stream().filter(o -> o.active).count();
        waitFor(() -> laidOut(offers).getChildCount() == active);
        return offers;
    }

    /** Taps a date row, sets the picker's date and confirms it. */
    private static void pickDate(Activity screen, View dateRow, int year, int month, int day) {
        dateRow.performClick();
        waitFor(() -> picker(screen) != null);
        SublimePicker picker = picker(screen);
        // DatePicker counts months from 0, hence month - 1: (2031, 3, 31) becomes updateDate(2031,
        // 2, 31).
        picker.getDatePicker().updateDate(year, month - 1, day);
        picker.getOkButton().performClick();
        // Waits until the picker fragment's view is gone, so the next pickDate cannot find this
        // one.
        waitFor(() -> picker(screen) == null);
    }

    private static SublimePicker picker(Activity screen) {
        SublimePickerFragment f = (SublimePickerFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("SUBLIME_PICKER");
        // Null while the picker is not shown or its view is not created yet.
        if (f == null || f.getView() == null) {
            return null;
        }
        // The picker is the container's first child.
        return (SublimePicker) ((ViewGroup) f.getView().findViewById(R.id.sublime_picker_container)).getChildAt(0);
    }

    private State.Offer offer(String id) {
        synchronized (server.state()) {
            // Null when no offer has the id.
            return server.state().offers.stream().filter(o -> o.id.equals(id)).findFirst().orElse(null);
        }
    }

    private List<State.Offer> offersOf(String dealId) {
        synchronized (server.state()) {
            // Includes inactive offers, in server state order.
            return server.state().offers.stream().filter(o -> o.dealId.equals(dealId)).collect(Collectors.toList());
        }
    }
}
