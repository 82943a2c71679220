// Stand-in for Google Play services (com.google.android.gms:play-services-base), which needs the
// Play services app and is not served here for android.support. Receives a PendingResult's result
// on the main thread.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
