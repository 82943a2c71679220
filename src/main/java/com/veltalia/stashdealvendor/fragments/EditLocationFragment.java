/*
 * Edits a saved location's title and map position and submits it to the server. The location must
 * be set through setLocation before use. Binding clears the app-wide map result, the map screen it
 * opens fills that result, and onResume copies the result into the location. Submit then writes
 * the typed title into the same object and sends the whole location.
 */
package com.veltalia.stashdealvendor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veltalia.stashdealvendor.Mapper.EditLocationMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.activities.GoogleMapAddAddressActivity;
import com.veltalia.stashdealvendor.apiCore.MainLocation;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIData;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.core.GeoDataGoogleMap;
import com.veltalia.stashdealvendor.utils.Utils;
import com.veltalia.stashdealvendor.views.MyEditTextWhiteCursorSR;
import com.veltalia.stashdealvendor.views.MyTextViewSR;

public class EditLocationFragment extends AbstractFragment {

    private MyEditTextWhiteCursorSR titleEditText;
    private MyTextViewSR locationNameText;
    private MyTextViewSR submitText;
    private LinearLayout locationLayout;
    /**
     * Passed to the map screen as an intent extra and changed in place by onResume and submit;
     * this same object is what the server receives.
     */
    private MainLocation location;

    private void bindViews(View view) {

        // Clearing the stored map result here means onResume applies only a pick made after this
        // view was created, not one left from earlier.
        MyApplication.getInstance().setSignupDetails(null);
        MyApplication.getInstance().setGeoDataGoogleMap(null);
        submitText = view.findViewById(R.id.submit_tv);
        locationNameText = view.findViewById(R.id.location_name_tv);
        titleEditText = view.findViewById(R.id.location_title_et);
        locationLayout = view.findViewById(R.id.location_linear);
        locationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), GoogleMapAddAddressActivity.class);

                if (location != null) {
                    // Passes the current location so the map screen has it as an extra; without a
                    // location the map screen opens with no extra.
                    intent = Utils.putObjectExtra(intent, location, "location_object_key");
                }

                startActivity(intent);
            }
        });

        if (location != null) {
            titleEditText.setText(location.getLocationTitle());
            locationNameText.setText(location.getLocation());
        }

        submitText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onSubmitButtonClick(view);
            }
        });
    }

    public void setLocation(MainLocation location) {
        this.location = location;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_edit_location, container, false);
        bindViews(view);
        hideKeyboard(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The map screen leaves its result in the application object. A non-null result overwrites
        // the coordinates, address parts and pincode, and refreshes the label. The result is not
        // cleared here, so each later resume applies the same pick again.
        if (MyApplication.getInstance().getGeoDataGoogleMap() != null) {

            GeoDataGoogleMap geoDataGoogleMap = MyApplication.getInstance().getGeoDataGoogleMap();
            location.setLan(geoDataGoogleMap.getLongitude());
            location.setLat(geoDataGoogleMap.getLatitude());
            location.setLocation(geoDataGoogleMap.getLocation());
            location.setMapCity(geoDataGoogleMap.getMapCity());
            location.setMapSubLocation(geoDataGoogleMap.getMapSublocation());
            location.setMapState(geoDataGoogleMap.getMapState());
            location.setPincode(geoDataGoogleMap.getPinCode());
            locationNameText.setText(location.getLocation());
        }
    }

    /**
     * An empty title only logs a message and sends nothing. Otherwise the title is written into
     * the location before the request, so the object keeps the new title even if the request
     * fails.
     */
    public void onSubmitButtonClick(View view) {

        String locationTitle = titleEditText.getText().toString();

        if (TextUtils.isEmpty(locationTitle)) {
            Utils.logMessage("Please enter the valid location title name.");

        } else {

            location.setLocationTitle(locationTitle);
            EditLocationMapper editLocationMapper = new EditLocationMapper(location);
            editLocationMapper.submit(new EditLocationMapper.EditLocationListener() {

                @Override
                public void onResult(AbstractAPIData result) {

                    if (result == null) {
                        Utils.logMessage(R.string.invalid_service_responce);

                    } else if (!result.getStatusCode().equalsIgnoreCase("1")) {
                        Utils.logMessage(result.getStatusMessage());

                    } else {
                        showMessageDialog("Success", result.getStatusMessage(), false);
                    }
                }
            });
        }
    }
}
