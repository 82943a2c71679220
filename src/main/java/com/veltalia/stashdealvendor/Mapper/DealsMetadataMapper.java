/*
 * Fetches deal metadata for the logged-in vendor and passes it to a listener. submit stores the
 * listener and calls sendRequest, which checks the network, opens the fetching dialog, builds a
 * body containing only the stored validation key and enqueues the call. onResponse and onFailure
 * close the dialog and forward the body, or null. Without a stored key the listener gets null
 * immediately. Offline, only a toast is shown and no result is delivered.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.DealMetadataAPI;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DealsMetadataMapper extends AbstractMapper implements Callback<DealMetadataAPI> {

    /**
     * Null until submit; both callbacks use it without a check.
     */
    private DealsMetadataListener listener;

    private void sendRequest() {
        if (Utils.isNetworkAvailable(MyApplication.getContext())) {
            MyApplication.showFetchingDialog();
            StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();
            RequestBody requestBody = buildRequestBody();
            // No stored validation key: the dialog is closed and the listener receives null
            // without a call.
            if (requestBody == null) {
                MyApplication.hideProgress();
                if (listener != null) {
                    listener.onResult(null);
                }
            } else {
                Call<DealMetadataAPI> call = stashDealAPI.getDealMetadata(requestBody);
                call.enqueue(this);
            }
        } else
            Utils.showNoNetworkToast();
    }

    /**
     * The key test treats null and "" alike, so either leaves the body null.
     */
    public RequestBody buildRequestBody() {
        RequestBody requestBody = null;
        UserAPI userAPI = MyApplication.getInstance().getUserDetails();
        if (userAPI != null && userAPI.getData() != null && !TextUtils.isEmpty(userAPI.getData().getValidationKey())) {
            JSONObject requestJsonObject = new JSONObject();
            try {
                requestJsonObject.put("ValidationKey", userAPI.getData().getValidationKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestBody = createRequestBody(requestJsonObject);
        }
        return requestBody;
    }

    /**
     * A null listener only logs a message and sends nothing.
     */
    public void submit(DealsMetadataListener listener) {
        if (listener == null)
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid VendorDetailsListener instance.");
        else {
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
    public void onResponse(Response<DealMetadataAPI> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // body() is null when the HTTP status is not successful.
        listener.onResult(response.body());
    }

    public interface DealsMetadataListener {
        void onResult(DealMetadataAPI dealAPI);
    }
}
