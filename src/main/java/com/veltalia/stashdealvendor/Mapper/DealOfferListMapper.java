/*
 * Fetches the offers attached to one deal for the logged-in vendor and delivers them to a
 * listener. submit stores the listener and triggers sendRequest, which checks the network, opens
 * the fetching dialog, builds a body of validation key plus deal id and enqueues the call.
 * onResponse and onFailure close the dialog and forward the body, or null. A missing validation
 * key answers the listener with null at once. Offline, only a toast appears and no result arrives.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.DealOffersListAPI;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DealOfferListMapper extends AbstractMapper implements Callback<DealOffersListAPI> {

    /**
     * Not checked before sending: a null id drops the id_deal key, since put removes null values,
     * and "" is sent as an empty string.
     */
    private final String dealId;
    private DealOfferListListener listener;

    public DealOfferListMapper(String dealId) {
        this.dealId = dealId;
    }

    private void sendRequest() {
        if (Utils.isNetworkAvailable(MyApplication.getContext())) {
            MyApplication.showFetchingDialog();
            StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();
            RequestBody requestBody = buildRequestBody();
            // Reached only when no stored validation key exists, since the deal id is never
            // checked.
            if (requestBody == null) {
                MyApplication.hideProgress();
                if (listener != null) {
                    listener.onResult(null);
                }
            } else {
                Call<DealOffersListAPI> call = stashDealAPI.dealOfferList(requestBody);
                call.enqueue(this);
            }
        } else
            Utils.showNoNetworkToast();
    }

    public RequestBody buildRequestBody() {
        RequestBody requestBody = null;
        UserAPI userAPI = MyApplication.getInstance().getUserDetails();
        if (userAPI != null && userAPI.getData() != null && !TextUtils.isEmpty(userAPI.getData().getValidationKey())) {
            JSONObject requestJsonObject = new JSONObject();
            try {

                requestJsonObject.put("ValidationKey", userAPI.getData().getValidationKey());
                requestJsonObject.put("id_deal", dealId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestBody = createRequestBody(requestJsonObject);
        }
        return requestBody;
    }

    /**
     * Calling this again on the same instance replaces the listener and sends another request, so
     * earlier replies reach the newest listener.
     */
    public void submit(DealOfferListListener listener) {
        if (listener == null)
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid DealOfferListListener instance.");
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
    public void onResponse(Response<DealOffersListAPI> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // A null body here also covers non-successful HTTP statuses.
        listener.onResult(response.body());
    }

    public interface DealOfferListListener {
        void onResult(DealOffersListAPI dealOffersListAPI);
    }
}
