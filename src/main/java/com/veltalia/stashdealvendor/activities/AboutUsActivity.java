/*
 * Shows the about screen inside the shared navigation drawer. onCreate inflates the layout and
 * then runs setupContent, which wires the drawer, this navigation listener and the base activity's
 * sections. Picking the about item here only closes the drawer, and any other item goes to the
 * base handler.
 */
package com.veltalia.stashdealvendor.activities;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;

import com.veltalia.stashdealvendor.R;

public class AboutUsActivity extends AbstractActivity implements NavigationView.OnNavigationItemSelectedListener{
	
	@Override protected void setupContent() {
		setupDrawer();
		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		// Passing null removes the tint, so the menu icons are drawn in their own colours.
		navigationView.setItemIconTintList(null);
		setupSections();
	}
	@Override public boolean onNavigationItemSelected(MenuItem item) {
		boolean	retVal = false;
		switch (item.getItemId()) {
			case R.id.about:
				closeDrawer();
				break;
			default:
				retVal = super.onNavigationItemSelected(item);
				break;
		}
		return retVal;
	}
	/**
	 * Back first closes an open drawer, and only a closed drawer lets the activity handle back as
	 * usual.
	 */
	@Override public void onBackPressed() {
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us_main1);
		// This runs after setContentView because its findViewById calls need the inflated layout.
		setupContent();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// This overrides the base version, so no menu is inflated. It only refreshes the vendor
		// entity name, and it redirects to login when no user is stored.
		updateUserInfo();
		return true;
	}
}
