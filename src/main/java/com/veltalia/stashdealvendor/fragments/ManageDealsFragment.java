package com.veltalia.stashdealvendor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltalia.stashdealvendor.Mapper.ManageDealsMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.adapters.ManageDealsListAdapter;
import com.veltalia.stashdealvendor.apiResponce.ManageDealsAPI;
import com.veltalia.stashdealvendor.utils.Utils;

/**
 * The vendor's deals with their row actions. The list reloads on every resume, so changes made in
 * the edit, images and offers screens show on return.
 */
public class ManageDealsFragment extends SwipedRecyclerViewFragment {

    private ManageDealsListAdapter dealsAdapter;

    /**
     * A null response is only logged, so the list keeps what it showed before.
     */
    private void loadDeals() {
        new ManageDealsMapper().loadDeals(new ManageDealsMapper.ManageDealListener() {
            @Override
            public void onDealsLoaded(ManageDealsAPI response) {
                if (response == null || response.getDeals() == null) {
                    Utils.logMessage(R.string.invalid_service_responce);
                } else if (dealsAdapter == null) {
                    dealsAdapter = new ManageDealsListAdapter(response.getDeals());
                    recyclerView.setAdapter(dealsAdapter);
                } else {
                    dealsAdapter.setDeals(response.getDeals());
                }
            }
        });
    }

    @Override
    protected void loadData() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        loadDeals();
    }

    @Override
    protected void loadMore() {
        // Deals have no paging, so there is nothing more to load.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_deals, container, false);
        initViews(view);
        hideKeyboard(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDeals();
    }
}
