package com.veltalia.stashdealvendor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltalia.stashdealvendor.R;

/**
 * Static page shown after a successful vendor signup. It has no data and no actions.
 */
public class VendorRegisterSuccessFragment extends AbstractFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vendor_register_success, container, false);
    }
}
