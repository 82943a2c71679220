package com.veltalia.stashdealvendor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.SharedPreferenceUtils;

/**
 * Launcher. Sends a logged-in vendor (stored username and user details) to the dashboard and
 * anyone else to login, then finishes. It has no layout.
 */
public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean loggedIn = !TextUtils.isEmpty(SharedPreferenceUtils.getString("username", ""))
                && MyApplication.getInstance().getUserDetails() != null;
        startActivity(new Intent(this, loggedIn ? MainActivity.class : LoginActivity.class));
        finish();
    }
}
