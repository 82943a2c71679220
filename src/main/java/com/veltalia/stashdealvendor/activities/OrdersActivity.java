/*
 * Hosts the orders screen, where a tab strip is linked to a ViewPager whose pages come from a
 * SectionsPagerAdapter, together with the navigation drawer. setupContent finds the pager, wires
 * the drawer and tabs, and attaches a first adapter. The refresh menu item calls setupPagerAdapter
 * again, so the pager receives a brand-new adapter. Choosing this screen's own drawer item only
 * closes the drawer.
 */
package com.veltalia.stashdealvendor.activities;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.adapters.SectionsPagerAdapter;

public class OrdersActivity extends AbstractActivity {
    /**
     * The adapter that provides fragments for each of the sections.
     */
    private SectionsPagerAdapter pagerAdapter;
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager viewPager;

    /**
     * Each call builds a new adapter on the support fragment manager and replaces the pager's
     * current one. It is used both at startup and for refresh.
     */
    private void setupPagerAdapter() {
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void setupContent() {
        // The pager must be found before the tabs are linked to it. The adapter is attached later
        // by setupPagerAdapter.
        viewPager = findViewById(R.id.container);
        setupDrawer();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list makes the drawer show the icons in their own colors.
        navigationView.setItemIconTintList(null);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        hideKeyBord(viewPager);
        setupPagerAdapter();
        setupSections();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean returnMode = false;

        // Orders is the current screen, so selecting it only closes the drawer and returns false.
        // Every other item goes to the base class.
        if (id == R.id.orders) {
            closeDrawer();
        } else {
            returnMode = super.onNavigationItemSelected(item);
        }
        return returnMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        setupContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        updateUserInfo();
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            case R.id.refresh:
                // Refresh rebuilds the pages by attaching a fresh adapter, and the click is
                // reported as handled.
                setupPagerAdapter();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }
}
