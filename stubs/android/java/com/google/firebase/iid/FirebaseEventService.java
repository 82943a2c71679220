/*
 * Stand-in for Firebase (not served here): the shared base of FirebaseInstanceIdService and
 * FirebaseMessagingService. As with the real SDK, the host delivers an event by starting the
 * service registered in the manifest with an intent carrying the service's action
 * (com.google.firebase.INSTANCE_ID_EVENT or com.google.firebase.MESSAGING_EVENT); the event is
 * handled on a worker thread, after which the service stops itself.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.FirebaseApp;

public abstract class FirebaseEventService extends Service {

    private final String action;

    protected FirebaseEventService(String action) {
        this.action = action;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent != null && action.equals(intent.getAction())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handleEvent(intent);
                    stopSelf(startId);
                }
            }).start();
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    protected abstract void handleEvent(Intent intent);
}
