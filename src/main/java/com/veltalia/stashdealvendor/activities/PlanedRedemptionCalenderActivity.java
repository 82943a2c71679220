/*
 * Shows planned redemptions in two fragments declared in the layout, a month calendar and a week
 * view, with one visible at a time. setupContent starts with the calendar shown and the week view
 * hidden. The week and month menu items swap the two with a fade, and they refresh the target
 * fragment before showing it. The add button starts AddPlanedRedemptionActivity from whichever
 * fragment is visible. onRestart puts the week view back into three-day mode.
 */
package com.veltalia.stashdealvendor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.fragments.CalenderViewFragment;
import com.veltalia.stashdealvendor.fragments.WeekViewFragment;

public class PlanedRedemptionCalenderActivity extends AbstractActivity {
    /**
     * Both fragments are found by id in setupContent and are never recreated, so the show and hide
     * calls always act on the same two instances.
     */
    private WeekViewFragment weekFragment;
    private CalenderViewFragment calendarFragment;

    @Override
    protected void setupContent() {
        setupDrawer();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The casts require the layout's fragments to be of these types. A missing fragment would
        // give null and fail at hide or show.
        calendarFragment= (CalenderViewFragment) getSupportFragmentManager().findFragmentById(R.id.calender_container_fragment);
        weekFragment = (WeekViewFragment) getSupportFragmentManager().findFragmentById(R.id.week_view_container_fragment);
        fragmentTransaction.hide(weekFragment);
        fragmentTransaction.show(calendarFragment);
        fragmentTransaction.commit();
        setupSections();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean returnMode = false;

        // Selecting this screen's own drawer item only closes the drawer.
        if (id == R.id.planredemption) {
            closeDrawer();
        } else {
            returnMode = super.onNavigationItemSelected(item);
        }
        return returnMode;
    }

    public void onAddRedeemVoucherClick(View view) {
        Intent intent = new Intent(PlanedRedemptionCalenderActivity.this, AddPlanedRedemptionActivity.class);
        // Started from the shown calendar, whose onActivityResult reloads it (code 7345).
        (weekFragment.isHidden() ? calendarFragment : weekFragment).startActivityForResult(intent, 7345);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planed_redemptions_main);
        setupContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_calender, menu);
        updateUserInfo();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;

        int id = item.getItemId();

        if (id == R.id.week_item) {
            // The switch runs only when the target view is hidden, so repeated taps neither
            // re-animate nor re-commit. The three-day mode is set and the week view refreshed
            // before the fragment is shown, so it shows current data.
            if(weekFragment.isHidden()) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.hide(calendarFragment);
                weekFragment.showThreeDayView();
                weekFragment.refresh();
                fragmentTransaction.show(weekFragment);
                fragmentTransaction.commit();
            }
        } else if (id == R.id.month_item) {
            // The calendar is refreshed before it is shown, which mirrors the week branch, and
            // nothing happens when it is already visible.
            if(calendarFragment.isHidden()) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                calendarFragment.refresh();
                fragmentTransaction.show(calendarFragment);
                fragmentTransaction.hide(weekFragment);
                fragmentTransaction.commit();
            }
        } else {
            returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(weekFragment!=null) {

            // The week view is reset to three-day mode each time the activity restarts, whichever
            // fragment is visible.
            weekFragment.showThreeDayView();
        }
    }
}
