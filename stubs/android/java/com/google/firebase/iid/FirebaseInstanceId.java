/*
 * Stand-in for Firebase (not served here at a version that has FirebaseInstanceId.getToken). The
 * token belongs to this installation of the app: made at random when first asked for, kept in the
 * app's private storage and the same on every later call, so it differs between devices and installs.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /**
     * Throws IllegalStateException before FirebaseApp.initializeApp, as the real SDK does.
     */
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
    }

    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences store = context.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
            String token = store.getString("token", null);
            if (token == null) {
                token = context.getPackageName() + ":" + UUID.randomUUID();
                store.edit().putString("token", token).apply();
            }
            return token;
        }
    }
}
