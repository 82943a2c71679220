// Stand-in for Google Play services (com.google.android.gms:play-services-base), which needs the
// Play services app and is not served here for android.support. The result of a Play services
// call, carrying its Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
