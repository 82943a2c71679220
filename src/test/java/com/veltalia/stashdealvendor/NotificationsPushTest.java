/*
 * Drives the vendor app under Robolectric against a stub server to check the notifications list
 * and how pushed messages are handled. The list tests compare the shown rows with the seed
 * vendor's notifications, which they read from the server state under a lock on server.state()
 * because the stub server also uses that state. The push tests build a data message, and deliver
 * starts whichever service the manifest registers for the event's action. push then reads back the
 * intent that tapping the posted notification would launch.
 */
package com.veltalia.stashdealvendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltalia.stashdealvendor.activities.DealsActivity;
import com.veltalia.stashdealvendor.activities.LoginActivity;
import com.veltalia.stashdealvendor.activities.MainActivity;
import com.veltalia.stashdealvendor.activities.OrderDetailsActivity;
import com.veltalia.stashdealvendor.activities.Splash;
import com.veltalia.stashdealvendor.utils.SharedPreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.State;

/** J34 (notifications list) and J8 (device token and pushed messages), Firebase's part played here. */
public class NotificationsPushTest extends AppTestBase {

    private RecyclerView openNotifications() {
        Activity dashboard = signIn("demovendor", "password123");
        click(dashboard, R.id.notifications_linear);
        RecyclerView list = follow().findViewById(R.id.recycler_view);
        // Returns only once the first page has produced a row, so callers can read row 0 without
        // racing the initial load.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void listComesInPagesOfTwentyAndRefreshStartsAgain() {
        RecyclerView list = openNotifications();
        List<State.Notification> mine = serverNotifications();
        // Only the first page of 20 is loaded at first; mine is sorted newest first, so its head
        // must match row 0.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(mine.get(0).message, messageAt(list, 0));

        // A scroll far past the end reaches the last row, which should load the following page
        // until every one of the vendor's notifications, mine.size() of them, is shown.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == mine.size());
        assertEquals(mine.get(mine.size() - 1).message, messageAt(list, mine.size() - 1));

        State.Notification fresh = new State.Notification();
        fresh.id = "899";
        fresh.vendorId = "101";
        fresh.type = "2";
        fresh.message = "Your deal Sunday Brunch is approved and live again.";
        // Late today, so it is newer than the seed's "today 08:00:00" whatever the hour of the run.
        fresh.date = LocalDate.now() + " 23:59:59";
        // Locked because the stub server reads this list while answering the app's requests.
        synchronized (server.state()) {
            server.state().notifications.add(fresh);
        }
        shadowOf((Activity) list.getContext()).clickMenuItem(R.id.refresh);
        // Refresh must restart from the first page: the count drops back to 20 and the just-added
        // notification, being newest, becomes row 0.
        waitFor(() -> list.getAdapter().getItemCount() == 20 && fresh.message.equals(messageAt(list, 0)));
        // After the refresh, reaching the end asks for the next page again, once.
        int before = server.requestCount();
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == mine.size() + 1);
        // The count is taken just before the scroll, so a page fetched twice would show up as
        // before + 2.
        assertEquals(before + 1, server.requestCount());
    }

    @Test
    public void tapOnAnOrderNotificationOpensThatOrder() {
        RecyclerView list = openNotifications();
        // Takes the first seeded notification of type "1", the type the push tests treat as an
        // order; get() throws if the seed has none.
        State.Notification order = serverNotifications().stream().filter(n -> "1".equals(n.type)).findFirst().get();
        int position = 0;
        // Walks positions until the message matches; itemAt scrolls each position into view, so
        // rows past the first screen can be reached.
        while (!order.message.equals(messageAt(list, position))) {
            position++;
        }
        itemAt(list, position).performClick();
        Activity details = follow();
        assertEquals(OrderDetailsActivity.class, details.getClass());
        // Waits because the details screen fills in the order only after its own request returns.
        waitFor(() -> order.orderId.equals(text(details, R.id.order_id_tv)));
        assertEquals(order.customerName, text(details, R.id.customer_name_tv));
    }

    @Test
    public void tokenRefreshRegistersTheTokenWithTheServer() {
        signIn("demovendor", "password123");
        // Signing in sends the device token; the stored flag shows that the send succeeded before
        // the server's copy for vendor 101 is read.
        waitFor(() -> SharedPreferenceUtils.getBoolean("is_success_to_send_device_token", false));
        String token = server.deviceToken("101");
        assertNotNull(token);
        assertTrue(!token.isEmpty());
        // Simulates a token refresh by starting the service registered for the instance-ID action.
        deliver(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        waitFor(() -> token.equals(SharedPreferenceUtils.getString("fire_base_token_id", null))
                && SharedPreferenceUtils.getBoolean("is_success_to_send_device_token", false));
        // The refreshed token is the same value, so the server's entry for vendor 101 must be
        // unchanged.
        assertEquals(token, server.deviceToken("101"));
    }

    @Test
    public void pushedMessageOfEachKindOpensItsScreen() throws Exception {
        signIn("demovendor", "password123");
        // Each kind posts under its own id: orders 344, deal types 343 + type (type "3" gives
        // 346), settlement 347, and an unknown type 6734676.
        Intent order = push("1", 344);
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1005", order.getStringExtra("order_id_key"));
        // A second order while the first one's notification is still untapped opens the second.
        assertEquals("1006", push("1", "1006", 344).getStringExtra("order_id_key"));
        for (String deals : new String[]{"2", "3", "5"}) {
            assertEquals(DealsActivity.class.getName(), push(deals, 343 + Integer.parseInt(deals)).getComponent().getClassName());
        }
        Intent settled = push("4", 347);
        assertEquals(MainActivity.class.getName(), settled.getComponent().getClassName());
        assertTrue(settled.getBooleanExtra("is_open_more_details_key", false));
        // A type outside the handled kinds falls back to the splash screen.
        assertEquals(Splash.class.getName(), push("9", 6734676).getComponent().getClassName());
    }

    @Test
    public void pushWithNobodyLoggedInOpensLogin() throws Exception {
        // With no vendor signed in, even an order push must lead to the login screen.
        assertEquals(LoginActivity.class.getName(), push("1", 344).getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    /** The seed vendor's notifications, newest first. */
    private List<State.Notification> serverNotifications() {
        List<State.Notification> mine = new ArrayList<>();
        synchronized (server.state()) {
            server.state().notifications.stream().filter(n -> "101".equals(n.vendorId)).forEach(mine::add);
        }
        // Sorting the date text works because "yyyy-MM-dd HH:mm:ss" strings order the same way as
        // the times they name.
        mine.sort(Comparator.comparing((State.Notification n) -> n.date).reversed());
        return mine;
    }

    private static View itemAt(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition is null for rows that are not laid out, so the position
        // is scrolled to and then awaited.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String messageAt(RecyclerView list, int position) {
        return ((TextView) itemAt(list, position).findViewById(R.id.notification_message_tv)).getText().toString();
    }

    /**
     * Pushes a data message of the given type as Firebase does and returns the screen that the
     * posted notification (with the given id) opens.
     */
    private static Intent push(String type, int notificationId) throws Exception {
        // Every push in these tests uses order 1005 unless one is given.
        return push(type, "1005", notificationId);
    }

    /** push(type, notificationId) for the given order. */
    private static Intent push(String type, String orderId, int notificationId) throws Exception {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // Clearing first means getNotification(id) can only return the notification this push
        // posts, not one left by an earlier push with the same id.
        manager.cancelAll();
        // The whole payload goes as one JSON string in the "my_message" extra of the messaging
        // event.
        JSONObject message = new JSONObject().put("notification_id", "77" + type).put("notification_type", type)
                .put("order_id", orderId).put("customer_name", "Karan Singh").put("deal_name", "Weekend Lunch Buffet")
                .put("amount_settled", "0").put("message", "Message of type " + type)
                .put("createdate", "2024-05-01 10:00:00").put("title", "Stashdeal");
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("my_message", message.toString()));
        // The service may post the notification after startCommand returns, hence the wait.
        waitFor(() -> notifications.getNotification(notificationId) != null);
        Notification posted = notifications.getNotification(notificationId);
        assertEquals("Message of type " + type, posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The PendingIntent's saved intent is the one a tap on the notification would start.
        return shadowOf(posted.contentIntent).getSavedIntent();
    }

    /** Starts the app's service that the manifest registers for the intent's action, as Firebase does. */
    @SuppressWarnings("unchecked")
    private static void deliver(Intent event) {
        // Setting the package limits resolution to the app's own services, as an explicit delivery
        // would be.
        event.setPackage(app().getPackageName());
        ResolveInfo service = app().getPackageManager().resolveService(event, 0);
        assertNotNull("no service for " + event.getAction(), service);
        try {
            // The service class comes from the manifest entry; a missing class becomes an
            // AssertionError so the test fails instead of erroring. startCommand is called with
            // flags 0 and start id 1.
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.serviceInfo.name);
            Robolectric.buildService(type, event).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
