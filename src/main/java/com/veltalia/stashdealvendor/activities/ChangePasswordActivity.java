/*
 * Shows ChangePasswordFragment inside the shared drawer layout: setupContent wires the navigation
 * drawer and its sections, then places the fragment in the frame container.
 */
package com.veltalia.stashdealvendor.activities;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.fragments.ChangePasswordFragment;

public class ChangePasswordActivity extends AbstractActivity {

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

    private void showChangePasswordFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace removes any fragment already in my_framelayout, so repeated calls leave a single
        // instance.
        ft.replace(R.id.my_framelayout, new ChangePasswordFragment());
        ft.commit();
    }

    @Override
    void setupContent() {
        setupDrawer();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list lets the menu icons keep their own colors.
        navigationView.setItemIconTintList(null);
        setupSections();
        showChangePasswordFragment();
    }
}
