/*
 * Supplies two order tabs to a ViewPager. Position 0 is an OrdersFragment built with true and
 * titled "Current Orders"; position 1 is one built with false and titled "Past Orders". getCount
 * fixes the pages at two, and getPageTitle returns null for any other position.
 * FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for that
 * position yet.
 */
package com.veltalia.stashdealvendor.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltalia.stashdealvendor.fragments.OrdersFragment;

public class SectionsPagerAdapter  extends FragmentPagerAdapter {


    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        if(position==0) {
            OrdersFragment currentFragment = new OrdersFragment(true);
            return currentFragment;
        }else {
            OrdersFragment pastFragment = new OrdersFragment(false);
            return pastFragment;

        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        switch (position)
        {
            case 0:
                title = "Current Orders";
                break;
            case 1:
                title = "Past Orders";
                break;
        }
        return title;
    }

    @Override
    public int getCount() {
        return 2;
    }



}
