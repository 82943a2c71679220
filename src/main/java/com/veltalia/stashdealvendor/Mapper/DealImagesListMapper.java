/*
 * Fetches the image list of one deal for the logged-in vendor and returns it through a listener.
 * submit stores the listener and calls sendRequest. sendRequest checks connectivity, opens the
 * fetching dialog, builds the body and enqueues the call, and the Retrofit callbacks hide the
 * dialog and pass the body, or null, on. The body needs both a stored validation key and a
 * non-empty deal id; without them the listener gets null and no call is made.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.DealImagesListAPI;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DealImagesListMapper extends AbstractMapper implements Callback<DealImagesListAPI> {

    /**
     * Null or empty ids are rejected in buildRequestBody before any request; the other deal
     * mappers here send whatever id they hold.
     */
    private final String dealId;
    private DealImagesListener listener;

    public DealImagesListMapper(String dealId) {
        this.dealId = dealId;
    }

    private void sendRequest() {
        if (Utils.isNetworkAvailable(MyApplication.getContext())) {
            MyApplication.showFetchingDialog();
            StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();
            RequestBody requestBody = buildRequestBody();
            // Covers a missing user, a missing key and an empty dealId alike; the listener cannot
            // tell which one.
            if (requestBody == null) {
                MyApplication.hideProgress();
                if (listener != null) {
                    listener.onResult(null);
                }
            } else {
                Call<DealImagesListAPI> call = stashDealAPI.dealImagesList(requestBody);
                call.enqueue(this);
            }
        } else
            Utils.showNoNetworkToast();
    }

    public RequestBody buildRequestBody() {
        RequestBody requestBody = null;
        UserAPI userAPI = MyApplication.getInstance().getUserDetails();
        // The checks short-circuit left to right, so getData() is called only after userAPI is
        // known to be non-null.
        if (userAPI != null && userAPI.getData() != null && !TextUtils.isEmpty(userAPI.getData().getValidationKey()) && !TextUtils.isEmpty(dealId)) {
            JSONObject requestJsonObject = new JSONObject();
            try {
                requestJsonObject.put("ValidationKey", userAPI.getData().getValidationKey());
                // This request uses the key "dealid", while the offer-list and delete-deal
                // requests use "id_deal".
                requestJsonObject.put("dealid", dealId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestBody = createRequestBody(requestJsonObject);
        }
        return requestBody;
    }

    public void submit(DealImagesListener listener) {
        if (listener == null)
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid DealImagesListener instance.");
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
    public void onResponse(Response<DealImagesListAPI> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // body() is null for unsuccessful HTTP statuses.
        listener.onResult(response.body());
    }

    public interface DealImagesListener {
        void onResult(DealImagesListAPI dealImagesListAPI);
    }
}
