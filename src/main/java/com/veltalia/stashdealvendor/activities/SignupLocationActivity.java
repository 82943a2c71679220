/*
 * Runs the location step of vendor signup. It requests vendor metadata, offers its states in a
 * spinner, and for a chosen state requests that state's cities into a second spinner; each spinner
 * ends with a placeholder entry. A map location comes back through the application-wide geo data,
 * which this screen clears at start and reads in onResume. Choices are kept in fields and partly
 * in the shared signup details as they are made. Next runs hasInvalidField, which rewrites state,
 * city, pincode and map data into the signup details, in that order, before the terms step opens.
 */
package com.veltalia.stashdealvendor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.veltalia.stashdealvendor.Mapper.CityListMapper;
import com.veltalia.stashdealvendor.Mapper.VendorMetadataMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.adapters.HintAdapter;
import com.veltalia.stashdealvendor.apiCore.Citylist;
import com.veltalia.stashdealvendor.apiCore.State;
import com.veltalia.stashdealvendor.apiResponce.CityListAPI;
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
 * Third signup step. A state, a city, a pincode and a map location are collected into the shared
 * signup details before the terms step.
 */
public class SignupLocationActivity extends AbstractActivity {


    private MyTextViewSR locationNameTv;
    private MyEditTextWhiteCursorSR pincodeEt;
    private CustomSpinnerSelection stateSpinner, citySpinner;
    private LinearLayout cityLinear;
    /**
     * Map location read in onResume from the application; hasInvalidField requires it to be
     * non-null.
     */
    private GeoDataGoogleMap selectedGeoData;

    /**
     * Ids of the current picks, reset to null by the listeners whenever a pick is replaced or the
     * placeholder is chosen.
     */
    private String selectedState, selectedCity;

    @Override
    void setupContent() {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // Get a support ActionBar corresponding to this toolbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("");

        // Clears any location left from an earlier visit, so onResume only picks up one chosen
        // after this screen opened.
        MyApplication.getInstance().setGeoDataGoogleMap(null);

        initViews();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void initViews() {
        locationNameTv = findViewById(R.id.location_name_tv);
        pincodeEt = findViewById(R.id.pincode_et);
        stateSpinner = findViewById(R.id.state_spinner);
        citySpinner = findViewById(R.id.city_spinner);
        cityLinear = findViewById(R.id.city_linear);
        // The city row stays hidden until a real state is chosen, and is hidden again when a city
        // request fails.
        cityLinear.setVisibility(View.GONE);
        loadStates();
    }

    /**
     * Each call sends a fresh metadata request. On a null or data-less response the dialog's Retry
     * calls this method again, and Close finishes the screen.
     */
    private void loadStates() {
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
                            loadStates();
                        }
                    });
                } else {
                    showStates(responce.getData().getStates());
                }
            }
        });
        hideKeyboardLater();
    }

    /**
     * A failed request hides the city row. selectedCity was already reset by the state listener,
     * so validation then stops at the city check.
     */
    private void loadCities(String stateId) {
        CityListMapper cityListMapper = new CityListMapper(stateId);
        cityListMapper.submit(new CityListMapper.CityListListener() {
            @Override
            public void onResult(CityListAPI responce) {
                if ((responce == null) || (responce.getData() == null)) {
                    showMessageResource(R.string.unable_to_get_city_list_lbl);
                    cityLinear.setVisibility(View.GONE);
                } else {
                    showCities(responce.getData().getCities());
                }
            }
        });
    }

    /**
     * Hides the keyboard 500 ms later through cityLinear, which provides the window even while the
     * row is hidden.
     */
    private void hideKeyboardLater() {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyBord(cityLinear);
            }
        }, 500);
    }

    // Shows States from server
    public void showStates(List<State> states) {

        // Copies the server list, so the placeholder never changes it. A null or empty list leaves
        // only "Select State".
        final List<State> list_states = new ArrayList<>();

        if (states != null && states.size() > 0) {
            list_states.addAll(states);
        }

        State state = new State();
        state.setName("Select State");
        // With four states the list holds five entries and the placeholder sits last, at index 4.
        list_states.add(list_states.size(), state);

        final HintAdapter<State> hintAdapter = new HintAdapter<State>(MyApplication.getContext(), R.layout.spinner_textview, list_states);
        hintAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(hintAdapter);
        // Starts at index hintAdapter.getCount(), the index the listener treats as no choice.
        stateSpinner.setSelection(hintAdapter.getCount());
        // Each rebuild of the state list, including one after Retry, drops any city stored in the
        // shared details.
        MyApplication.getInstance().getSignupDetails().city = null;
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Cleared first, so the placeholder callback leaves no state chosen and
                // hasInvalidField then asks for one.
                selectedState = null;
                if (position != hintAdapter.getCount()) {
                    State selected_state = list_states.get(position);
                    if (selected_state != null) {
                        selectedState = selected_state.getStateId();
                        // A city of the earlier state no longer counts; one of this state's list
                        // must be picked again.
                        selectedCity = null;
                        if (cityLinear != null && cityLinear.getVisibility() == View.GONE){
                            cityLinear.setVisibility(View.VISIBLE);
                        }
                        // Written to the shared details at once and again in hasInvalidField; the
                        // city list for this id is requested next.
                        MyApplication.getInstance().getSignupDetails().state = selected_state.getStateId();
                        loadCities(selected_state.getStateId());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        hideKeyboardLater();
    }

    // Shows Cities from server
    public void showCities(List<Citylist> cities) {

        // Each response builds a new list and adapter, so cities of an earlier state are fully
        // replaced.
        final List<Citylist> list_cities = new ArrayList<>();

        if (cities != null && cities.size() > 0) {
            list_cities.addAll(cities);
        }

        Citylist bcity = new Citylist();
        bcity.setName("Select City");
        list_cities.add(list_cities.size(), bcity);

        final HintAdapter<Citylist> hintAdapter = new HintAdapter<Citylist>(MyApplication.getContext(), R.layout.spinner_textview, list_cities);
        hintAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(hintAdapter);
        citySpinner.setSelection(hintAdapter.getCount());
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Cleared first, so a return to "Select City" leaves selectedCity null even though
                // the shared city value stays as it was.
                selectedCity = null;
                if (position != hintAdapter.getCount()) {
                    Citylist selected_city = list_cities.get(position);
                    if (selected_city != null) {
                        selectedCity = selected_city.getCityId();
                        MyApplication.getInstance().getSignupDetails().city = selected_city.getCityId();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        hideKeyboardLater();
    }

    /**
     * Returns true at the first failed check, after showing its message. The order is state, city,
     * pincode, then map location. Each passed value is written to the shared details before the
     * next check, so earlier fields are stored even when a later one fails.
     */
    public boolean hasInvalidField() {

        if (TextUtils.isEmpty(selectedState)) {
            showMessageResource(R.string.please_select_state_lbl);
            return true;
        }

        MyApplication.getInstance().getSignupDetails().state = selectedState;

        if (TextUtils.isEmpty(selectedCity)) {
            showMessageResource(R.string.please_select_city_lbl);
            return true;
        }
        MyApplication.getInstance().getSignupDetails().city = selectedCity;

        String pincode = pincodeEt.getText().toString();

        // Only an empty pincode is rejected; its format and length are not checked here.
        if (TextUtils.isEmpty(pincode)) {
            showMessageResource(R.string.please_enter_pincode_lbl);
            return true;
        }
        MyApplication.getInstance().getSignupDetails().pincode = pincode;


        String location_name = locationNameTv.getText().toString();

        // Both a map result and a non-empty shown name are needed. A map result that gave an empty
        // location text fails here.
        if (selectedGeoData == null || TextUtils.isEmpty(location_name)) {
            showMessageResource(R.string.please_select_location_from_map_lbl);
            return true;
        }
        MyApplication.getInstance().getSignupDetails().dataGoogleMap = selectedGeoData;

        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_location_main);
        setupContent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on first start and on each return from the map screen, and takes whatever geo data
        // the application holds since setupContent cleared it.
        if (MyApplication.getInstance().getGeoDataGoogleMap() != null){
            selectedGeoData = MyApplication.getInstance().getGeoDataGoogleMap();
            locationNameTv.setText(selectedGeoData.getLocation());
        }
    }

    /**
     * Opens the map picker. Its result is read back in onResume, not through an activity result.
     */
    public void onLocationLinearClick(View view) {
        Intent intent = new Intent(SignupLocationActivity.this, GoogleMapAddAddressActivity.class);
        startActivity(intent);
    }

    public void onNextButtonClick(View view) {

        if (!hasInvalidField()) {
            Intent intent = new Intent(SignupLocationActivity.this, SignupTandCActivity.class);
            // SINGLE_TOP avoids a second terms screen when one is already at the top of the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }
}
