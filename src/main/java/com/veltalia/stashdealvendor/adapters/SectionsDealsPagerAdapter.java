/*
 * Supplies two deal tabs to a ViewPager. Position 0 is a DealsFragment built with true and titled
 * "Active Deals"; position 1 is one built with false and titled "Archived Deals". getCount fixes
 * the pages at two, so getItem's else branch serves only position 1. The constructor is protected,
 * so only classes in this package or subclasses can create the adapter.
 */
package com.veltalia.stashdealvendor.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltalia.stashdealvendor.fragments.DealsFragment;

public class SectionsDealsPagerAdapter  extends FragmentPagerAdapter {


    protected SectionsDealsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        if(position==0) {
            DealsFragment currentFragment = new DealsFragment(true);
            return currentFragment;
        }else {
            DealsFragment archivedFragment = new DealsFragment(false);
           return archivedFragment;

        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        switch (position)
        {
            case 0:
                title = "Active Deals";
                break;
            case 1:
                title = "Archived Deals";
                break;
        }
        return title;
    }

    @Override
    public int getCount() {

        return 2;
    }



}
