/*
 * Shows the image editor for a deal passed in the intent under "manage_deal_obj_key". A valid
 * ManageDeal is handed to a new EditDealImagesFragment placed in my_framelayout, and a missing or
 * wrong extra shows an alert dialog instead.
 */
package com.veltalia.stashdealvendor.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiCore.ManageDeal;
import com.veltalia.stashdealvendor.fragments.EditDealImagesFragment;

public class EditDealImagesActivity extends ImageProcessActivity {
    private ManageDeal deal;

    private void showImagesFragment() {
        // setDeal is called before the commit, so the fragment already holds the deal when it is
        // attached; replace drops any fragment already in the container.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        EditDealImagesFragment fragment = new EditDealImagesFragment();
        fragment.setDeal(deal);
        fragmentTransaction.replace(R.id.my_framelayout, fragment);
        fragmentTransaction.commit();
    }

    @Override
    void setupContent() {
        if (getIntent() != null && getIntent().hasExtra("manage_deal_obj_key")) {
            Object object = getObjectExtra(getIntent(), "manage_deal_obj_key");
            if (object != null && object instanceof ManageDeal) {
                deal = (ManageDeal) object;
                if (deal == null) {
                    showDialog("Alert", "Invalid deal details", true);
                } else {
                    showImagesFragment();
                }
            } else {
                showDialog("Alert", "Invalid deal details", true);
            }
        } else {
            showDialog("Alert", "Invalid deal details", true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout provides my_framelayout, so it must be set before setupContent.
        setContentView(R.layout.activity_edit_images);

        setupContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
