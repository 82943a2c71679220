/*
 * Calls the app's LoginMapper and DashBoardMapper directly, without any screen, against the stub
 * server and checks what their callbacks deliver. The login and dashboard helpers start a request,
 * wait until the callback has set a flag and return what it passed. The dashboard tests first save
 * a signed-in user through MyApplication, so the mapper finds the stored validation key.
 */
package com.veltalia.stashdealvendor.Mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veltalia.stashdealvendor.ServerTestBase;
import com.veltalia.stashdealvendor.apiResponce.DashBoardAPI;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.SharedPreferenceUtils;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** Sign-in and dashboard through the app's own Mappers against stubs/server. */
public class SessionMapperTest extends ServerTestBase {

    /**
     * The result is read only after the flag is set, so it is the callback's value, which may be
     * null.
     */
    private UserAPI login(String user, String password) {
        AtomicReference<UserAPI> result = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        new LoginMapper(user, password).login(r -> { result.set(r); done.set(true); });
        waitFor(done::get);
        return result.get();
    }

    private DashBoardAPI dashboard() {
        AtomicReference<DashBoardAPI> result = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        new DashBoardMapper().submit(r -> { result.set(r); done.set(true); });
        waitFor(done::get);
        return result.get();
    }

    @Test
    public void signInWithSeedVendorReturnsKeyAndVendor() {
        UserAPI user = login("demovendor", "password123");
        assertEquals("Success", user.getData().getStatus());
        assertFalse(user.getData().getValidationKey().isEmpty());
        assertEquals("101", user.getData().getVendorInfo().getVendorId());
        assertEquals("demovendor", user.getData().getVendorInfo().getUserName());
    }

    @Test
    public void wrongPasswordReturnsServerMessage() {
        UserAPI user = login("demovendor", "wrongpass1");
        assertEquals("Failure", user.getData().getStatus());
        assertEquals("Invalid user name or password.", user.getData().getMessages().get(0));
        assertNull(user.getData().getValidationKey());
    }

    /**
     * The callback is checked with no wait: for an empty password it runs at once with null. The
     * result starts as a non-null UserAPI so that assertNull proves the callback set it, and the
     * request count shows nothing was sent.
     */
    @Test
    public void emptyCredentialsSendNoRequest() {
        AtomicBoolean called = new AtomicBoolean();
        AtomicReference<UserAPI> result = new AtomicReference<>(new UserAPI());
        new LoginMapper("demovendor", "").login(r -> { result.set(r); called.set(true); });
        assertTrue(called.get());
        assertNull(result.get());
        assertEquals(0, server.requestCount());
    }

    /**
     * The orders count the server reports as a string must equal the number of orders vendor 101
     * has in the server state.
     */
    @Test
    public void dashboardWithStoredKeyReturnsServerFigures() {
        MyApplication.getInstance().saveUserDetails(login("demovendor", "password123"));
        DashBoardAPI board = dashboard();
        assertEquals("1", board.getStatusCode());
        long orders;
        synchronized (server.state()) {
            orders = server.state().orders.stream().filter(o -> "101".equals(o.vendorId)).count();
        }
        assertEquals(String.valueOf(orders), board.getOrdersCount());
        assertNotNull(board.getPendingFromStashdeal());
    }

    @Test
    public void dashboardWithWrongKeyGetsFailureStatus() {
        UserAPI user = login("demovendor", "password123");
        MyApplication.getInstance().saveUserDetails(user);
        // Replaces the validation key inside the saved user details with a wrong one, so the
        // dashboard request carries a key the server does not know and gets a status other than
        // "1".
        String stored = SharedPreferenceUtils.getString("logged_user_details_object", "");
        SharedPreferenceUtils.putString("logged_user_details_object",
                stored.replace(user.getData().getValidationKey(), "not-a-key"));
        DashBoardAPI board = dashboard();
        assertFalse("1".equals(board.getStatusCode()));
    }
}
