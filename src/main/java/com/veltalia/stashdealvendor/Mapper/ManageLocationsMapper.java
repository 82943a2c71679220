/*
 * Fetches the location list for the user held by MyApplication and reports it to a
 * ManageLocationsListener. loadLocations keeps the listener, then fetchLocations checks
 * connectivity, opens the fetching dialog, builds a body from the stored validation key and
 * enqueues vendorLocationList with this object as callback. The Retrofit callbacks close the
 * dialog and forward the result, so each dialog opened here is closed on every path except a
 * crash.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiCore.LocationsListAPI;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ManageLocationsMapper extends AbstractMapper implements Callback<LocationsListAPI> {

    /**
     * Written only by loadLocations, before the call is enqueued, so the callbacks can use it
     * directly.
     */
    private ManageLocationsListener listener;

    private void fetchLocations() {
        // With no network the method returns after a toast, before any dialog or listener call.
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {
            Utils.showNoNetworkToast();
            return;
        }
        MyApplication.showFetchingDialog();
        StashDealAPI api  = MyApplication.getInstance().createStashDealApi();
        RequestBody requestBody = buildRequestBody();
        // Closes the dialog that was just shown and reports null when the user details lack a
        // validation key.
        if (requestBody == null) {
            MyApplication.hideProgress();
            if(listener != null) {
                listener.onLocationsLoaded(null);
            }
            return;
        }
        Call<LocationsListAPI> call = api.vendorLocationList(requestBody);
        call.enqueue(this);
    }

    /**
     * Returns null unless the user details, their data and a non-empty validation key all exist.
     * Otherwise the result is a one-field JSON body, {"ValidationKey": key}.
     */
    public RequestBody buildRequestBody() {
        RequestBody rb = null;
        UserAPI userAPI = MyApplication.getInstance().getUserDetails();
        if (userAPI != null && userAPI.getData() != null
                 && !TextUtils.isEmpty(userAPI.getData().getValidationKey())) {
            JSONObject jmain = new JSONObject();
            try {
                jmain.put("ValidationKey", userAPI.getData().getValidationKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rb = toRequestBody(jmain);
        }

        return rb;
    }

    public void loadLocations(ManageLocationsListener listener) {
        if (listener == null) {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid ManageDealListener instance.");
            return;
        }
        this.listener = listener;
        fetchLocations();
    }

    @Override
    public void onFailure(Throwable t) {
        MyApplication.hideProgress();
        listener.onLocationsLoaded(null);
    }

    @Override
    public void onResponse(Response<LocationsListAPI> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // The body is not checked for null or success, so the listener must cope with both.
        listener.onLocationsLoaded(response.body());
    }


    /**
     * Receives the location list, or null for a missing key or a failed call.
     */
    public interface ManageLocationsListener {
        void onLocationsLoaded(LocationsListAPI response);
    }
}
