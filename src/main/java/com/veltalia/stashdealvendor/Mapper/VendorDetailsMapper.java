/*
 * Fetches the vendor profile from the server using the signed-in user's validation key and passes
 * the parsed VendorDetailsAPI to a listener. requestVendorDetails stores the listener and calls
 * submit, which checks connectivity, shows the fetching dialog, builds a JSON body and enqueues
 * the call with this object as the callback. After the dialog is shown it is hidden on each path,
 * and the listener receives the response or null.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.apiResponce.VendorDetailsAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * This class will connect to the Vendor Details API to get the VendorDetailsAPI .
 * @see com.veltalia.stashdealvendor.api.StashDealAPI
 * @see com.veltalia.stashdealvendor.apiResponce.VendorDetailsAPI
 * @see MyApplication#showFetchingDialog()
 * @see AbstractMapper#toRequestBody(JSONObject)
 *  @see Utils#showNoNetworkToast()
 */
public class VendorDetailsMapper extends AbstractMapper implements Callback<VendorDetailsAPI> {

    /**
     * This is to listen the API response.
     */
    public interface VendorDetailsListener {
        void onResult(VendorDetailsAPI responce);
    }
    /**
     * Set only by requestVendorDetails before submit runs; a later request on the same instance
     * replaces it.
     */
    private VendorDetailsListener listener;

    /**
     *
     * Submit the form before calling the API
     */
    private void submit() {
        // Offline, the toast is shown and the method returns without opening the dialog or calling
        // the listener.
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {
            Utils.showNoNetworkToast();
            return;
        }
        MyApplication.showFetchingDialog();
        StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();
        RequestBody requestBody = buildRequestBody();
        // Null means no stored user with a non-empty validation key; the dialog is closed and the
        // listener receives null.
        if (requestBody == null) {
            MyApplication.hideProgress();
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }
        Call<VendorDetailsAPI> call = stashDealAPI.getVendorprofile(requestBody);
        call.enqueue(this);
    }

    /**
     * Creates the request object.
     */
    public RequestBody buildRequestBody() {
        RequestBody requestBody = null;
        UserAPI userObject = MyApplication.getInstance().getUserDetails();

        if (userObject != null && userObject.getData() != null && !TextUtils.isEmpty(userObject.getData().getValidationKey())) {

            JSONObject jsonObject = new JSONObject();
            try {
                // The validation key is the only field; no vendor id is sent in the body.
                jsonObject.put("ValidationKey", userObject.getData().getValidationKey());
            } catch (JSONException e) {
                // A JSONException is only printed; the object is still converted below.
                e.printStackTrace();
            }
            requestBody = toRequestBody(jsonObject);
        }
        return requestBody;
    }

    /**
     * Vendor Details listener.
     *
     * @param listener       the VendorDetailsListener.
     */
    public void requestVendorDetails(VendorDetailsListener listener) {
        if (listener != null) {
            this.listener = listener;
            submit();
        } else {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid VendorDetailsListener instance.");
        }
    }

    @Override
    public void onFailure(Throwable e) {
        MyApplication.hideProgress();
        // The listener is non-null here because submit runs only after requestVendorDetails stores
        // it.
        listener.onResult(null);
    }

    @Override
    public void onResponse(Response<VendorDetailsAPI> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // body() is null for a non-successful HTTP status, so a server error also reaches the
        // listener as null.
        listener.onResult(response.body());
    }

}
