package com.veltalia.stashdealvendor.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.veltalia.stashdealvendor.application.MyApplication;

/**
 * The app's default shared preferences. They are reached through the application, so services and
 * worker threads can use them while no Activity exists.
 */
public class SharedPreferenceUtils {

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
    }

    /**
     * A null value removes the key.
     */
    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }
}
