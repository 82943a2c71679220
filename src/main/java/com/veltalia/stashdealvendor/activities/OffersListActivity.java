/*
 * Opens OffersListFragment for one deal. Both the deal_id_key and deal_model_id string extras must
 * be present and not empty, and otherwise an alert is shown through showDialog. setupContent sets
 * up the toolbar before loading the fragment.
 */
package com.veltalia.stashdealvendor.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.fragments.OffersListFragment;

public class OffersListActivity extends AbstractActivity {

    private void loadOffersFragment() {
        // A deal id that is missing or empty gives "Invalid deal id details". An id with a model
        // that is missing or empty gives "Invalid deal model id details". setDealDetails gives the
        // fragment both values before the transaction is committed.
        if (getIntent() != null && getIntent().hasExtra("deal_id_key")) {
            String dealId = getIntent().getStringExtra("deal_id_key");
            if (TextUtils.isEmpty(dealId)) {
                showDialog("Alert", "Invalid deal id details", true);
            } else if (getIntent() != null && getIntent().hasExtra("deal_model_id")) {
                String model = getIntent().getStringExtra("deal_model_id");
                if (TextUtils.isEmpty(model)) {
                    showDialog("Alert", "Invalid deal model id details", true);
                } else {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    OffersListFragment offersListFragment = new OffersListFragment();
                    offersListFragment.setDealDetails(dealId, model);
                    fragmentTransaction.replace(R.id.my_framelayout, offersListFragment);
                    fragmentTransaction.commit();
                }
            } else {
                showDialog("Alert", "Invalid deal model id details", true);
            }
        } else {
            showDialog("Alert", "Invalid deal id details", true);
        }
    }

    @Override
    void setupContent() {
        setupToolbar();
        loadOffersFragment();
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen directly and does not call the superclass handler.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses activity_manage_deals for its my_framelayout container.
        setContentView(R.layout.activity_manage_deals);
        setupContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
