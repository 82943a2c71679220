/*
 * Drives the create-deal wizard through the app's own screens: Add Deal (title, category,
 * locations), Deal Model (model and picture) and Add Offers. It then checks the deal and offers
 * the stub server stored, reads the deal back through the app's listing mapper and fetches its
 * image. The other tests cover the failure paths: changing a choice in lists longer than the
 * seeds, validation toasts that must send no request, Next pressed before the lists load, and a
 * crop result reaching a recreated model screen. Server state is read or changed only inside
 * synchronized blocks on server.state().
 */
package com.veltalia.stashdealvendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.veltalia.stashdealvendor.Mapper.DealsMapper;
import com.veltalia.stashdealvendor.activities.AddDealSuccessActivity;
import com.veltalia.stashdealvendor.activities.AddOffersActivity;
import com.veltalia.stashdealvendor.activities.DealModelActivity;
import com.veltalia.stashdealvendor.activities.ImageExpandViewActivity;
import com.veltalia.stashdealvendor.apiResponce.ActiveDealsAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import stubserver.State;

/** J17: the create-deal wizard, from the drawer to the success page, against stubs/server. */
public class CreateDealTest extends DealsTestBase {

    /**
     * Dates are compared in the server's yyyy-MM-dd form, both for what the pickers chose and for
     * what the server stored.
     */
    private static final SimpleDateFormat ISO = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Signs in as the seed vendor and opens Add Deal. It then waits until the locations list has
     * an adapter, because Next pressed before the lists load does not leave the screen (see
     * nextBeforeMetadataHasLoadedStaysOnTheScreen).
     */
    private Activity openAddDeal() {
        click(signIn("demovendor", "password123"), R.id.add_deals_tv);
        Activity addDeal = next();
        waitFor(() -> ((RecyclerView) addDeal.findViewById(R.id.deal_locations_list_recycler)).getAdapter() != null);
        return addDeal;
    }

    /** Titles the deal, ticks the first category and location, and goes on to the model screen. */
    private DealModelActivity modelStep(Activity addDeal, String title) {
        type(addDeal, R.id.deal_title_et, title);
        row(addDeal.findViewById(R.id.deal_category_list_recycler), 0).performClick();
        row(addDeal.findViewById(R.id.deal_locations_list_recycler), 0).performClick();
        clickText(addDeal, R.string.btn_next);
        return (DealModelActivity) next();
    }

    /**
     * Like type() from the base class, but it looks the id up inside one offer row, since every
     * row repeats the same ids.
     */
    private static void typeIn(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    /** Types an offer into a row and picks its sale dates; returns them (yyyy-MM-dd). */
    private static String[] fillOffer(FragmentActivity screen, View row, String title, String price, String stashPrice) {
        typeIn(row, R.id.offer_title_et, title);
        typeIn(row, R.id.actual_deal_price_et, price);
        typeIn(row, R.id.stash_deal_price_et, stashPrice);
        // The coupon count is fixed at 50 for every offer filled here.
        typeIn(row, R.id.no_of_coupons_et, "50");
        // Each date row opens a picker that pickDate answers; the Calendar it returns is the day
        // that was picked.
        row.findViewById(R.id.deal_sale_start_linear).performClick();
        Calendar start = pickDate(screen, 0);
        row.findViewById(R.id.deal_sale_end_linear).performClick();
        Calendar end = pickDate(screen, 30);
        // Returned as {start, end} so the caller can compare them with the stored offer's
        // startDate and endDate.
        return new String[]{ISO.format(start.getTime()), ISO.format(end.getTime())};
    }

    @Test
    public void createDealWithGalleryImageAndTwoOffers() throws Exception {
        Activity addDeal = openAddDeal();
        type(addDeal, R.id.deal_title_et, "Evening Tea Combo");
        // Category row 1 and location rows 0 and 1 are ticked, which the stored deal later shows
        // as categoryId 2 and locationIds [201, 202].
        row(addDeal.findViewById(R.id.deal_category_list_recycler), 1).performClick();
        row(addDeal.findViewById(R.id.deal_locations_list_recycler), 0).performClick();
        row(addDeal.findViewById(R.id.deal_locations_list_recycler), 1).performClick();
        clickText(addDeal, R.string.btn_next);

        DealModelActivity model = (DealModelActivity) next();
        row(model.findViewById(R.id.deal_model_list_recycler), 0).performClick();
        pickImage(model, () -> model.findViewById(R.id.camera_iv).performClick(), Color.BLUE);
        // Tapping the chosen picture opens it full size in the preview screen.
        click(model, R.id.deal_image_iv);
        Activity preview = next();
        assertEquals(ImageExpandViewActivity.class, preview.getClass());
        ImageView shown = preview.findViewById(R.id.expand_iv);
        // Picasso hands finished images over in batches 200 ms after its own looper got them; that
        // looper reads the test's clock, so the clock is moved on while waiting.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The wait ends only when a BitmapDrawable 400 pixels wide is shown, so any other
            // drawable keeps it polling.
            return shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 400;
        });
        // Leaves the preview so that Next is pressed on the model screen again.
        back();
        clickText(model, R.string.btn_next);

        AddOffersActivity offers = (AddOffersActivity) next();
        LinearLayout rows = offers.findViewById(R.id.offers_linear);
        // Actual 200 and stash 150 give a discount of (200-150)/200 = 25%. The second offer, 380
        // and 285, also gives 95/380 = 25%, so both stored discounts read "25".
        String[] first = fillOffer(offers, rows.getChildAt(0), "Tea for one", "200", "150");
        // The first offer expires on a picked date and is stored with expiryType 1, an expiryDate
        // and null days. The second uses a day count and is stored with expiryType 2, null date
        // and 20 days.
        rows.getChildAt(0).findViewById(R.id.by_specific_date_linear).performClick();
        String expiry = ISO.format(pickDate(offers, 45).getTime());
        // Adds a second row to offers_linear, which the next fillOffer fills at index 1.
        click(offers, R.id.add_offer_tv);
        String[] second = fillOffer(offers, rows.getChildAt(1), "Tea for two", "380", "285");
        rows.getChildAt(1).findViewById(R.id.no_of_days_rb).performClick();
        typeIn(rows.getChildAt(1), R.id.no_of_days_et, "20");
        click(offers, R.id.submit_tv);
        assertEquals(AddDealSuccessActivity.class, next().getClass());

        synchronized (server.state()) {
            State st = server.state();
            // get() throws when no deal with this title was stored, which fails the test there.
            State.Deal deal = st.deals.stream().filter(d -> d.title.equals("Evening Tea Combo")).findFirst().get();
            // Vendor 101 is the signed-in seed vendor, and model 1 is the model in row 0.
            assertEquals(Arrays.asList("101", "2", "1", "[201, 202]"),
                    Arrays.asList(deal.vendorId, deal.categoryId, deal.modelId, deal.locationIds.toString()));
            // Each of this deal's offers becomes one space-joined line. "" + turns a null
            // expiryDate or expiryDays into the text "null", so both expiry kinds compare as plain
            // strings.
            List<String> stored = st.offers.stream().filter(o -> o.dealId.equals(deal.id))
                    .map(o -> String.join(" ", o.title, o.stashPrice, o.discount, o.startDate, o.endDate, o.expiryType,
                            "" + o.expiryDate, "" + o.expiryDays))
                    .collect(Collectors.toList());
            assertEquals(Arrays.asList(
                    String.join(" ", "Tea for one", "150", "25", first[0], first[1], "1", expiry, "null"),
                    String.join(" ", "Tea for two", "285", "25", second[0], second[1], "2", "null", "20")), stored);
        }
        AtomicReference<ActiveDealsAPI> listed = new AtomicReference<>();
        // The saved deal must come back through the same mapper the app uses for its deal list,
        // searched by part of its title.
        new DealsMapper("", "", "20", "1", "Evening Tea").submit(listed::set);
        waitFor(() -> listed.get() != null);
        assertEquals("Evening Tea Combo", listed.get().getData().get(0).getDealName());
        // The listed image URL must answer 200 with a JPEG body, so the picture picked on the
        // model screen was stored and is served.
        HttpURLConnection get = (HttpURLConnection) new URL(listed.get().getData().get(0).getImageFileName()).openConnection();
        assertEquals(200, get.getResponseCode());
        assertEquals("image/jpeg", get.getContentType());
    }

    /** The rows whose box is checked. */
    private static List<Integer> checkedRows(RecyclerView rows) {
        // Walks every adapter position through row(), so rows that are not on screen are counted
        // too; the returned numbers are adapter positions.
        List<Integer> checked = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (((CheckBox) row(rows, i).findViewById(R.id.category_cb)).isChecked()) {
                checked.add(i);
            }
        }
        return checked;
    }

    @Test
    public void changingTheChosenCategoryAndModelKeepsTheNewChoice() {
        synchronized (server.state()) { // more categories and models than a list keeps spare rows for
            // Ids 21 to 25 make both lists longer than the seeds, so position 7 exists in each.
            for (int i = 1; i <= 5; i++) {
                State.Category category = new State.Category();
                category.id = "" + (20 + i);
                category.businessTypeId = "1";
                category.name = "Extra category " + i;
                server.state().categories.add(category);
                State.Named model = new State.Named();
                model.id = "" + (20 + i);
                model.name = "Extra model " + i;
                server.state().dealModels.add(model);
            }
        }
        Activity addDeal = openAddDeal();
        type(addDeal, R.id.deal_title_et, "Evening Tea Combo");
        RecyclerView categories = addDeal.findViewById(R.id.deal_category_list_recycler);
        // Ticking 7 and then 1 must leave only 1 checked: a later tap replaces the earlier choice,
        // and no stale mark may remain on any row.
        row(categories, 7).performClick();
        row(categories, 1).performClick();
        assertEquals(Arrays.asList(1), checkedRows(categories));
        row(addDeal.findViewById(R.id.deal_locations_list_recycler), 0).performClick();
        clickText(addDeal, R.string.btn_next);

        DealModelActivity model = (DealModelActivity) next();
        RecyclerView models = model.findViewById(R.id.deal_model_list_recycler);
        row(models, 7).performClick();
        row(models, 0).performClick();
        assertEquals(Arrays.asList(0), checkedRows(models));
    }

    @Test
    public void emptyTitleOrOfferPriceStopsAtItsCheckWithoutRequest() throws Exception {
        Activity addDeal = openAddDeal();
        // The count is taken once the screen has loaded, so the final comparison sees only
        // requests sent after this point.
        int requests = settledRequestCount();
        // An empty title shows a toast, and no screen is asked for.
        clickText(addDeal, R.string.btn_next);
        assertEquals("Please enter Deal title", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).peekNextStartedActivity());

        DealModelActivity model = modelStep(addDeal, "No price deal");
        row(model.findViewById(R.id.deal_model_list_recycler), 0).performClick();
        pickImage(model, () -> model.findViewById(R.id.camera_iv).performClick(), Color.GREEN);
        clickText(model, R.string.btn_next);
        AddOffersActivity offers = (AddOffersActivity) next();
        View row = ((LinearLayout) offers.findViewById(R.id.offers_linear)).getChildAt(0);
        // Both prices are left empty, so the first price check fails on submit.
        fillOffer(offers, row, "Free tea", "", "");
        row.findViewById(R.id.by_specific_date_linear).performClick();
        pickDate(offers, 45);
        click(offers, R.id.submit_tv);
        assertEquals("Please enter actual deal price", ShadowToast.getTextOfLatestToast());
        // A stash price of 150 with an actual price of 100 lies outside 1 to actual, so the range
        // check fails. The 200 typed first is overwritten.
        typeIn(row, R.id.actual_deal_price_et, "200");
        typeIn(row, R.id.stash_deal_price_et, "150");
        typeIn(row, R.id.actual_deal_price_et, "100");
        click(offers, R.id.submit_tv);
        assertEquals("The Stashdeal price must be between 1 and the actual price", ShadowToast.getTextOfLatestToast());
        // An equal count means nothing was sent since it was taken: not by the model step or the
        // picture pick, and not by either failed check.
        assertEquals(requests, settledRequestCount());
    }

    @Test
    public void nextBeforeMetadataHasLoadedStaysOnTheScreen() {
        Activity dashboard = signIn("demovendor", "password123");
        Activity addDeal;
        synchronized (server.state()) { // the server answers nothing until this block ends
            click(dashboard, R.id.add_deals_tv);
            addDeal = next();
            type(addDeal, R.id.deal_title_et, "Too early");
            // Next is pressed while the server cannot yet have answered with the categories and
            // locations.
            clickText(addDeal, R.string.btn_next);
        }
        // Once the lock is released the lists load, and still no screen was started, so the early
        // Next was dropped and not queued.
        waitFor(() -> ((RecyclerView) addDeal.findViewById(R.id.deal_locations_list_recycler)).getAdapter() != null);
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void imageCroppedWhileTheModelScreenWasRecreatedIsKept() throws Exception {
        Activity model = modelStep(openAddDeal(), "Evening Tea Combo");
        // The model screen's controller is kept so the screen can be recreated in the middle of
        // the crop.
        ActivityController<? extends Activity> modelScreen = screens.peek();
        // Both permissions are granted up front, so the camera icon goes straight to its source
        // dialog.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File png = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 400 by 300 PNG in the app's cache stands as the gallery's picked file.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(model, R.id.camera_iv);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Gallery
        ShadowActivity.IntentForResult pick = shadowOf(model).getNextStartedActivityForResult();
        // The gallery result hands back the file's URI, after which the screen asks for the crop
        // screen for a result.
        shadowOf(model).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ShadowActivity.IntentForResult crop = shadowOf(model).getNextStartedActivityForResult();
        modelScreen.recreate(); // the system let the model screen go while the crop screen was open
        Activity recreated = modelScreen.get();
        // The crop screen is built from the crop intent, and its result goes to the recreated
        // screen, not the old one. Next only proceeds if the new instance accepts the cropped
        // picture.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(recreated).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor(() -> true);
        row(recreated.findViewById(R.id.deal_model_list_recycler), 0).performClick();
        clickText(recreated, R.string.btn_next);
        assertEquals(AddOffersActivity.class, next().getClass());
    }
}
