/*
 * Lists the vendor's locations in the recycler view set up by SwipedRecyclerViewFragment. Both
 * pull-to-refresh (loadData) and onResume call loadLocations, which asks ManageLocationsMapper for
 * the list and hands the reply to one adapter, created on the first usable reply and refilled
 * after that. The add button opens AddLocationsActivity.
 */
package com.veltalia.stashdealvendor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltalia.stashdealvendor.Mapper.ManageLocationsMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.activities.AddLocationsActivity;
import com.veltalia.stashdealvendor.adapters.ManageLocationsAdapter;
import com.veltalia.stashdealvendor.apiCore.LocationsListAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

/**
 * The vendor's locations. The list reloads on every resume, so locations added or edited in other
 * screens show on return.
 */
public class ManageLocationsFragment extends SwipedRecyclerViewFragment {

    private ManageLocationsAdapter locationsAdapter;

    /**
     * A null response is only logged, so the list keeps what it showed before.
     */
    private void loadLocations() {
        new ManageLocationsMapper().loadLocations(new ManageLocationsMapper.ManageLocationsListener() {
            @Override
            public void onLocationsLoaded(LocationsListAPI response) {
                if (response == null || response.getLocations() == null) {
                    Utils.logMessage(R.string.invalid_service_responce);
                } else if (locationsAdapter == null) {
                    locationsAdapter = new ManageLocationsAdapter(response.getLocations());
                    recyclerView.setAdapter(locationsAdapter);
                } else {
                    locationsAdapter.setLocations(response.getLocations());
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // The spinner is stopped before the request goes out rather than when it answers; the null
        // check covers a layout where it has not been set.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        loadLocations();
    }

    @Override
    protected void loadMore() {
        // Locations have no paging, so there is nothing more to load.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_locations, container, false);
        initViews(view);
        // The layout must contain add_location_tv, or findViewById returns null and this call
        // throws.
        view.findViewById(R.id.add_location_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with the application context; the fragment's startActivity still needs
                // it attached to an activity.
                startActivity(new Intent(MyApplication.getContext(), AddLocationsActivity.class));
            }
        });
        hideKeyboard(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadLocations();
    }
}
