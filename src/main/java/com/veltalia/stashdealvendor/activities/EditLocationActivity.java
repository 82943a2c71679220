/*
 * Shows an editor for the MainLocation passed in the intent under "location_object_key". A valid
 * location sets up the drawer, its navigation listener and the sections, then places an
 * EditLocationFragment holding the location in my_framelayout. Otherwise only an alert dialog is
 * shown and the drawer is left unset.
 */
package com.veltalia.stashdealvendor.activities;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiCore.MainLocation;
import com.veltalia.stashdealvendor.fragments.EditLocationFragment;

public class EditLocationActivity extends AbstractActivity {
    private MainLocation location;

    private void showLocationFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        EditLocationFragment fragment = new EditLocationFragment();
        // The fragment receives the location before the transaction is committed.
        fragment.setLocation(location);
        fragmentTransaction.replace(R.id.my_framelayout, fragment);
        fragmentTransaction.commit();
    }

    @Override
    void setupContent() {
        Object obj = getObjectExtra(getIntent(), "location_object_key");
        if (obj != null && obj instanceof MainLocation) {
            location = (MainLocation) obj;
        }

        // location is only ever assigned from the extra, so a missing or wrongly typed extra
        // leaves it null here.
        if (location == null) {
            showDialog("Alert", "Invalid location details.", true);
        } else {
            setupDrawer();
            NavigationView navigationView =
                    findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            navigationView.setItemIconTintList(null);
            setupSections();

            showLocationFragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain nav_view and my_framelayout, both of which setupContent looks
        // up.
        setContentView(R.layout.activity_manage_deals);

        setupContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
