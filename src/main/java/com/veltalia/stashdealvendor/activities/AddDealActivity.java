/*
 * Collects the first part of a new deal. After loading metadata from the server, it lists deal
 * categories and vendor locations, checks that a title, a category and at least one location are
 * chosen, and stores them in the application-wide deal details. It then opens DealModelActivity
 * with the deal models from the same metadata. Nothing moves forward until the metadata has
 * arrived, because the next-button handler requires it.
 */
package com.veltalia.stashdealvendor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.veltalia.stashdealvendor.Mapper.DealsMetadataMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.adapters.DealCategoryListAdapter;
import com.veltalia.stashdealvendor.adapters.DealLocationsListAdapter;
import com.veltalia.stashdealvendor.apiCore.DealCategory;
import com.veltalia.stashdealvendor.apiCore.DealVendorlocation;
import com.veltalia.stashdealvendor.apiResponce.DealMetadataAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;
import com.veltalia.stashdealvendor.views.MyEditTextWhiteCursorSR;

import java.util.ArrayList;
import java.util.List;

public class AddDealActivity extends AbstractActivity {

    private RecyclerView categoryRecycler;
    private RecyclerView locationsRecycler;
    private DealCategoryListAdapter categoryAdapter;
    private DealLocationsListAdapter locationsAdapter;
    /**
     * Set only by a successful load; once it is set, both adapters also exist, because
     * onMetadataLoaded fills them right after storing it.
     */
    private DealMetadataAPI metadata;
    private MyEditTextWhiteCursorSR titleEditText;

    /*Update location data fetched from server*/
    private void showLocations(List<DealVendorlocation> data) {

        // The first load creates and attaches the adapter; a later load swaps in the new data and
        // refreshes the existing adapter.
        if (locationsAdapter == null) {
            locationsAdapter = new DealLocationsListAdapter(data);
            locationsRecycler.setAdapter(locationsAdapter);
        } else {
            locationsAdapter.setLocations(data);
            locationsAdapter.notifyDataSetChanged();
        }

    }

    /*Update category data fetched from server*/
    private void showCategories(List<DealCategory> data) {
        if (categoryAdapter == null) {
            categoryAdapter = new DealCategoryListAdapter(data);
            categoryRecycler.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.setCategories(data);
            categoryAdapter.notifyDataSetChanged();
        }

    }

    private void bindViews() {
        categoryRecycler = findViewById(R.id.deal_category_list_recycler);
        locationsRecycler = findViewById(R.id.deal_locations_list_recycler);
        titleEditText = findViewById(R.id.deal_title_et);

        categoryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        locationsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The request starts as soon as the lists are bound, and they stay empty until its
        // response is handled.
        loadMetadata();
    }

    private void loadMetadata() {
        DealsMetadataMapper mapper = new DealsMetadataMapper();
        mapper.submit(new DealsMetadataMapper.DealsMetadataListener() {
            @Override
            public void onResult(DealMetadataAPI responce) {
                // Status code "1" means success; a null response or any other code only logs,
                // leaving metadata null so the next button does nothing.
                if (responce == null) {
                    Utils.logMessage(R.string.invalid_service_responce);
                } else if (!responce.getStatusCode().equalsIgnoreCase("1")) {
                    Utils.logMessage(responce.getStatusMessage());
                } else {
                    onMetadataLoaded(responce);
                }
            }
        });
    }

    /**
     * Returns true only when a title is entered and, for each adapter that has been created, a
     * category is chosen and at least one location is selected; when the adapters are missing,
     * those checks are skipped.
     */
    private boolean validateForm() {
        String title = titleEditText.getText().toString();
        if (TextUtils.isEmpty(title)) {
            Utils.logMessage("Please enter Deal title");
        } else if (categoryAdapter != null && categoryAdapter.getCurrentCategory() == null) {
            Utils.logMessage("Please select Category");
        } else if (locationsAdapter != null) {
            ArrayList<DealVendorlocation> selectedLocations = locationsAdapter.getSelectedLocations();
            if (selectedLocations == null || selectedLocations.size() == 0) {
                Utils.logMessage("Please select Locations");
            } else {
                return true;
            }

        } else {

            return true;
        }
        return false;
    }

    @Override
    void setupContent() {
        setupDrawer();

        // The toolbar shows an up arrow with no title, and onSupportNavigateUp maps that arrow to
        // back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");

        bindViews();

        // set  navigation view with drawer toggle
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);

        setupSections();

    }

    public void onMetadataLoaded(DealMetadataAPI responce) {
        metadata = responce;
        showCategories(responce.getCategory());
        showLocations(responce.getVendorLocations());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_deal_main);
        setupContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    public void onNextButtonClick(View view) {
        // The metadata check comes first, so validation and the adapter reads below never run
        // before the adapters exist.
        if (metadata != null && validateForm()) {
            //Collect deal data in the app-wide store for the next screens
            MyApplication.getInstance().getDealDetails().setTitle(titleEditText.getText().toString());
            MyApplication.getInstance().getDealDetails().setCategory(categoryAdapter.getCurrentCategory());
            MyApplication.getInstance().getDealDetails().setVendorLocations(locationsAdapter.getSelectedLocations());

            Intent i = new Intent(this, DealModelActivity.class);
            // The key is passed exactly as spelled, and the next screen must read the same string.
            i.putParcelableArrayListExtra("dealmodeal_obj_key", metadata.getDealModel());
            startActivity(i);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
