/*
 * Hosts ManageDealsFragment inside the drawer layout. onCreate sets the layout and then calls
 * setupContent, which wires the drawer and navigation before placing the fragment.
 */
package com.veltalia.stashdealvendor.activities;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.fragments.ManageDealsFragment;

public class ManageDealsActivity extends AbstractActivity {

    private void showManageDealsFragment() {
        // Each call commits a new fragment with replace, which removes whatever fragment was
        // already in my_framelayout, including one restored after the activity is recreated.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        ManageDealsFragment manageDealsFragment = new ManageDealsFragment();
        fragmentTransaction.replace(R.id.my_framelayout, manageDealsFragment);
        fragmentTransaction.commit();
    }

    @Override
    void setupContent() {
        setupDrawer();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        setupSections();
        showManageDealsFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_deals);
        setupContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any menu items.
        return true;
    }
}
