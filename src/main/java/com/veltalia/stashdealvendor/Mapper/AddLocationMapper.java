/*
 * Sends a new vendor location to the server. submit keeps the listener and calls sendRequest,
 * which checks connectivity, shows the progress dialog and builds a JSON body from the
 * MainLocation. A null body returns a null result at once. Otherwise the request is enqueued with
 * this object as the callback, and both callbacks hide the dialog before passing the result to the
 * listener.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiCore.MainLocation;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIData;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class AddLocationMapper extends AbstractMapper implements Callback<AbstractAPIData> {

    /**
     * Assigned in submit before sendRequest, so the early exit and both callbacks can reach it.
     */
    private AddLocationListener listener;
    private final MainLocation location;

    public AddLocationMapper(MainLocation location) {
        this.location = location;
    }

    /**
     * sendRequest will build the request body for server request inference
     * termination point init and check the network availability and then
     * create the network handler through retrofit library.
     * Now wait for response.
     */

    private void sendRequest() {
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {

            // Offline, only a toast is shown and the listener is never called.
            Utils.showNoNetworkToast();

        } else {

            MyApplication.showFetchingDialog();

            StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();

            RequestBody body = buildRequestBody();
            if (body == null) {

                MyApplication.hideProgress();

                if (listener != null) {
                    listener.onResult(null);
                }
                return;
            }
            stashDealAPI.addLocation(body).enqueue(this);
        }
    }

    public RequestBody buildRequestBody() {

        // A null location or a missing validation key yields null, which sendRequest reports to
        // the listener as a null result.
        if (location == null) {
            return null;
        }

        UserAPI userAPI = MyApplication.getInstance().getUserDetails();
        if (userAPI == null || userAPI.getData() == null || TextUtils.isEmpty(userAPI.getData().getValidationKey())) {
            return null;
        }

        JSONObject json = new JSONObject();

        try {
            // Every location field is put unconditionally, in this order. If one put throws, the
            // fields after it are skipped and the partly filled object is still sent.
            json.put("ValidationKey", userAPI.getData().getValidationKey());
            json.put("location_title", location.getLocationTitle());
            json.put("location", location.getLocation());
            json.put("lan", location.getLan());
            json.put("lat", location.getLat());
            json.put("map_state", location.getMapState());
            json.put("map_city", location.getMapCity());

            json.put("map_subloaction", location.getMapSubLocation());
            json.put("pincode", location.getPincode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return toRequestBody(json);
    }

    /**
     * Registers the listener and starts the request.
     *
     * @param listener receives the server response
     */
    public void submit(AddLocationListener listener) {
        if (listener == null) {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid AddLocationListener instance.");
        } else {

            this.listener = listener;
            sendRequest();
        }
    }

    @Override
    public void onFailure(Throwable t) {
        MyApplication.hideProgress();
        listener.onResult(null);
    }

    @Override
    public void onResponse(Response<AbstractAPIData> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // body() is forwarded as is and can be null.
        listener.onResult(response.body());
    }

    /**
     * AddLocationListener will call back
     */
    public interface AddLocationListener {
        void onResult(AbstractAPIData response);
    }
}
