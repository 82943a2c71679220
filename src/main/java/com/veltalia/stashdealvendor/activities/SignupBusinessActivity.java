/*
 * Runs the business step of vendor signup as a chain of two server lookups and a validated
 * hand-off. Vendor metadata is requested first, and its business types fill a spinner that ends
 * with a placeholder entry. Choosing a real type stores its id in the application's signup details
 * at once, shows the category section and requests that type's categories into a recycler list.
 * Next runs hasInvalidField, which writes categories and name into the same shared details before
 * the location step opens. Leaving by back or up clears this step's three fields.
 */
package com.veltalia.stashdealvendor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.veltalia.stashdealvendor.Mapper.CategoryListMapper;
import com.veltalia.stashdealvendor.Mapper.VendorMetadataMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.adapters.CategoryListAdapter;
import com.veltalia.stashdealvendor.adapters.HintAdapter;
import com.veltalia.stashdealvendor.apiCore.BusinessCategory;
import com.veltalia.stashdealvendor.apiCore.Businesstype;
import com.veltalia.stashdealvendor.apiResponce.CategoryListAPI;
import com.veltalia.stashdealvendor.apiResponce.VendorMetadataAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.callbacks.ApiErrorDialogInterface;
import com.veltalia.stashdealvendor.utils.Utils;
import com.veltalia.stashdealvendor.views.CustomSpinnerSelection;
import com.veltalia.stashdealvendor.views.MyEditTextWhiteCursorSR;

import java.util.ArrayList;
import java.util.List;

/**
 * Second signup step. Collects a business type, at least one category and a business name into the
 * application-wide signup details before opening the location step.
 */
public class SignupBusinessActivity extends AbstractActivity {

    private CustomSpinnerSelection businessTypeSpinner;
    private MyEditTextWhiteCursorSR businessNameEt;
    /**
     * Category section stays hidden until a real business type is picked, and is hidden again when
     * a category request fails.
     */
    private LinearLayout categoryLinear;
    private RecyclerView categoryRecycler;
    /**
     * Null until the first category response arrives. After that it is reused for each later type,
     * and hasInvalidField reads its selection.
     */
    private CategoryListAdapter categoryAdapter;


    /**
     * Runs from onCreate after setContentView, because every findViewById here and in initViews
     * needs the layout inflated.
     */
    @Override
    void setupContent() {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // Get a support ActionBar corresponding to this toolbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("");

        initViews();
    }

    private void initViews() {
        businessTypeSpinner = findViewById(R.id.business_type_spinner);
        categoryLinear = findViewById(R.id.business_categiry_linear);
        // Hidden before any request, so an empty category area is not shown while no type is
        // chosen.
        categoryLinear.setVisibility(View.GONE);
        categoryRecycler = findViewById(R.id.category_list_recycler);
        businessNameEt = findViewById(R.id.business_name_et);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        categoryRecycler.setLayoutManager(mLayoutManager);

        // The metadata request starts last, after the spinner, section and recycler are bound, so
        // the callback can fill them.
        loadBusinessTypes();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed clears this step's fields and finishes; returning true marks the up press
        // as handled.
        onBackPressed();
        clearBusinessDetails();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Clears first so the type, categories and name from this screen don't stay in the shared
        // signup details after returning to the earlier step.
        clearBusinessDetails();
        finish();
    }

    /**
     * Each call builds a new mapper and request. A null response or one without data opens a
     * dialog: Retry calls this method again for a fresh request, and Close finishes the screen.
     */
    private void loadBusinessTypes() {
        VendorMetadataMapper metadataMapper = new VendorMetadataMapper();
        metadataMapper.requestVendorMetadata(new VendorMetadataMapper.VendorMetadataListener() {
            @Override
            public void onResult(VendorMetadataAPI responce) {
                if ((responce == null) || (responce.getData() == null)) {
                    showConfirmDialog(Utils.getStringResource(R.string.alert_lbl), Utils.getStringResource(R.string.invalid_service_response_lbl), "Retry", "Close", new ApiErrorDialogInterface() {
                        @Override
                        public void onNegative() {
                            finish();
                        }

                        @Override
                        public void onPositive() {
                            loadBusinessTypes();
                        }
                    });
                } else {
                    showBusinessTypes(responce.getData().getBusinessTypes());
                }
            }
        });
        // Scheduled right after the request starts, not when the response arrives.
        hideKeyboardLater();
    }

    /**
     * Only these three signup fields are reset; everything else in the shared signup details is
     * left as it was.
     */
    private void clearBusinessDetails() {
        MyApplication.getInstance().getSignupDetails().categories = null;
        MyApplication.getInstance().getSignupDetails().idBusinessType = null;
        MyApplication.getInstance().getSignupDetails().businessName = null;
    }

    /**
     * On failure the section is hidden but idBusinessType stays as set by the spinner, and an
     * existing adapter keeps its earlier list.
     */
    private void loadCategories(String busineessId) {
        CategoryListMapper categoryListMapper = new CategoryListMapper(busineessId);
        categoryListMapper.submit(new CategoryListMapper.CategoryListListener() {
            @Override
            public void onResult(CategoryListAPI responce) {
                if ((responce == null) || (responce.getData() == null)) {
                    showMessageResource(R.string.unable_to_get_business_category_list_lbl);
                    categoryLinear.setVisibility(View.GONE);
                } else {
                    showCategories(responce.getData().getCategories());
                }
            }
        });
    }

    /**
     * Returns true at the first failed check, after showing its message. The order is type, then
     * categories, then name. Categories are written to the shared details before the name is
     * checked, so a missing name still leaves them stored.
     */
    private boolean hasInvalidField() {
        if (TextUtils.isEmpty(MyApplication.getInstance().getSignupDetails().idBusinessType)) {
            showMessageResource(R.string.please_select_business_type_lbl);
            return true;
        }

        // A null adapter means no category list has loaded yet, which counts the same as an empty
        // selection.
        if (categoryAdapter == null || categoryAdapter.getSelectedCategories() == null || categoryAdapter.getSelectedCategories().size() == 0) {
            showMessageResource(R.string.please_select_business_category_lbl);
            return true;
        } else {
            MyApplication.getInstance().getSignupDetails().categories = categoryAdapter.getSelectedCategories();
        }

        // TextUtils.isEmpty only rejects null or zero length, so a name made of spaces passes
        // unchanged.
        String bizName = businessNameEt.getText().toString();
        if (TextUtils.isEmpty(bizName)) {
            showMessageResource(R.string.please_enter_business_name_lbl);
            return true;
        }
        MyApplication.getInstance().getSignupDetails().businessName = bizName;
        return false;
    }

    /**
     * Posts to the main-thread Handler and hides the keyboard through the type spinner 500 ms
     * later rather than at once.
     */
    private void hideKeyboardLater() {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyBord(businessTypeSpinner);
            }
        }, 500);
    }

    // Shows Business Types from server
    public void showBusinessTypes(List<Businesstype> businesstypes) {

        // Works on a copy, so adding the placeholder never alters the server's list. A null or
        // empty list leaves only the placeholder.
        final List<Businesstype> list_businessTypes = new ArrayList<>();

        if (businesstypes != null && businesstypes.size() > 0) {
            list_businessTypes.addAll(businesstypes);
        }

        // The placeholder has a name but no type id. It is appended last, so with three types the
        // list holds four entries and the placeholder sits at index 3.
        Businesstype business_type = new Businesstype();
        business_type.setName("Select one");
        list_businessTypes.add(list_businessTypes.size(), business_type);

        final HintAdapter<Businesstype> hintAdapter = new HintAdapter<Businesstype>(MyApplication.getContext(), R.layout.spinner_textview, list_businessTypes);
        hintAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        businessTypeSpinner.setAdapter(hintAdapter);
        // The spinner starts at index hintAdapter.getCount(), the same index the listener below
        // ignores.
        businessTypeSpinner.setSelection(hintAdapter.getCount());
        businessTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The starting index is skipped, so the spinner's first callback and a return to
                // the placeholder change nothing. In that case any idBusinessType stored earlier
                // stays in place.
                if (position != hintAdapter.getCount()) {
                    Businesstype selected_businesstype = list_businessTypes.get(position);
                    if (selected_businesstype != null) {
                        if (categoryLinear != null && categoryLinear.getVisibility() == View.GONE){
                            categoryLinear.setVisibility(View.VISIBLE);;
                        }
                        // Stored before the categories arrive, so a failed category load still
                        // leaves a type id for hasInvalidField.
                        MyApplication.getInstance().getSignupDetails().idBusinessType = selected_businesstype.getTypeId();
                        loadCategories(selected_businesstype.getTypeId());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        hideKeyboardLater();
    }

    // Shows business categories from server
    public void showCategories(List<BusinessCategory> categories) {
        // The first response creates and attaches the adapter. Later responses swap the list into
        // the same adapter and redraw it.
        if (categoryAdapter == null){
            categoryAdapter = new CategoryListAdapter(categories);
            categoryRecycler.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.setCategories(categories);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items inflated gives the toolbar an empty options menu.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_business_main);
        setupContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the keyboard again each time the screen comes back to the front.
        hideKeyboardLater();
    }

    /**
     * Opens the location step only when every field passed and has been written to the shared
     * signup details.
     */
    public void onNextButtonClick(View view) {

        if (!hasInvalidField()) {
            Intent intent = new Intent(SignupBusinessActivity.this, SignupLocationActivity.class);
            // SINGLE_TOP reuses the location screen instead of stacking a second one when it is
            // already at the top of the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }
}
