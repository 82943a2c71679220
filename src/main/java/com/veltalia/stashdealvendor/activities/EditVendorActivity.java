/*
 * Shows the vendor edit screen inside the activity_manage_deals layout. After the layout is
 * inflated, setupContent sets up the navigation drawer and its item listener, builds the sections
 * and places an EditVendorFragment into the frame layout.
 */
package com.veltalia.stashdealvendor.activities;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.fragments.EditVendorFragment;

public class EditVendorActivity extends AbstractActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_deals);
        setupContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    void setupContent() {
        setupDrawer();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Passing null removes the tint, so menu icons keep their own colours.
        navigationView.setItemIconTintList(null);
        setupSections();
        showVendorFragment();
    }

    private void showVendorFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps out any fragment already in my_framelayout, and each call adds a new
        // EditVendorFragment.
        fragmentTransaction.replace(R.id.my_framelayout,new EditVendorFragment());
        fragmentTransaction.commit();
    }
}
