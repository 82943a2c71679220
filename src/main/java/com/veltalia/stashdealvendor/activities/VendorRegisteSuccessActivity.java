/*
 * Shows the registration success screen after signup. setupContent sets up the drawer and
 * navigation view, shows the success fragment and hides the app bar. After 5000 ms it finishes
 * every activity in the task and opens login; back does the same at once. onDestroy removes the
 * pending run, so a screen that has already gone does not start login.
 */
package com.veltalia.stashdealvendor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.fragments.VendorRegisterSuccessFragment;

public class VendorRegisteSuccessActivity extends AbstractActivity {

    /**
     * Created on the main thread, so the delayed run executes there; onDestroy removes whatever
     * this handler still has pending.
     */
    private final Handler handler = new Handler();

    private void showSuccessAndScheduleLogin() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.my_framelayout, new VendorRegisterSuccessFragment());
        fragmentTransaction.commit();

        // 5000 ms later, clears every activity in this task and opens login, unless this screen
        // is gone by then (onDestroy removes the pending run).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishAffinity();
                Intent intent = new Intent(VendorRegisteSuccessActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }, 5000);
    }

    @Override
    void setupContent() {
        // The drawer is set up before the navigation view gets this activity as its item listener.
        setupDrawer();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);

        setupSections();

        showSuccessAndScheduleLogin();

        // The app bar is hidden after the sections are set up, leaving the success fragment alone
        // on screen.
        findViewById(R.id.appbar).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Goes straight to login, so back never returns to the signup steps. The timer is then
        // dropped by onDestroy as the activity is finished.
        finishAffinity();
        Intent intent = new Intent(VendorRegisteSuccessActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_deals);
        setupContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null token removes every callback and message on this handler, including the login
        // timer.
        handler.removeCallbacksAndMessages(null);
    }
}
