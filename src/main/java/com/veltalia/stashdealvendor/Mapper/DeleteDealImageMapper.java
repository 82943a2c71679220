/*
 * Asks the server to delete one deal image, identified by its id, for the logged-in vendor, and
 * reports the reply to a listener. submit stores the listener and calls sendRequest. sendRequest
 * checks the network, opens the fetching dialog, builds a body of validation key and image id and
 * enqueues the call. The Retrofit callbacks close the dialog and pass the body, or null, on. A
 * missing key answers null at once; offline, only a toast is shown.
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

public class DeleteDealImageMapper extends AbstractMapper implements Callback<AbstractAPIResponse> {

    /**
     * Not validated here; a null id drops the dealimageid key, because put removes null values,
     * while the validation key is still sent.
     */
    private final String imageId;
    private DeleteDealImageListener listener;

    public DeleteDealImageMapper(String imageId) {
        this.imageId = imageId;
    }

    private void sendRequest() {
        if (Utils.isNetworkAvailable(MyApplication.getContext())) {
            MyApplication.showFetchingDialog();
            StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();
            RequestBody requestBody = buildRequestBody();
            // Reached only when no stored validation key exists; the image id plays no part in
            // this check.
            if (requestBody == null) {
                MyApplication.hideProgress();
                if (listener != null) {
                    listener.onResult(null);
                }
            } else {
                Call<AbstractAPIResponse> call = stashDealAPI.deleteDeallImage(requestBody);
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
                // The image id goes under "dealimageid"; the key is sent exactly as spelled.
                requestJsonObject.put("dealimageid", imageId);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestBody = createRequestBody(requestJsonObject);
        }
        return requestBody;
    }

    /**
     * Each call on one instance replaces the listener and sends another delete request.
     */
    public void submit(DeleteDealImageListener listener) {
        if (listener == null)
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid DeleteDealImageListener instance.");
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
        // A null body here covers both failed calls and non-successful HTTP statuses.
        listener.onResult(response.body());
    }

    public interface DeleteDealImageListener {
        void onResult(AbstractAPIResponse abstractAPIResponse);
    }
}
