/*
 * Stand-in for Firebase (not served here at a version that has these classes). An android
 * Service: an intent with action com.google.firebase.MESSAGING_EVENT becomes a RemoteMessage whose
 * data are the intent's string extras, passed to onMessageReceived on a worker thread (see
 * FirebaseEventService); tests may also call onMessageReceived directly.
 */
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseEventService;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends FirebaseEventService {

    public FirebaseMessagingService() {
        super("com.google.firebase.MESSAGING_EVENT");
    }

    @Override
    protected void handleEvent(Intent intent) {
        Map<String, String> data = new HashMap<String, String>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
        onMessageReceived(new RemoteMessage(data));
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
