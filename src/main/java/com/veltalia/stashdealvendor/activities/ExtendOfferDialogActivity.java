/*
 * Only inflates extend_offer_layout. setupContent is empty and onCreate does not call it.
 */
package com.veltalia.stashdealvendor.activities;

import android.os.Bundle;

import com.veltalia.stashdealvendor.R;

public class ExtendOfferDialogActivity extends AbstractActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extend_offer_layout);
    }


    @Override
    void setupContent() {

    }
}
