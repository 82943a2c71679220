/*
 * Asks the server to delete one deal, identified by its id, for the logged-in vendor, and reports
 * the reply to a listener. submit stores the listener and runs sendRequest. sendRequest checks
 * connectivity, opens the fetching dialog, builds a body from the stored validation key and the
 * deal id and enqueues the call. onResponse and onFailure close the dialog and forward the body,
 * or null. Without a stored key the listener gets null at once; offline, only a toast is shown.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DeleteDealMapper extends AbstractMapper implements Callback<AbstractAPIResponse> {

    /**
     * Not checked before sending; a null id removes the id_deal key from the body, since put drops
     * null values.
     */
    private final String dealId;
    private DeleteDealListener listener;

    public DeleteDealMapper(String dealId) {
        this.dealId = dealId;
    }

    private void sendRequest() {
        if (Utils.isNetworkAvailable(MyApplication.getContext())) {
            MyApplication.showFetchingDialog();
            StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();
            RequestBody requestBody = buildRequestBody();
            // Reached only when no stored validation key exists; the listener gets null and no
            // delete is sent.
            if (requestBody == null) {
                MyApplication.hideProgress();
                if (listener != null) {
                    listener.onResult(null);
                }
            } else {
                Call<AbstractAPIResponse> call = stashDealAPI.deleteDeal(requestBody);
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
                // Uses the same "id_deal" key as the offer-list request.
                requestJsonObject.put("id_deal", dealId);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestBody = createRequestBody(requestJsonObject);
        }
        return requestBody;
    }

    /**
     * Calling this twice on one instance sends two delete requests, and both replies go to the
     * latest listener.
     */
    public void submit(DeleteDealListener listener) {
        if (listener == null)
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid DeleteDealListener instance.");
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
    public void onResponse(Response<AbstractAPIResponse> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // Unsuccessful HTTP statuses give a null body, so the listener sees the same null as for a
        // failed call.
        listener.onResult(response.body());
    }

    public interface DeleteDealListener {
        void onResult(AbstractAPIResponse abstractAPIResponse);
    }
}
