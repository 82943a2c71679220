/*
 * Hosts ManageLocationsFragment inside the drawer layout, reusing the deals layout. onCreate sets
 * the layout and then calls setupContent, which wires the drawer and navigation before swapping
 * the fragment in.
 */
package com.veltalia.stashdealvendor.activities;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.fragments.ManageLocationsFragment;

public class ManageLocationsActivity extends AbstractActivity {

    private void showManageLocationsFragment() {
        // replace removes any fragment already in my_framelayout, so the newly created fragment is
        // the only one there.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        ManageLocationsFragment manageLocationsFragment = new ManageLocationsFragment();
        fragmentTransaction.replace(R.id.my_framelayout, manageLocationsFragment);
        fragmentTransaction.commit();
    }

    @Override
    void setupContent() {
        setupDrawer();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        setupSections();
        showManageLocationsFragment();
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen directly and does not call the superclass handler.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares activity_manage_deals with ManageDealsActivity, so that layout must keep the
        // my_framelayout container and nav_view.
        setContentView(R.layout.activity_manage_deals);
        setupContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
