package com.veltalia.stashdealvendor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.callbacks.AbstractIBinder;
import com.veltalia.stashdealvendor.callbacks.IntentObjectListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers. They fall back to the application context when no Activity is current, so
 * services and worker threads can call them too.
 */
public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * The current Activity, or the application when there is none.
     */
    private static Context getContext() {
        Context context = MyApplication.getContext();
        return context != null ? context : MyApplication.getInstance();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            context = MyApplication.getInstance();
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showNoNetworkToast() {
        showToast(R.string.network_not_available);
    }

    /**
     * Logs the message and shows it to the user. Null or empty messages are ignored.
     */
    public static void logMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            Log.i(TAG, message);
            showToast(message);
        }
    }

    public static void logMessage(int stringResId) {
        logMessage(getStringResource(stringResId));
    }

    public static String getStringResource(int stringResId) {
        return getContext().getString(stringResId);
    }

    public static void showToast(int stringResId) {
        showToast(getStringResource(stringResId));
    }

    public static void showToast(String message) {
        showToast(getContext(), message);
    }

    /**
     * Shows the toast at once on the main thread, and posts it there from any other thread.
     */
    public static void showToast(final Context context, final String message) {
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }

    /**
     * Returns null when the value is null or does not match the pattern.
     */
    public static Date parseDate(String value, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the value unchanged when it does not match fromPattern.
     */
    public static String convertDateFormat(String value, String fromPattern, String toPattern) {
        Date date = parseDate(value, fromPattern);
        return date == null ? value : new SimpleDateFormat(toPattern, Locale.getDefault()).format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" becomes "dd-MM-yyyy h:mm a" and "yyyy-MM-dd" becomes "dd-MM-yyyy";
     * anything else is returned unchanged.
     */
    public static String formatDateTime(String value) {
        Date date = parseDate(value, "yyyy-MM-dd HH:mm:ss");
        return date == null ? convertDateFormat(value, "yyyy-MM-dd", "dd-MM-yyyy")
                : new SimpleDateFormat("dd-MM-yyyy h:mm a", Locale.getDefault()).format(date);
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void callPhone(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            Context context = getContext();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The current FCM token, else the last one stored by the token service; null when neither is
     * known.
     */
    public static String getFirebaseToken() {
        String token = null;
        try {
            token = FirebaseInstanceId.getInstance().getToken();
        } catch (IllegalStateException e) {
            Log.i(TAG, "Firebase is not initialized yet");
        }
        return token != null ? token : SharedPreferenceUtils.getString("fire_base_token_id", null);
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Hands the object over in-process: the extra is a Messenger around an AbstractIBinder that
     * returns it, which AbstractActivity.getObjectExtra unwraps.
     */
    public static Intent putObjectExtra(Intent intent, final Object object, String key) {
        intent.putExtra(key, new Messenger(new AbstractIBinder() {
            @Override
            protected IntentObjectListener getObjectListener() {
                return new IntentObjectListener() {
                    @Override
                    public Object getObject() {
                        return object;
                    }
                };
            }
        }));
        return intent;
    }
}
