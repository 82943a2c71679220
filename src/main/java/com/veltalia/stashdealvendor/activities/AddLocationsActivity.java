/*
 * Hosts the add-locations fragment in the manage-deals layout, with the navigation drawer set up
 * around it. onCreate sets the layout first, then setupContent wires the drawer and the navigation
 * view and swaps the fragment into my_framelayout.
 */
package com.veltalia.stashdealvendor.activities;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.fragments.AddLocationsFragment;

public class AddLocationsActivity extends AbstractActivity {
	
	@Override
    void setupContent() {
		setupDrawer();
		NavigationView navigationView = findViewById(R.id.nav_view);
		// The activity registers itself as the listener, so AbstractActivity must implement
		// NavigationView's item-selected listener for this to compile.
		navigationView.setNavigationItemSelectedListener(this);
		// A null tint list keeps each drawer icon in its own colours instead of applying the
		// default tint.
		navigationView.setItemIconTintList(null);
		setupSections();
		showAddLocationsFragment();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before setupContent, which looks up nav_view and
		// my_framelayout.
		setContentView(R.layout.activity_manage_deals);
		setupContent();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}
	
	/**
	 * Only swaps AddLocationsFragment into my_framelayout.
	 */
	private void showAddLocationsFragment() {
		
		FragmentManager fragmentManager = getSupportFragmentManager(); 
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = new AddLocationsFragment();
		transaction.replace(R.id.my_framelayout, fragment);
		transaction.commit();
		
	}
}
