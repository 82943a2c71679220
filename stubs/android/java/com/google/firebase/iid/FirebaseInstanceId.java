/*
 * Stand-in for Firebase (not served here at a version that has FirebaseInstanceId.getToken). The
 * token belongs to this device: it is derived from Settings.Secure.ANDROID_ID, so it is stable on
 * a device and differs between devices.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.provider.Settings;

import com.google.firebase.FirebaseApp;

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

    /**
     * Null while the device has no ANDROID_ID, as the real token is null until it is known.
     */
    public String getToken() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? null : context.getPackageName() + ":" + androidId;
    }
}
