// Part of the stand-in replacement of the app's backend (stubs/server). This file: device token
// registration and the vendor's notification list.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

final class NotificationsApi {

    static void register(StubServer s) {
        s.route("/api/system.json/saveDeviceToken", StubServer.Kind.TOP, true, NotificationsApi::saveToken);
        s.route("/api/notification.json/getPushNotifications", StubServer.Kind.LIST, true, NotificationsApi::list);
    }

    /** Records the token for the session's vendor (readable via StubServer.deviceToken). */
    static JsonObject saveToken(StubServer.Req r) {
        String token = r.str("device_token", null);
        if (token == null) {
            return fail("device_token is required.");
        }
        String vendorId = r.str("vendor_id", r.vendor.id);
        if (!vendorId.equals(r.vendor.id)) {
            return fail("vendor_id does not match the signed-in vendor.");
        }
        r.state.deviceTokens.put(r.vendor.id, token);
        System.out.println("Device token for vendor " + r.vendor.id + " (" + r.str("device_type", "?") + "): " + token);
        return ok("Device token saved.");
    }

    /** Newest first, Limit (default 20) / Page (from 1); always a "data" array. */
    static JsonObject list(StubServer.Req r) {
        List<State.Notification> mine = new ArrayList<>();
        for (State.Notification n : r.state.notifications) {
            if (n.vendorId.equals(r.vendor.id)) {
                mine.add(n);
            }
        }
        mine.sort(Comparator.comparing((State.Notification n) -> n.date)
                .thenComparingInt(n -> State.amount(n.id)).reversed());
        List<JsonObject> page = new ArrayList<>();
        for (State.Notification n : DealsApi.page(mine, r)) {
            page.add(obj("notification_id", n.id, "notification_type", n.type, "order_id", n.orderId,
                    "vendor_id", n.vendorId, "customer_name", n.customerName, "deal_id", n.dealId,
                    "deal_name", n.dealName, "process_code", n.processCode, "amount_settled", n.amountSettled,
                    "message", n.message, "createdate", n.date));
        }
        return ok(page.size() + " notifications", "data", page);
    }
}
