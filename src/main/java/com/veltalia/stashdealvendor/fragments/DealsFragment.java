/*
 * A list screen built on the swipe-refresh list base class. Its load and load-more hooks fetch
 * nothing and only stop the refresh spinner. Creating the view inflates the layout, hides the
 * keyboard, then runs the base class's view setup.
 */
package com.veltalia.stashdealvendor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltalia.stashdealvendor.R;

public class DealsFragment extends SwipedRecyclerViewFragment {

    /**
     * Set only by the one-argument constructor; nothing in this class reads it.
     */
    private boolean swipeEnabled;

    public DealsFragment() {

    }

    public DealsFragment(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    protected void loadData() {

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void loadMore() {

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deals, container, false);
        hideKeyboard(view);
        initViews(view);
        return view;
    }
}
