/*
 * Loads the signed-in vendor's saved details, fills an edit form with them, checks the edited
 * input and sends it to the server. When the view is built, the fragment clears the
 * application-wide signup details object and requests the vendor details. The response fills the
 * business type and state spinners, and one second later it fills the text fields. Choosing a
 * business type loads its categories, and choosing a state loads its cities, so these lists arrive
 * through a chain of callbacks. The signup details object held by MyApplication is shared state:
 * the spinner listeners, the validation and the edit request all read or write it. On submit, each
 * field that passes validation is copied into that object, and the edit request is sent only when
 * every check passes.
 */
package com.veltalia.stashdealvendor.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.veltalia.stashdealvendor.Mapper.CategoryListMapper;
import com.veltalia.stashdealvendor.Mapper.CityListMapper;
import com.veltalia.stashdealvendor.Mapper.EditVendorMapper;
import com.veltalia.stashdealvendor.Mapper.VendorDetailsMapper;
import com.veltalia.stashdealvendor.Mapper.VendorMetadataMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.activities.GoogleMapAddAddressActivity;
import com.veltalia.stashdealvendor.activities.MainActivity;
import com.veltalia.stashdealvendor.adapters.CategoryListAdapter;
import com.veltalia.stashdealvendor.adapters.HintAdapter;
import com.veltalia.stashdealvendor.apiCore.BusinessCategory;
import com.veltalia.stashdealvendor.apiCore.Businesstype;
import com.veltalia.stashdealvendor.apiCore.Citylist;
import com.veltalia.stashdealvendor.apiCore.State;
import com.veltalia.stashdealvendor.apiCore.Vendordetail;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIData;
import com.veltalia.stashdealvendor.apiResponce.CategoryListAPI;
import com.veltalia.stashdealvendor.apiResponce.CityListAPI;
import com.veltalia.stashdealvendor.apiResponce.VendorDetailsAPI;
import com.veltalia.stashdealvendor.apiResponce.VendorMetadataAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.callbacks.ApiErrorDialogInterface;
import com.veltalia.stashdealvendor.core.GeoDataGoogleMap;
import com.veltalia.stashdealvendor.utils.Utils;
import com.veltalia.stashdealvendor.views.CustomSpinnerSelection;
import com.veltalia.stashdealvendor.views.MyEditTextWhiteCursorSR;
import com.veltalia.stashdealvendor.views.MyTextViewSR;

import java.util.ArrayList;
import java.util.List;

/**
 * Form screen for editing an existing vendor. Most of its data comes in through asynchronous
 * mapper callbacks, and the results are kept both in fields here and in the signup details held by
 * MyApplication.
 */
public class EditVendorFragment extends AbstractFragment {

    private MyTextViewSR submitTextView;
    private MyEditTextWhiteCursorSR emailAddressField;
    private MyEditTextWhiteCursorSR userNameField;
    private MyEditTextWhiteCursorSR contactPersonField;
    private MyEditTextWhiteCursorSR contactPhoneField;
    /**
     * Spinner of business types. Its last entry is a "Select one" placeholder that
     * showBusinessTypes appends, so the real types sit at indexes 0 to n-1.
     */
    private CustomSpinnerSelection businessTypeSpinner;
    /**
     * Hidden in bindViews and shown once a business type is selected. It is hidden again when the
     * category request fails.
     */
    private LinearLayout businessCategoryLayout;
    private RecyclerView categoryListRecycler;
    private MyEditTextWhiteCursorSR businessNameField;
    /**
     * Created empty in bindViews so that loadBusinessCategories and populateVendorDetails can call
     * it before any category list has arrived.
     */
    private CategoryListAdapter categoryAdapter;

    private CustomSpinnerSelection stateSpinner;
    private CustomSpinnerSelection citySpinner;
    /**
     * Container for the city spinner. It stays hidden until a state is selected and is hidden
     * again if the city list cannot be loaded.
     */
    private LinearLayout cityLayout;
    private LinearLayout locationLayout;
    private MyTextViewSR locationNameView;
    private MyEditTextWhiteCursorSR pincodeField;

    /**
     * Map location for the vendor. It is built from the saved details or picked up in onResume,
     * and validateInputs rejects the form while it is null.
     */
    private GeoDataGoogleMap geoData;
    /**
     * Id of the state chosen in the state spinner, or null when the placeholder or nothing is
     * chosen. validateInputs checks it before it copies the value into the signup details.
     */
    private String selectedStateId;
    /**
     * Id of the chosen city. It is set by the city spinner listener or by the preselection in
     * showCities, and it is cleared whenever a new city list is shown.
     */
    private String selectedCityId;
    /**
     * Backing lists for the three spinners. In each list the placeholder entry is last, and the
     * spinner listeners index into these lists by position.
     */
    private ArrayList<Businesstype> businessTypes;
    private ArrayList<State> states;
    private ArrayList<Citylist> cities;
    /**
     * Categories saved on the vendor, kept so they can be ticked again when a category list
     * arrives after populateVendorDetails has run.
     */
    private List<BusinessCategory> vendorCategories;

    /**
     * Builds the state spinner listener around the adapter of the current state list, so the
     * placeholder position is compared against that same adapter.
     */
    private AdapterView.OnItemSelectedListener createStateSelectionListener(final HintAdapter adapter) {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Cleared first so that landing on the placeholder leaves no state chosen and
                // validation then asks for one.
                selectedStateId = null;
                // The spinner starts at position adapter.getCount() in showStates, which is the
                // placeholder. That position is skipped so that only real states trigger a city
                // load.
                if (position != adapter.getCount()) {
                    State selectedItem = states.get(position);
                    // Passes the city id from the signup details along. The delayed runnable in
                    // showStates sets it just before it selects the saved state, so the matching
                    // city is preselected when the city list arrives.
                    selectState(selectedItem, MyApplication.getInstance().getSignupDetails().city);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };
    }

    /**
     * Reacts to a chosen business type. It shows the category area, records the type id in the
     * signup details and requests that type's categories. A null item changes nothing.
     */
    private void selectBusinessType(Businesstype selectedItem) {
        if (selectedItem != null) {
            if (businessCategoryLayout != null) {
                if (businessCategoryLayout.getVisibility() == View.GONE)
                    businessCategoryLayout.setVisibility(View.VISIBLE);
            }
            // validateInputs later checks this id, not the spinner position, to decide whether a
            // business type was chosen.
            MyApplication.getInstance().getSignupDetails().idBusinessType = selectedItem.getTypeId();
            loadBusinessCategories(selectedItem.getTypeId());
        }
    }

    /**
     * Records the chosen state both locally and in the signup details, reveals the city area and
     * requests the state's cities. It forwards cityId so the right city can be preselected once
     * the list arrives.
     */
    private void selectState(State selectedItem, final String cityId) {
        if (selectedItem != null) {
            selectedStateId = selectedItem.getStateId();
            if (cityLayout != null)
                if (cityLayout.getVisibility() == View.GONE)
                    cityLayout.setVisibility(View.VISIBLE);
            MyApplication.getInstance().getSignupDetails().state = selectedItem.getStateId();
            loadCities(selectedItem.getStateId(), cityId);
        }
    }

    /**
     * Asks the server for the cities of one state. On success the list goes to showCities together
     * with cityId for preselection; on a null response or missing data, a message is logged and
     * the city area is hidden.
     */
    private void loadCities(String stateId, final String cityId) {
        new CityListMapper(stateId).submit(new CityListMapper.CityListListener() {
            @Override
            public void onResult(CityListAPI apiResponse) {
                if (apiResponse != null && apiResponse.getData() != null) {
                    showCities(apiResponse.getData().getCities(), cityId);
                } else {
                    Utils.logMessage(R.string.unable_to_get_city_list_lbl);
                    cityLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Looks up every view, wires the click handlers and starts loading the vendor details. The
     * signup details are reset first, so values from an earlier form do not leak into this edit.
     */
    private void bindViews(View rootView) {
        MyApplication.getInstance().setSignupDetails(null);
        submitTextView = rootView.findViewById(R.id.submit_tv);
        emailAddressField = rootView.findViewById(R.id.email_address);
        userNameField = rootView.findViewById(R.id.user_name_et);
        contactPersonField = rootView.findViewById(R.id.contact_person_et);
        contactPhoneField = rootView.findViewById(R.id.contact_phone_et);
        businessTypeSpinner = rootView.findViewById(R.id.business_type_spinner);
        businessCategoryLayout = rootView.findViewById(R.id.business_categiry_linear);
        // The category and city sections start hidden and appear only after a business type or
        // state has been chosen.
        businessCategoryLayout.setVisibility(View.GONE);
        categoryListRecycler = rootView.findViewById(R.id.category_list_recycler);
        businessNameField = rootView.findViewById(R.id.business_name_et);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getContext(), LinearLayoutManager.VERTICAL, false);
        categoryListRecycler.setLayoutManager(layoutManager);
        locationNameView = rootView.findViewById(R.id.location_name_tv);
        pincodeField = rootView.findViewById(R.id.pincode_et);
        stateSpinner = rootView.findViewById(R.id.state_spinner);
        citySpinner = rootView.findViewById(R.id.city_spinner);
        cityLayout = rootView.findViewById(R.id.city_linear);
        cityLayout.setVisibility(View.GONE);
        locationLayout = rootView.findViewById(R.id.location_linear);
        // Tapping the location row opens the map screen, and onResume picks up the geo data that
        // MyApplication holds when this screen comes back.
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GoogleMapAddAddressActivity.class);
                startActivity(intent);
            }
        });
        categoryAdapter = new CategoryListAdapter(new ArrayList<BusinessCategory>());
        categoryListRecycler.setAdapter(categoryAdapter);
        // Starts the request chain that fills the form. The adapters and layout manager above must
        // already be set because the callbacks use them.
        loadVendorDetails();
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitButtonClick(view);
            }
        });
    }

    /**
     * Fetches the categories for one business type id and puts them into the recycler. On failure
     * it logs a message and hides the category section instead of keeping an old list on screen.
     */
    private void loadBusinessCategories(String businessTypeId) {
        new CategoryListMapper(businessTypeId).submit(new CategoryListMapper.CategoryListListener() {
            @Override
            public void onResult(CategoryListAPI apiResponse) {
                if (apiResponse != null && apiResponse.getData() != null) {
                    showBusinessCategories(apiResponse.getData().getCategories());
                    // The vendor's categories, when the list arrives after the form was filled.
                    categoryAdapter.selectCategories(vendorCategories);
                } else {
                    Utils.logMessage(R.string.unable_to_get_business_category_list_lbl);
                    businessCategoryLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends the collected signup details as the edit request. There are three outcomes: a null
     * response only logs a retry message, and any status code other than "1" (compared
     * case-insensitively) shows the server's message in an alert.
     */
    private void submitEdit() {
        new EditVendorMapper(MyApplication.getInstance().getSignupDetails()).submit(new EditVendorMapper.EditVendorListener() {
            @Override
            public void onResult(AbstractAPIData apiResponse) {
                if (apiResponse == null) {
                    Utils.logMessage("Unable to Edit vendor,Please try again");
                } else if (!apiResponse.getStatusCode().equalsIgnoreCase("1")) {
                    showMessageDialog("Alert", apiResponse.getStatusMessage(), false);
                } else {
                    Utils.logMessage(apiResponse.getStatusMessage());
                    // On success the shared signup details and map data are cleared so that a
                    // later form starts empty.
                    MyApplication.getInstance().setSignupDetails(null);
                    MyApplication.getInstance().setGeoDataGoogleMap(null);
                    showErrorDialog("Success", "Successfully modified vendor details", new ApiErrorDialogInterface() {
                        @Override
                        public void onNegative() {

                        }

                        @Override
                        public void onPositive() {
                            ((Activity) MyApplication.getContext()).finishAffinity();
                            Intent intent = new Intent(MyApplication.getContext(), MainActivity.class);
                            startActivity(intent);
                        }
                    });

                }
            }
        });
    }

    /**
     * Requests the vendor record. A null response, a missing list or an empty list shows a confirm
     * dialog whose positive button calls this method again, so the user can retry without a limit.
     */
    private void loadVendorDetails() {
        new VendorDetailsMapper().requestVendorDetails(new VendorDetailsMapper.VendorDetailsListener() {
            @Override
            public void onResult(VendorDetailsAPI apiResult) {
                if (apiResult == null || apiResult.getVendorDetails() == null || apiResult.getVendorDetails().size() == 0) {
                    showConfirmDialog(Utils.getStringResource(R.string.alert_lbl), Utils.getStringResource(R.string.invalid_service_response_lbl), new ApiErrorDialogInterface() {
                        @Override
                        public void onNegative() {
                        }

                        @Override
                        public void onPositive() {
                            loadVendorDetails();
                        }
                    });
                } else {
                    // Only the first entry of the returned vendor list is used to fill the form.
                    final Vendordetail vendorDetails = apiResult.getVendorDetails().get(0);
                    // The business types and states that arrive with the vendor record are shown
                    // with the vendor's saved ids so they can be preselected.
                    showBusinessTypes(apiResult.getBusinessTypes(), vendorDetails.getBusinessTypeId());
                    showStates(apiResult.getStates(), vendorDetails.getStateId(), vendorDetails.getCityId());
                    // The fetching dialog stays up until the delayed fill below has run, one
                    // second after the spinners were set up.
                    MyApplication.showFetchingDialog();
                    // Fill the form once the spinners have had time to settle
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            populateVendorDetails(vendorDetails);
                            MyApplication.hideProgress();

                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Checks the form fields in a fixed order and stops at the first one that fails, logging a
     * message for it. It returns true when something is invalid, so callers act only on false.
     * Each field that passes is written into the signup details before the next one is checked, so
     * a failed check leaves the earlier fields already stored.
     */
    private boolean validateInputs() {
        boolean isInvalid = true;
        String emailId = emailAddressField.getText().toString();
        if (TextUtils.isEmpty(emailId)) {
            Utils.logMessage(R.string.please_enter_email_adress_lbl);
        } else if (!Utils.isValidEmail(emailId)) {
            Utils.logMessage(R.string.please_enter_valid_email_adress_lbl);
        } else {
            MyApplication.getInstance().getSignupDetails().email = emailId;
            String userName = userNameField.getText().toString();
            if (TextUtils.isEmpty(userName)) {
                Utils.logMessage(R.string.please_enter_user_name_lbl);
            } else {
                MyApplication.getInstance().getSignupDetails().username = userName;
                String contactPerson = contactPersonField.getText().toString();
                if (TextUtils.isEmpty(contactPerson)) {
                    Utils.logMessage(R.string.please_enter_contact_person_lbl);
                } else {
                    MyApplication.getInstance().getSignupDetails().contactPerson = contactPerson;
                    String contactPhone = contactPhoneField.getText().toString();
                    if (TextUtils.isEmpty(contactPhone)) {
                        Utils.logMessage(R.string.please_enter_contact_phone_lbl);
                    } else if (contactPhone.length() != 10) {
                        Utils.logMessage(R.string.please_enter_valid_contact_phone_lbl);
                    } else {
                        MyApplication.getInstance().getSignupDetails().contactNumber = contactPhone;
                        // The business type is read from the signup details, where
                        // selectBusinessType stores it, and not from the spinner.
                        if (TextUtils.isEmpty(MyApplication.getInstance().getSignupDetails().idBusinessType)) {
                            Utils.logMessage(R.string.please_select_business_type_lbl);
                        } else {
                            // At least one category must be ticked in the adapter. An empty
                            // selection and a null selection are rejected alike.
                            if (categoryAdapter.getSelectedCategories() == null || categoryAdapter.getSelectedCategories().size() == 0) {
                                Utils.logMessage(R.string.please_select_business_category_lbl);
                            } else {
                                MyApplication.getInstance().getSignupDetails().categories = categoryAdapter.getSelectedCategories();
                                String businessName = businessNameField.getText().toString();
                                if (TextUtils.isEmpty(businessName)) {
                                    Utils.logMessage(R.string.please_enter_business_name_lbl);
                                } else {
                                    MyApplication.getInstance().getSignupDetails().businessName = businessName;
                                    // The state and city come from the ids that the spinner
                                    // listeners set. A placeholder selection leaves these ids
                                    // null, so the check fails.
                                    if (TextUtils.isEmpty(selectedStateId)) {
                                        Utils.logMessage(R.string.please_select_state_lbl);
                                    } else {
                                        MyApplication.getInstance().getSignupDetails().state = selectedStateId;
                                        if (TextUtils.isEmpty(selectedCityId)) {
                                            Utils.logMessage(R.string.please_select_city_lbl);
                                        } else {
                                            MyApplication.getInstance().getSignupDetails().city = selectedCityId;
                                            String pincode = pincodeField.getText().toString();
                                            if (TextUtils.isEmpty(pincode)) {
                                                Utils.logMessage(R.string.please_enter_pincode_lbl);
                                            } else if (!pincode.matches("[0-9]+") || pincode.length() != 6) {
                                                Utils.logMessage(R.string.please_enter_valid_pincode_lbl);
                                            } else {
                                                MyApplication.getInstance().getSignupDetails().pincode = pincode;
                                                String locationName = locationNameView.getText().toString();
                                                // Both the geo data object and the shown location
                                                // text are required, because either one can be
                                                // missing depending on whether details loaded or the
                                                // map was used.
                                                if (geoData == null || TextUtils.isEmpty(locationName)) {
                                                    Utils.logMessage(R.string.please_select_location_from_map_lbl);
                                                } else {
                                                    MyApplication.getInstance().getSignupDetails().dataGoogleMap = geoData;
                                                    // This is the only place where the result becomes
                                                    // valid, and it is reached only after every check
                                                    // above has passed.
                                                    isInvalid = false;

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
        return isInvalid;

    }

    /**
     * Fetches the business types without a vendor record and shows them with no preselection. As
     * in loadVendorDetails, a bad response offers a retry through the confirm dialog.
     */
    private void loadVendorMetadata() {
        new VendorMetadataMapper().requestVendorMetadata(new VendorMetadataMapper.VendorMetadataListener() {
            @Override
            public void onResult(VendorMetadataAPI apiResult) {
                if (apiResult == null || apiResult.getData() == null) {
                    showConfirmDialog(Utils.getStringResource(R.string.alert_lbl), Utils.getStringResource(R.string.invalid_service_response_lbl), new ApiErrorDialogInterface() {
                        @Override
                        public void onNegative() {
                        }

                        @Override
                        public void onPositive() {
                            loadVendorMetadata();
                        }
                    });
                } else {
                    showBusinessTypes(apiResult.getData().getBusinessTypes(), null);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, because the fragment
        // framework attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_edit_vendor, container, false);
        bindViews(rootView);
        hideKeyboard(rootView);
        return rootView;
    }

    /**
     * Copies the saved vendor values into the form fields and the signup details. A null record
     * changes nothing. It runs from the delayed runnable in loadVendorDetails, after the spinners
     * have been set up.
     */
    public void populateVendorDetails(Vendordetail vendorDetails) {
        if (vendorDetails != null) {
            // The remarks have no field on this form, so they go straight into the signup details
            // to be sent back with the edit.
            MyApplication.getInstance().getSignupDetails().remarks = vendorDetails.getRemarks();
            emailAddressField.setText(vendorDetails.getEmail());
            userNameField.setText(vendorDetails.getUsername());
            contactPersonField.setText(vendorDetails.getContactPerson());
            contactPhoneField.setText(vendorDetails.getContactNumber());
            businessNameField.setText(vendorDetails.getBusinessName());
            // Kept so that loadBusinessCategories can tick these categories again if its list
            // arrives after this point.
            vendorCategories = vendorDetails.getCategories();
            if (categoryAdapter != null) {
                categoryAdapter.selectCategories(vendorDetails.getCategories());
            }
            locationNameView.setText(vendorDetails.getLocation());
            pincodeField.setText(vendorDetails.getPincode());
            // A fresh geo data object is built from the record and also stored in MyApplication.
            // onResume then finds the same data when the screen comes back, unless the map screen
            // has replaced it.
            geoData = new GeoDataGoogleMap();
            geoData.setLocation(vendorDetails.getLocation());
            geoData.setMapSublocation(vendorDetails.getMapSublocation());
            geoData.setMapCity(vendorDetails.getMapCity());
            geoData.setMapState(vendorDetails.getMapState());
            geoData.setLatitude(vendorDetails.getLatitude());
            geoData.setLongitude(vendorDetails.getLongitude());
            MyApplication.getInstance().setGeoDataGoogleMap(geoData);
        }
    }

    /**
     * Puts a new category list into the recycler. If no adapter exists, one is created; otherwise
     * the existing adapter gets the new list and is told to redraw.
     */
    public void showBusinessCategories(List<BusinessCategory> categories) {
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryListAdapter(categories);
            categoryListRecycler.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.setCategories(categories);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the business type spinner from the given list and adds a placeholder at the end.
     * When businessTypeId matches an entry, that entry is selected. A null or empty list leaves
     * only the placeholder.
     */
    public void showBusinessTypes(List<Businesstype> businessTypes, String businessTypeId) {
        this.businessTypes = new ArrayList<>();
        if (businessTypes != null && businessTypes.size() > 0) {
            this.businessTypes.addAll(businessTypes);
        }

        // Placeholder entry appended last, used as the spinner's hint
        Businesstype emptyData = new Businesstype();

        emptyData.setTypeId("-1");
        emptyData.setName("Select one");

        // The placeholder goes after the real types. With three types, for example, the real types
        // sit at indexes 0 to 2 and the placeholder at index 3.
        this.businessTypes.add(this.businessTypes.size(), emptyData);
        final HintAdapter adapter = new HintAdapter(MyApplication.getContext(), R.layout.spinner_textview, this.businessTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        businessTypeSpinner.setAdapter(adapter);
        // The spinner starts on the position that the listener below skips, so no type counts as
        // chosen until the user or the preselection picks one.
        businessTypeSpinner.setSelection(adapter.getCount());
        businessTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position != adapter.getCount()) {
                    Businesstype selectedItem = EditVendorFragment.this.businessTypes.get(position);
                    selectBusinessType(selectedItem);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Lookup uses a temporary Businesstype that holds only the id. Whether it matches an entry
        // depends on how Businesstype.equals compares entries; -1 means no match, and the spinner
        // then stays on the placeholder.
        if (!TextUtils.isEmpty(businessTypeId)) {
            Businesstype tempType = new Businesstype();
            tempType.setTypeId(businessTypeId);
            int index = this.businessTypes.indexOf(tempType);
            if (index != -1) {
                businessTypeSpinner.setSelection(index);
                // selectBusinessType is called directly, so the category area and category load
                // start without waiting for the spinner listener.
                selectBusinessType(this.businessTypes.get(index));
            }
        }
    }

    /**
     * Rebuilds the state spinner with a trailing "Select State" placeholder. If stateId matches an
     * entry, that entry is selected one second later, together with the city id that the state
     * listener needs for preselecting a city.
     */
    public void showStates(List<State> states, final String stateId, final String cityId) {
        this.states = new ArrayList<>();
        if (states != null && states.size() > 0) {
            this.states.addAll(states);
        }
        State emptyData = new State();

        emptyData.setStateId("-1");
        emptyData.setName("Select State");

        this.states.add(this.states.size(), emptyData);
        final HintAdapter adapter = new HintAdapter(MyApplication.getContext(), R.layout.spinner_textview, this.states);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(adapter);
        stateSpinner.setSelection(adapter.getCount());
        // Clears the stored city before the listener is attached. Any state selection that fires
        // before the delayed runnable then loads cities without preselecting one.
        MyApplication.getInstance().getSignupDetails().city = null;
        stateSpinner.setOnItemSelectedListener(createStateSelectionListener(adapter));
        if (!TextUtils.isEmpty(stateId)) {
            State tempState = new State();
            tempState.setStateId(stateId);
            // The lookup with a temporary State that holds only the id works like the business
            // type lookup. When nothing matches, the spinner stays on the placeholder and no city
            // is preset.
            final int index = this.states.indexOf(tempState);
            if (index != -1) {
                // The city id is picked up by the state listener when the selection fires
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Setting the city right before the selection is what carries cityId
                        // through createStateSelectionListener, selectState and loadCities into
                        // showCities.
                        MyApplication.getInstance().getSignupDetails().city = cityId;
                        stateSpinner.setSelection(index);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Rebuilds the city spinner with a trailing "Select City" placeholder and a listener that
     * records the chosen city id. When cityId matches an entry, the id is set directly as well as
     * through the selection.
     */
    public void showCities(List<Citylist> cities, String cityId) {
        this.cities = new ArrayList<>();
        if (cities != null && cities.size() > 0) {
            this.cities.addAll(cities);
        }
        Citylist emptyData = new Citylist();

        emptyData.setCityId("-1");
        emptyData.setName("Select City");

        this.cities.add(this.cities.size(), emptyData);
        final HintAdapter adapter = new HintAdapter(MyApplication.getContext(), R.layout.spinner_textview, this.cities);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(adapter);
        citySpinner.setSelection(adapter.getCount());
        // The previous city id is dropped because it belonged to the old state's list, and an
        // unmatched cityId leaves none chosen.
        selectedCityId = null;
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // As with states, the id is cleared first, so choosing the placeholder makes
                // validation ask for a city again.
                selectedCityId = null;
                if (position != adapter.getCount()) {
                    Citylist selectedItem = EditVendorFragment.this.cities.get(position);
                    if (selectedItem != null) {

                        selectedCityId = selectedItem.getCityId();
                        MyApplication.getInstance().getSignupDetails().city = selectedItem.getCityId();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        if (!TextUtils.isEmpty(cityId)) {
            Citylist tempCity = new Citylist();
            tempCity.setCityId(cityId);
            int index = this.cities.indexOf(tempCity);
            if (index != -1) {
                citySpinner.setSelection(index);
                // The ids are stored here directly instead of waiting for the listener, so the
                // saved city counts as chosen as soon as it is found in the list.
                selectedCityId = tempCity.getCityId();
                MyApplication.getInstance().getSignupDetails().city = tempCity.getCityId();
            }
        }
    }

    /**
     * Runs each time the fragment comes back to the foreground, for example after the map screen
     * opened from the location row. If MyApplication holds geo data, it replaces the local copy
     * and its location text is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.getInstance().getGeoDataGoogleMap() != null) {
            geoData = MyApplication.getInstance().getGeoDataGoogleMap();
            locationNameView.setText(geoData.getLocation());
        }
    }

    /**
     * The edit request is sent only when validateInputs reports no invalid field; otherwise the
     * logged message for the first failing field is all that happens.
     */
    public void onSubmitButtonClick(View view) {
        boolean isInvalid = validateInputs();
        if (!isInvalid) {
            submitEdit();
        }
    }
}
