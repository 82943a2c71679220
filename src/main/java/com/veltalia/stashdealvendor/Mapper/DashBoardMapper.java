/*
 * Loads the vendor dashboard data for the logged-in user and passes it to a listener. submit
 * records the listener and runs sendRequest, which checks the network, opens the fetching dialog,
 * builds a body holding only the stored validation key and enqueues the call. Both Retrofit
 * callbacks hide the dialog before handing the body, or null, to the listener. With no stored key
 * the listener gets null at once. Offline, only a toast appears and the listener is not called.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.DashBoardAPI;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DashBoardMapper extends AbstractMapper implements Callback<DashBoardAPI> {

    /**
     * Set only by submit; onFailure and onResponse dereference it unchecked.
     */
    private DashBoardListener listener;

    private void sendRequest() {
        if (Utils.isNetworkAvailable(MyApplication.getContext())) {
            MyApplication.showFetchingDialog();
            StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();
            RequestBody requestBody = buildRequestBody();
            // Null body means no usable validation key; the dialog is closed and the listener
            // answered without a call.
            if (requestBody == null) {
                MyApplication.hideProgress();
                if (listener != null) {
                    listener.onResult(null);
                }
            } else {
                Call<DashBoardAPI> call = stashDealAPI.getDashBoardDetails(requestBody);
                call.enqueue(this);
            }
        } else
            Utils.showNoNetworkToast();
    }

    /**
     * TextUtils.isEmpty rejects both null and "", so a user record without a key yields null and
     * no request is made.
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
     * A null listener only logs a message; no dialog is shown and nothing is sent.
     */
    public void submit(DashBoardListener listener) {
        if (listener == null)
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid DashBoardListener instance.");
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
    public void onResponse(Response<DashBoardAPI> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // A non-successful HTTP status yields a null body here.
        listener.onResult(response.body());
    }

    public interface DashBoardListener {
        void onResult(DashBoardAPI dashBoardAPI);
    }
}
