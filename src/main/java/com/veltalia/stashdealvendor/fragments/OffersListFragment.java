package com.veltalia.stashdealvendor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltalia.stashdealvendor.Mapper.DealOfferListMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.activities.AddAnotherOffersActivity;
import com.veltalia.stashdealvendor.adapters.DealOffersAdapter;
import com.veltalia.stashdealvendor.apiResponce.DealOffersListAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

/**
 * One deal's offers. setDealDetails must be called before the fragment is shown. The list reloads
 * on every resume, so offers added or edited in other screens show on return.
 */
public class OffersListFragment extends SwipedRecyclerViewFragment {

    private String dealId;
    private String dealModelId;
    private DealOffersAdapter offersAdapter;

    public void setDealDetails(String dealId, String dealModelId) {
        this.dealId = dealId;
        this.dealModelId = dealModelId;
    }

    /**
     * A null response is only logged, so the list keeps what it showed before.
     */
    private void loadOffers() {
        new DealOfferListMapper(dealId).submit(new DealOfferListMapper.DealOfferListListener() {
            @Override
            public void onResult(DealOffersListAPI response) {
                if (response == null || response.getOffersList() == null) {
                    Utils.logMessage(R.string.invalid_service_responce);
                } else if (offersAdapter == null) {
                    offersAdapter = new DealOffersAdapter(response.getOffersList());
                    recyclerView.setAdapter(offersAdapter);
                } else {
                    offersAdapter.setOffers(response.getOffersList());
                }
            }
        });
    }

    @Override
    protected void loadData() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        loadOffers();
    }

    @Override
    protected void loadMore() {
        // Offers have no paging, so there is nothing more to load.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offers_list, container, false);
        initViews(view);
        view.findViewById(R.id.add_offer_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddAnotherOffersActivity reads the deal under these two keys.
                Intent intent = new Intent(MyApplication.getContext(), AddAnotherOffersActivity.class);
                intent.putExtra("deal_id_key", dealId);
                intent.putExtra("deal_model_id", dealModelId);
                startActivity(intent);
            }
        });
        hideKeyboard(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadOffers();
    }
}
