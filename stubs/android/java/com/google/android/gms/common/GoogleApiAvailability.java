// Stand-in for Google Play services (com.google.android.gms:play-services-base), which needs the
// Play services app and is not served here for android.support. Tells whether the services the
// app uses are available: in this build they are provided by the stand-ins themselves (maps drawn
// by a plain view, location read from the platform's LocationManager), so they always are.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** No error of the stand-ins can be fixed by the user. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** A dialog naming the error, or null for SUCCESS. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
