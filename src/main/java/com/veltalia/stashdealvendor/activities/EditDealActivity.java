/*
 * Edits a deal passed in the intent under "manage_deal_obj_key". setupContent sets up the toolbar
 * and checks the extra. With a valid deal it binds the title field and the location list and
 * requests deal metadata, and only a status of "1" reaches onMetadataLoaded, which stores the
 * metadata, lists the vendor locations, checks the deal's own locations and fills in the title.
 * onSubmitButtonClick needs that metadata and valid input. It then writes the title, the matching
 * category, the selected locations and the matching deal model into the application-wide
 * DealDetails and passes them with the deal id to editDeal.
 */
package com.veltalia.stashdealvendor.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.veltalia.stashdealvendor.Mapper.DealsMetadataMapper;
import com.veltalia.stashdealvendor.Mapper.EditDealMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.adapters.DealLocationsListAdapter;
import com.veltalia.stashdealvendor.apiCore.DealCategory;
import com.veltalia.stashdealvendor.apiCore.DealVendorlocation;
import com.veltalia.stashdealvendor.apiCore.Dealmodeal;
import com.veltalia.stashdealvendor.apiCore.ManageDeal;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.apiResponce.DealMetadataAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.callbacks.ApiErrorDialogInterface;
import com.veltalia.stashdealvendor.core.DealDetails;
import com.veltalia.stashdealvendor.utils.Utils;
import com.veltalia.stashdealvendor.views.MyEditTextWhiteCursorSR;

import java.util.ArrayList;
import java.util.List;

public class EditDealActivity extends AbstractActivity {
    private ManageDeal deal;
    private MyEditTextWhiteCursorSR titleEditText;

    /**
     * Stays null until a metadata reply with status "1" arrives; until then onSubmitButtonClick
     * does nothing.
     */
    private DealMetadataAPI metadata;

    private DealLocationsListAdapter locationsAdapter;
    private RecyclerView locationsRecycler;

    /**
     * On a null response the error dialog's positive button resubmits the same details and id. The
     * negative button does nothing. Any status other than "1" only logs the server message.
     */
    private void editDeal(final DealDetails details, final int dealId) {
        EditDealMapper editDealMapper = new EditDealMapper(details, dealId);
        editDealMapper.submit(new EditDealMapper.EditDealListener() {
            @Override
            public void onResult(AbstractAPIResponse response) {
                if (response == null) {
                    showErrorDialog("Alert",
                            Utils.getStringResource(R.string.invalid_service_responce),
                            new ApiErrorDialogInterface() {
                                @Override
                                public void onNegative() {

                                }

                                @Override
                                public void onPositive() {
                                    editDeal(details, dealId);
                                }
                            });
                } else if (!"1".equalsIgnoreCase(response.getStatusCode())) {
                    Utils.logMessage(response.getStatusMessage());
                } else {
                    showDialog("Success", "Deal changes updated successfully", true);
                }
            }
        });
    }

    /**
     * The first call creates and attaches the adapter; later calls give the existing adapter the
     * new list and redraw it.
     */
    private void showLocations(List<DealVendorlocation> locations) {
        if (locationsAdapter == null) {
            locationsAdapter = new DealLocationsListAdapter(locations);
            locationsRecycler.setAdapter(locationsAdapter);
        } else {
            locationsAdapter.setLocations(locations);
            locationsAdapter.notifyDataSetChanged();
        }
    }

    private void setCategories(List<DealCategory> dealCategories) {

    }

    private void setDealModels(List<Dealmodeal> dealModels) {

    }

    /**
     * A missing extra, or one that isn't a ManageDeal, ends in the alert dialog. The views are
     * bound only on the valid path, so titleEditText and locationsRecycler stay null otherwise.
     */
    private void loadDealFromIntent() {
        if (getIntent() != null && getIntent().hasExtra("manage_deal_obj_key")) {
            Object object = getObjectExtra(getIntent(), "manage_deal_obj_key");
            if (object != null && object instanceof ManageDeal) {
                deal = (ManageDeal) object;
                if (deal == null) {
                    showDialog("Alert", "Invalid deal details", true);
                } else {
                    locationsRecycler = findViewById(R.id.deal_locations_list_recycler);
                    titleEditText = findViewById(R.id.deal_title_et);

                    // The layout manager is set before the metadata request, so the list can lay
                    // out items once the adapter is attached.
                    locationsRecycler.setLayoutManager(new LinearLayoutManager(EditDealActivity.this,
                            LinearLayoutManager.VERTICAL, false));
                    loadDealMetadata();
                }
            } else {
                showDialog("Alert", "Invalid deal details", true);
            }
        } else {
            showDialog("Alert", "Invalid deal details", true);
        }
    }

    private void loadDealMetadata() {
        DealsMetadataMapper dealsMetadataMapper = new DealsMetadataMapper();
        dealsMetadataMapper.submit(new DealsMetadataMapper.DealsMetadataListener() {
            @Override
            public void onResult(DealMetadataAPI response) {
                if (response == null) {
                    Utils.logMessage(R.string.invalid_service_responce);
                } else {
                    // Any other status only logs, and metadata then stays null.
                    if (!response.getStatusCode().equalsIgnoreCase("1")) {
                        Utils.logMessage(response.getStatusMessage());
                    } else {
                        onMetadataLoaded(response);
                    }
                }
            }
        });
    }

    /**
     * Returns false on the first rule that fails and only logs its message. The location rule is
     * skipped while there is no adapter, but onSubmitButtonClick calls this only once metadata is
     * set, and by then onMetadataLoaded has created the adapter.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(titleEditText.getText().toString())) {
            Utils.logMessage("Please enter Deal title");
            return false;
        }

        if (locationsAdapter != null) {
            ArrayList<DealVendorlocation> selectedLocations = locationsAdapter.getSelectedLocations();
            if (selectedLocations == null || selectedLocations.size() == 0) {
                Utils.logMessage("Please select Locations");
                return false;
            }
        }

        return true;
    }

    @Override
    void setupContent() {
        setupToolbar();
        loadDealFromIntent();
    }

    public void onMetadataLoaded(DealMetadataAPI metadata) {
        this.metadata = metadata;
        setCategories(metadata.getCategory());
        showLocations(metadata.getVendorLocations());
        setDealModels(metadata.getDealModel());

        // showLocations runs first, so locationsAdapter exists before the deal's saved location
        // ids are checked.
        if (deal != null) {
            locationsAdapter.checkLocations(deal.getVendorLocationIds());
            titleEditText.setText(deal.getName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first, since setupContent finds its views in it.
        setContentView(R.layout.activity_edit_deal_main);

        setupContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void onSubmitButtonClick(View view) {
        if (metadata != null && isInputValid()) {
            MyApplication.getInstance().getDealDetails().setTitle(titleEditText.getText().toString());

            List<DealCategory> categories = metadata.getCategory();
            // A probe object carrying only the deal's category id; indexOf finds the entry through
            // DealCategory.equals. With no match or an exception, setCategory is not called and
            // DealDetails keeps whatever category it already held.
            DealCategory category = new DealCategory();
            category.setCategoryId(deal.getCategoryIds());
            try {
                int index = categories.indexOf(category);
                if (index != -1) {
                    MyApplication.getInstance().getDealDetails().setCategory(categories.get(index));
                }
            } catch (Exception e) {

            }

            MyApplication.getInstance().getDealDetails().setVendorLocations(locationsAdapter.getSelectedLocations());

            List<Dealmodeal> dealmodeals = metadata.getDealModel();
            // The same lookup for the deal model, by model id.
            Dealmodeal dealmodeal = new Dealmodeal();
            dealmodeal.setModelId(deal.getDealModelId());
            try {
                int index = dealmodeals.indexOf(dealmodeal);
                if (index != -1) {
                    MyApplication.getInstance().getDealDetails().setDealModeal(dealmodeals.get(index));
                }
            } catch (Exception e) {

            }

            // getDealId must hold a decimal integer, for example "42" gives 42; otherwise parseInt
            // throws here before any request is sent.
            editDeal(MyApplication.getInstance().getDealDetails(),
                    Integer.parseInt(deal.getDealId()));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
