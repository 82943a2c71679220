package com.veltalia.stashdealvendor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltalia.stashdealvendor.R;

/**
 * Static page shown after a deal is submitted. It has no data and no actions.
 */
public class AddDealSuccessFragment extends AbstractFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_deal_success, container, false);
    }
}
