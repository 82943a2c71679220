/*
 * Stand-in for Firebase (not served here at a version that has FirebaseInstanceIdService). An
 * android Service: an intent with action com.google.firebase.INSTANCE_ID_EVENT calls
 * onTokenRefresh on a worker thread (see FirebaseEventService); tests may also call it directly.
 */
package com.google.firebase.iid;

import android.content.Intent;

public class FirebaseInstanceIdService extends FirebaseEventService {

    public FirebaseInstanceIdService() {
        super("com.google.firebase.INSTANCE_ID_EVENT");
    }

    @Override
    protected void handleEvent(Intent intent) {
        onTokenRefresh();
    }

    /**
     * Called when the token may have changed; FirebaseInstanceId.getInstance().getToken() reads it.
     */
    public void onTokenRefresh() {
    }
}
