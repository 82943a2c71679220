// Stand-in for Google Play services (com.google.android.gms:play-services-base), which needs the
// Play services app and is not served here for android.support. The connection through which the
// location stand-ins are used: connect() connects on the main looper and then calls each
// ConnectionCallbacks.onConnected; disconnect() ends the connection.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final List<Api> apis;
    private final List<ConnectionCallbacks> connectionCallbacks;
    /** Kept as the library does; the stand-in's connection never fails. */
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    private final Runnable connectTask = new Runnable() {
        @Override
        public void run() {
            connecting = false;
            connected = true;
            for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
                if (!connected) {
                    break;
                }
                callbacks.onConnected(null);
            }
        }
    };

    private GoogleApiClient(Builder builder) {
        context = builder.context.getApplicationContext() != null
                ? builder.context.getApplicationContext() : builder.context;
        apis = new ArrayList<>(builder.apis);
        connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
        failedListeners = new ArrayList<>(builder.failedListeners);
    }

    /** Connects; onConnected follows on the main looper. Does nothing when connected or connecting. */
    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        handler.post(connectTask);
    }

    public void disconnect() {
        handler.removeCallbacks(connectTask);
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Whether the client is connected and was built with api. */
    public boolean hasConnectedApi(Api api) {
        return connected && apis.contains(api);
    }

    /** The (application) context the client was built with. */
    public Context getContext() {
        return context;
    }
}
