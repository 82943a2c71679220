/*
 * Turns incoming Firebase Cloud Messaging data messages into system notifications.
 * onMessageReceived reads the JSON string stored under "my_message". handlePayload cleans that
 * string, parses it with parseNotification into a NotificationsListData, and then asks
 * createIntent which screen a tap should open. showNotification builds and posts the notification
 * on the app's channel. The notification id comes from the notification_type value, so types "1"
 * to "5" each keep at most one visible notification, and a newer message of a type replaces the
 * older one.
 */
package com.jalnorix.stashdealvendor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.veltalia.stashdealvendor.activities.DealsActivity;
import com.veltalia.stashdealvendor.activities.LoginActivity;
import com.veltalia.stashdealvendor.activities.MainActivity;
import com.veltalia.stashdealvendor.activities.OrderDetailsActivity;
import com.veltalia.stashdealvendor.activities.Splash;
import com.veltalia.stashdealvendor.apiResponce.NotificationsListData;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.SharedPreferenceUtils;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    //notification types codes
    private static int notificationIdType1 = 344;
    /**
     * Together with notificationIdType1, these fixed ids map types "1" to "5" onto 344 to 348 in
     * showNotification; reusing an id makes the system replace the earlier notification of that
     * type.
     */
    private static int notificationIdType2 = 345;
    private static int notificationIdType3 = 346;
    private static int notificationIdType4 = 347;
    private static int notificationIdType5 = 348;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage != null) {
            if (remoteMessage.getData() != null) {
                // Only the "my_message" key is read and any other data keys are ignored; a missing
                // or empty value means nothing is shown.
                String payLoadString = remoteMessage.getData().get("my_message");
                if (!TextUtils.isEmpty(payLoadString)) {
                    handlePayload(payLoadString);
                }
            }
        }

    }

    /**
     * Parses the payload and shows a notification for it.
     *
     * @param payload JSON payload of the message
     */
    private void handlePayload(String payload) {
        if (!TextUtils.isEmpty(payload)) {
            // Every backslash is removed before parsing, so a payload whose quotes arrive escaped,
            // such as {\"title\":\"Hi\"}, becomes {"title":"Hi"}; backslashes inside values are
            // removed as well.
            payload = payload.replace("\\", "");
            NotificationsListData notificationsListData = null;
            // Stays in use whenever the payload has no readable "title".
            String title = "Stashdeal Vendor";
            try {
                JSONObject jsonObject = new JSONObject(payload);


                // The order matters: the data is parsed before the title is read. A missing
                // "title" therefore throws after notificationsListData is already set, and the
                // notification still appears with the default title. A missing required field
                // inside parseNotification leaves the data null, and nothing is shown.
                notificationsListData = parseNotification(jsonObject);
                title = jsonObject.getString("title");

            } catch (Exception e) {
                // Any parse failure is only printed; the method then goes on with whatever was
                // assigned before the exception.
                e.printStackTrace();
            }

            if (notificationsListData != null) {

                final Intent intent = createIntent(notificationsListData);
                showNotification(title, notificationsListData.getMessage(), notificationsListData.getNotificationType(),intent);
            }

        }
    }

    /**
     * The keys notification_id, notification_type, customer_name, deal_name, amount_settled,
     * message and createdate are required: getString throws JSONException when any of them is
     * absent. vendor_id, order_id, deal_id and process_code are read only when has() finds them,
     * so their setters are otherwise never called.
     */
    private NotificationsListData parseNotification(JSONObject jsonObject) throws Exception {
        NotificationsListData data = new NotificationsListData();

        data.setNotificationId(jsonObject.getString("notification_id"));
        data.setNotificationType(jsonObject.getString("notification_type"));
        if (jsonObject.has("vendor_id")) {
            data.setVendorId(jsonObject.getString("vendor_id"));
        }
        if (jsonObject.has("order_id")) {
            data.setOrderId(jsonObject.getString("order_id"));
        }
        data.setCustomerName(jsonObject.getString("customer_name"));
        if (jsonObject.has("deal_id")) {
            data.setDealId(jsonObject.getString("deal_id"));
        }
        data.setDealName(jsonObject.getString("deal_name"));
        if (jsonObject.has("process_code")) {
            data.setProcessCode(jsonObject.getString("process_code"));
        }
        data.setAmountSettled(jsonObject.getString("amount_settled"));
        data.setMessage(jsonObject.getString("message"));
        data.setCreateDate(jsonObject.getString("createdate"));

        return data;
    }
    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param body FCM message body received.
     */
    private void showNotification(String title, String body, String notificationType, Intent intent) {

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);

        // Every notification uses request code 0, and FLAG_ONE_SHOT lets the pending intent be
        // sent only once. FLAG_UPDATE_CURRENT gives a still unused one of the same screen this
        // message's extras, such as the newest order id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String applicationName = Utils.getStringResource(R.string.app_name);
        String channelDescription = Utils.getStringResource(R.string.default_notification_channel_desc);
        String channelId = Utils.getStringResource(R.string.default_notification_channel_id);


        // Channel creation runs on every notification on API 26 and above, always with the same
        // channel id, name and high importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, applicationName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.setLightColor(Color.CYAN);
            notificationChannel.canShowBadge();
            notificationChannel.setShowBadge(true);

            notificationManager.createNotificationChannel(notificationChannel);
        }


        // The big-text style shows the full body when the notification is expanded, instead of a
        // single truncated line.
        NotificationCompat.BigTextStyle bigTxtStyle = new NotificationCompat.BigTextStyle()
                .bigText(body)
                .setBigContentTitle(title)
                .setSummaryText(body);


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // setAutoCancel removes the notification once it is tapped. PRIORITY_MAX governs how
        // prominently it appears on versions before API 26, where channel importance does not
        // apply.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setStyle(bigTxtStyle)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher));


        // Fallback id for any notification_type other than "1" to "5"; all such messages share it
        // and so replace one another.
        int notificationId = 6734676;

        switch (notificationType) {
            case "1":
                notificationId = notificationIdType1;
                break;

            case "2":
                notificationId = notificationIdType2;
                break;

            case "3":
                notificationId = notificationIdType3;
                break;

            case "4":
                notificationId = notificationIdType4;
                break;

            case "5":
                notificationId = notificationIdType5;
                break;

            default:
                break;
        }
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Builds the tap target from the parsed data. The screen is chosen first by login state, then
     * by notification type. Null data or an unknown type keeps the default Splash target.
     */
    public Intent createIntent(NotificationsListData notificationsListData) {
        Intent intent = new Intent(this, Splash.class);
        if (notificationsListData != null) {
            // A null application context is taken to mean the app is not running, so
            // FLAG_ACTIVITY_NEW_TASK is added for the launch.
            if (MyApplication.getContext() == null) {
                Log.d("FCM", "App is NOT OPEN state");

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                Log.d("FCM", "App is OPEN state");
            }

            String username = SharedPreferenceUtils.getString("username", "");

            // An empty stored username sends every type to LoginActivity, and no extras are added.
            if (TextUtils.isEmpty(username)) {
                intent.setClass(this, LoginActivity.class);
            } else {

                // Routing by type: "1" opens order details, "2", "3" and "5" open the deals
                // screen, and "4" opens the main screen with a flag; for example, type "1" with
                // order_id "55" gives OrderDetailsActivity with order_id_key "55".
                switch (notificationsListData.getNotificationType()) {
                    case "1":
                        intent.setClass(this, OrderDetailsActivity.class);
                        intent.putExtra("order_id_key", notificationsListData.getOrderId());
                        break;

                    case "2":
                    case "3":
                    case "5":
                        intent.setClass(this, DealsActivity.class);
                        break;

                    case "4":
                        intent.setClass(this, MainActivity.class);
                        intent.putExtra("is_open_more_details_key",true);
                        break;

                        default:break;
                }
            }
        }

        return intent;
    }
}
