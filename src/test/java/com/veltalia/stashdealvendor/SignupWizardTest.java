/*
 * Walks the vendor sign-up wizard through Robolectric against the stub server. The full path runs
 * account step, business step, location step with a map picker, terms, success screen, and then a
 * login with the new credentials. accountStep and locationStep build the shared prefix. The
 * full-path test then checks, field by field and under the server's lock, the vendor record the
 * server stored. Other tests cover a failing city request, Back on the success screen, a taken
 * user name, and an empty field that must stop the wizard before any request.
 */
package com.veltalia.stashdealvendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.veltalia.stashdealvendor.activities.LoginActivity;
import com.veltalia.stashdealvendor.activities.MainActivity;
import com.veltalia.stashdealvendor.activities.SignupActivity;
import com.veltalia.stashdealvendor.activities.VendorRegisteSuccessActivity;
import com.veltalia.stashdealvendor.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import stubserver.State;

/** The sign-up wizard (J9-J12) from Login's sign-up button to the new vendor's first sign-in. */
@Config(shadows = AccountTestBase.PointGeocoder.class)
public class SignupWizardTest extends AccountTestBase {

    /** Login → sign-up button → the account step with its six fields typed. */
    private static Activity accountStep(String userName, String phone) {
        tap(launch(), R.string.login_signup);
        Activity step = follow();
        type(step, R.id.email_address, "lotus@spa.test");
        type(step, R.id.password_et, "lotus2024");
        type(step, R.id.conform_password_et, "lotus2024");
        type(step, R.id.user_name_et, userName);
        type(step, R.id.contact_person_et, "Kavya Menon");
        type(step, R.id.contact_phone_et, phone);
        return step;
    }

    /** The account and business steps passed: the location step, with its controller. */
    private static ActivityController<Activity> locationStep() {
        Activity account = accountStep("lotusspa", "9811122233");
        tap(account, R.string.btn_next);
        // Next first checks the account with the server, so the next screen starts only after that
        // answer arrives.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);

        Activity business = follow();
        pick(business, R.id.business_type_spinner, "Spa & Salon");
        RecyclerView categories = business.findViewById(R.id.category_list_recycler);
        // Choosing the business type loads its categories; the wait holds until both rows are
        // shown.
        until(() -> categories.getChildCount() == 2); // Massage, Hair Care
        // The second row is picked, which the final check expects to be stored as category 5.
        categories.getChildAt(1).performClick();
        type(business, R.id.business_name_et, "Lotus Spa");
        tap(business, R.string.btn_next);
        // Returns a controller rather than an activity, so the test can pause and resume the
        // location screen around the map.
        return next();
    }

    @Test
    public void wizardRegistersAVendorWhoCanThenSignIn() {
        // Sets the device's location fix, which the map screen shows first.
        deviceAt(18.5204, 73.8567);
        ActivityController<Activity> location = locationStep();
        pick(location.get(), R.id.state_spinner, "Maharashtra");
        pick(location.get(), R.id.city_spinner, "Pune");
        type(location.get(), R.id.pincode_et, "411004");
        ((View) location.get().findViewById(R.id.location_name_tv).getParent()).performClick(); // the map row
        // The location screen is paused by hand while the map is open and resumed once a point is
        // picked, as a screen stack would do.
        location.pause();
        Activity map = next().get();
        waitFor(() -> text(map, R.id.picloc_tv).equals(addressOf(18.5204, 73.8567))); // the device's fix, shown
        // Moves the map by a pixel offset, so the label changes to the address of the new centre.
        drag(map, 60, -40);
        waitFor(() -> !text(map, R.id.picloc_tv).equals(addressOf(18.5204, 73.8567)));
        String picked = text(map, R.id.picloc_tv);
        tap(map, R.string.pick_location_button);
        location.resume();
        // The picked address comes back into the location row.
        assertEquals(picked, text(location.get(), R.id.location_name_tv));
        tap(location.get(), R.string.btn_next);

        Activity terms = follow();
        click(terms, R.id.t_c_linear);
        // Tapping the terms row loads the English terms page from the app's assets into the
        // WebView.
        until(() -> "file:///android_asset/terms_english.html".equals(
                shadowOf((WebView) terms.findViewById(R.id.terms_webView)).getLastLoadedUrl()));
        click(terms, R.id.terms_checkbox);
        tap(terms, R.string.signup_register);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);

        assertEquals(VendorRegisteSuccessActivity.class, follow().getClass());
        until(() -> shadowOf(app()).peekNextStartedActivity() != null); // 5 s later
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).peekNextStartedActivity().getComponent().getClassName());
        synchronized (server.state()) {
            // The new vendor is the one appended last.
            State.Vendor v = server.state().vendors.get(server.state().vendors.size() - 1);
            assertEquals(Arrays.asList("lotusspa", "lotus@spa.test", "9811122233", "Kavya Menon", "Lotus Spa", "2", "2", "4", "411004"),
                    Arrays.asList(v.username, v.email, v.contactNumber, v.contactPerson, v.entityName, v.businessTypeId,
                            v.stateId, v.cityId, v.pincode));
            assertEquals(Arrays.asList("5"), v.categoryIds); // Hair Care
            assertEquals(picked, v.location);
            // The stored coordinates resolve to the picked address, so they are the dragged point,
            // not the device's fix.
            assertEquals(picked, addressOf(Double.parseDouble(v.lat), Double.parseDouble(v.lan)));
        }
        Activity login = follow();
        type(login, R.id.email, "lotusspa");
        type(login, R.id.password, "lotus2024");
        click(login, R.id.email_sign_in_button);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, follow().getClass());
    }

    @Test
    public void anotherStateWhoseCitiesDoNotComeAsksForACityAgain() {
        ActivityController<Activity> location = locationStep();
        pick(location.get(), R.id.state_spinner, "Maharashtra");
        pick(location.get(), R.id.city_spinner, "Pune");
        type(location.get(), R.id.pincode_et, "411004");
        // Only this test sees the change, since each test's setup sets baseUrl again.
        Constants.baseUrl = "http://127.0.0.1:1/"; // the city request fails: nothing listens there
        pick(location.get(), R.id.state_spinner, "Karnataka");
        waitFor(() -> toastIs(app().getString(R.string.unable_to_get_city_list_lbl)));
        tap(location.get(), R.string.btn_next);
        // Changing the state cleared the chosen city, so Next is refused and nothing starts.
        assertTrue(toastIs(app().getString(R.string.please_select_city_lbl)));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void backOnTheSuccessScreenOpensLoginOnce() {
        ActivityController<VendorRegisteSuccessActivity> success = Robolectric.buildActivity(VendorRegisteSuccessActivity.class).setup();
        // Back starts Login at once.
        success.get().onBackPressed();
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        success.pause().stop().destroy();
        // Advances the looper six seconds, past the success screen's five-second delay; no second
        // start means the delayed launch ended with the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void takenUserNameShowsServerMessageAndStays() {
        Activity account = accountStep("demovendor", "9811122233");
        tap(account, R.string.btn_next);
        // The server's message is shown as is, and the account step stays open.
        waitFor(() -> toastIs("This user name is already taken."));
        assertFalse(account.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void missingFieldStopsAtItsOwnCheckWithNoRequest() {
        Activity account = accountStep("lotusspa", "");
        // Counted before the tap, so an unchanged count proves the empty phone field was caught on
        // the device.
        int requests = server.requestCount();
        tap(account, R.string.btn_next);
        assertTrue(toastIs(account.getString(R.string.please_enter_contact_phone_lbl)));
        assertEquals(SignupActivity.class, account.getClass());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(requests, server.requestCount());
    }
}
