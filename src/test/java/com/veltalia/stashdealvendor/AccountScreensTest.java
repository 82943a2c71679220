/*
 * Runs the forgot-password, change-password and vendor-profile screens end to end against the test
 * server, checking what the screens show (toasts, dialogs, form fields, started activities) and
 * what server.state() holds afterwards. The helpers chain steps: login only submits the Login
 * form, changePassword fills and submits three fields, openProfile waits for a filled form and a
 * quiet request count, and submitProfile confirms the success dialog. The class-level @Config
 * installs PointGeocoder, so every address the app reverse-geocodes equals addressOf its
 * coordinates and can be computed in assertions.
 */
package com.veltalia.stashdealvendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.veltalia.stashdealvendor.activities.ChangePasswordActivity;
import com.veltalia.stashdealvendor.activities.LoginActivity;
import com.veltalia.stashdealvendor.activities.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.State;

/** Forgot password (J3), change password (J4) and the vendor profile (J13), through the screens. */
@Config(shadows = AccountTestBase.PointGeocoder.class)
public class AccountScreensTest extends AccountTestBase {

    @Test
    public void forgotPasswordClosesForAKnownAddressAndStaysForAnUnknownOne() {
        Activity login = launch();
        tap(login, R.string.login_forgot_password);
        Activity forgot = follow();
        type(forgot, R.id.email_et, "nobody@stashdeal.test");
        tap(forgot, R.string.btn_submit);
        // An unknown address must leave the screen open after its error toast.
        waitFor(() -> toastIs("No vendor is registered with this e-mail address or mobile number."));
        assertFalse(forgot.isFinishing());

        // The same screen, now with a known address: success finishes it, and the toast is checked
        // once it is finishing.
        type(forgot, R.id.email_et, "demo@stashdeal.test");
        tap(forgot, R.string.btn_submit);
        waitFor(forgot::isFinishing);
        assertTrue(toastIs("Password reset instructions have been sent to your registered e-mail address."));
    }

    /** Types the three fields of the change-password screen and submits. */
    private static void changePassword(Activity screen, String current, String fresh) {
        // The confirmation gets the same new password, so only the current-password check can
        // decide the outcome.
        type(screen, R.id.current_password_et, current);
        type(screen, R.id.new_password_et, fresh);
        type(screen, R.id.confirm_new_password_et, fresh);
        click(screen, R.id.change_pwd_button_tv);
    }

    /** Signs in on a fresh Login screen; returns it (the caller waits for what follows). */
    private static Activity login(String user, String password) {
        Activity login = start(new Intent(app(), LoginActivity.class));
        type(login, R.id.email, user);
        type(login, R.id.password, password);
        click(login, R.id.email_sign_in_button);
        return login;
    }

    @Test
    public void changedPasswordSignsInAndTheOldOneNoLonger() {
        Activity main = signIn("demovendor", "password123");
        click(main, R.id.change_password_tv);
        changePassword(follow(), "password123", "newsecret9");
        waitFor(() -> dialogSays("Successfully change password"));
        pressOk();
        // getNextStartedActivity also takes this intent off the queue, so the dashboard started by
        // the later login is the next one seen.
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // The old password must now be refused and the new one must open the dashboard.
        login("demovendor", "password123");
        waitFor(() -> dialogSays("Invalid user name or password."));
        login("demovendor", "newsecret9");
        // Peeks rather than takes, so follow() still finds the started intent.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, follow().getClass());
    }

    @Test
    public void wrongCurrentPasswordShowsServerMessage() {
        Activity main = signIn("demovendor", "password123");
        click(main, R.id.change_password_tv);
        changePassword(follow(), "notmypassword", "newsecret9");
        waitFor(() -> dialogSays("Current password is incorrect."));
        // Reads the shared state under its own lock.
        synchronized (server.state()) {
            // A refused change leaves the first vendor's stored password as it was.
            assertEquals("password123", server.state().vendors.get(0).password);
        }
    }

    @Test
    public void vendorWhoMustChangePasswordGetsChangeScreenOverDashboardOnce() {
        Activity change = signIn("newvendor", "welcome123");
        assertEquals(ChangePasswordActivity.class, change.getClass());
        // The dashboard is the next started screen after the change screen, so it lies underneath
        // it.
        assertEquals(MainActivity.class, follow().getClass()); // under it
        changePassword(change, "welcome123", "spaday2024");
        waitFor(() -> dialogSays("Successfully change password"));
        pressOk();
        // Drops pending starts so the checks below see only what the second login starts.
        shadowOf(app()).clearNextStartedActivities();

        login("newvendor", "spaday2024");
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, follow().getClass());
        // The second login starts only the dashboard; the change screen does not come back.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** Opens the profile from the dashboard's drawer and waits until the form is filled. */
    private ActivityController<Activity> openProfile(Activity main) {
        click(main, R.id.edit_vendor_tv);
        ActivityController<Activity> profile = next();
        Activity screen = profile.get();
        // Email, city and at least one checked category must all show before the form counts as
        // filled.
        until(() -> text(screen, R.id.email_address).length() > 0 && selectedCity(screen) != null
                && checked(screen).length() > 0);
        // last[0] is the request count at the previous poll and last[1] how many polls in a row it
        // stayed the same; -1 makes the first poll a change. Counts 7,9,9,9,9,9,9 give runs
        // 0,0,1,2,3,4,5, so the seventh poll ends the wait, each poll having idled the main looper
        // 100 ms.
        int[] last = {-1, 0}; // the category list is asked for twice: until no request came for a while
        until(() -> {
            last[1] = server.requestCount() == last[0] ? last[1] + 1 : 0;
            last[0] = server.requestCount();
            return last[1] >= 5;
        });
        return profile;
    }

    private static String selectedCity(Activity screen) {
        Object item = ((Spinner) screen.findViewById(R.id.city_spinner)).getSelectedItem();
        // The spinner's prompt entry counts as no selection.
        return item == null || item.toString().equals("Select City") ? null : item.toString();
    }

    /** The names of the checked categories, comma-separated in list order. */
    private static String checked(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.category_list_recycler);
        StringBuilder names = new StringBuilder();
        // Only rows currently laid out are children, so categories scrolled out of view are not
        // seen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((CheckBox) list.getChildAt(i).findViewById(R.id.category_cb)).isChecked()) {
                names.append(names.length() > 0 ? "," : "")
                        .append(((TextView) list.getChildAt(i).findViewById(R.id.category_name_tv)).getText());
            }
        }
        return names.toString();
    }

    private static void submitProfile(Activity screen) {
        click(screen, R.id.submit_tv);
        waitFor(() -> dialogSays("Successfully modified vendor details"));
        pressOk();
    }

    @Test
    public void editedProfileIsWhatTheNextLoadShows() {
        Activity main = signIn("demovendor", "password123");
        Activity screen = openProfile(main).get();
        // The seeded profile of the signed-in vendor, before any edit.
        assertEquals("Buffet,Cafe,Fine Dining", checked(screen));
        assertEquals("Bengaluru", selectedCity(screen));

        type(screen, R.id.business_name_et, "Spice Route Bistro");
        type(screen, R.id.contact_person_et, "Meera Iyer");
        type(screen, R.id.contact_phone_et, "9000012345");
        ((RecyclerView) screen.findViewById(R.id.category_list_recycler)).getChildAt(1).performClick(); // Cafe off
        pick(screen, R.id.city_spinner, "Mysuru");
        submitProfile(screen);

        // Reopening reloads the profile, so every edited field and the city must come back as
        // stored by the server.
        screen = openProfile(follow()).get();
        assertEquals("Spice Route Bistro", text(screen, R.id.business_name_et));
        assertEquals("Meera Iyer", text(screen, R.id.contact_person_et));
        assertEquals("9000012345", text(screen, R.id.contact_phone_et));
        assertEquals("Buffet,Fine Dining", checked(screen));
        assertEquals("Mysuru", selectedCity(screen));
        synchronized (server.state()) {
            State.Vendor vendor = server.state().vendors.get(0);
            assertEquals("12.9719", vendor.lat); // the map point stays as it was
            assertEquals("77.6412", vendor.lan);
        }
    }

    @Test
    public void pointPickedOnTheMapReachesTheProfile() {
        // Grants location and gives the device a last known location, so the map first centres
        // there and labels it with its PointGeocoder address.
        deviceAt(18.5167, 73.8777);
        Activity main = signIn("demovendor", "password123");
        ActivityController<Activity> profile = openProfile(main);
        click(profile.get(), R.id.location_linear);
        // The profile stays paused while the map is on top and is resumed once the map finishes.
        profile.pause();
        Activity map = next().get();
        waitFor(() -> text(map, R.id.picloc_tv).equals(addressOf(18.5167, 73.8777)));

        // The new camera target is read from the map itself rather than computed from the pixel
        // offset.
        drag(map, -120, 80);
        AtomicReference<LatLng> point = new AtomicReference<>();
        ((SupportMapFragment) ((android.support.v4.app.FragmentActivity) map).getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMapAsync(googleMap -> point.set(googleMap.getCameraPosition().target));
        // Waits until the label shows the address of wherever the camera ended up.
        waitFor(() -> point.get() != null && text(map, R.id.picloc_tv).equals(addressOf(point.get().latitude, point.get().longitude)));
        tap(map, R.string.pick_location_button);
        assertTrue(map.isFinishing());

        profile.resume();
        Activity screen = profile.get();
        // The resumed profile must show the address of the picked point.
        assertEquals(addressOf(point.get().latitude, point.get().longitude), text(screen, R.id.location_name_tv));
        submitProfile(screen);
        synchronized (server.state()) {
            State.Vendor vendor = server.state().vendors.get(0);
            assertEquals(addressOf(point.get().latitude, point.get().longitude), vendor.location);
            // The stored coordinates must be the point the stored address was made from.
            assertEquals(addressOf(Double.parseDouble(vendor.lat), Double.parseDouble(vendor.lan)), vendor.location);
        }
    }

    @Test
    public void deniedLocationIsNotAskedForAgainAtOnce() {
        Activity main = signIn("demovendor", "password123");
        ActivityController<Activity> profile = openProfile(main);
        click(profile.get(), R.id.location_linear);
        profile.pause();
        Activity map = next().get();
        waitFor(() -> shadowOf(map).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        // Answers the map's permission request with a denial, as the user would.
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Lets queued work run, so any further request would be recorded.
        waitFor(() -> true);
        // The same request object means no new permission request followed the denial.
        assertSame(asked, shadowOf(map).getLastRequestedPermission());
    }
}
