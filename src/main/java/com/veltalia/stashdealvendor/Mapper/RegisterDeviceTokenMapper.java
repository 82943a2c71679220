/*
 * Registers this device's push token with the server for the signed-in vendor and reports the
 * outcome to one listener. A caller builds the mapper with the production flag and then calls
 * requestDeviceToken, which stores the listener and runs submit. submit checks connectivity, shows
 * the fetching dialog, builds a JSON body from the stored user details and enqueues the call with
 * this object as the Retrofit callback. Once the dialog is shown, each path hides it again:
 * directly when no body can be built, or in onFailure or onResponse.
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

/**
 * This class will connect to the Register Device API to get the AbstractAPIResponse .
 * @see com.veltalia.stashdealvendor.api.StashDealAPI
 * @see com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse
 * @see com.veltalia.stashdealvendor.application.MyApplication#showFetchingDialog()
 * @see AbstractMapper#toRequestBody(JSONObject)
 * @see Utils#showNoNetworkToast()
 */
public class RegisterDeviceTokenMapper extends AbstractMapper implements Callback<AbstractAPIResponse> {

    /**
     * This is to listen the API response.
     */
    public interface DeviceTokenListener {
        void onResult(AbstractAPIResponse response);
    }

    /**
     * Fixed at construction and sent as the is_production field: true becomes "1" and false
     * becomes "0".
     */
    private final boolean isProduction;
    /**
     * Set only by requestDeviceToken before submit runs, so it is non-null whenever a callback
     * fires; a later request on the same instance replaces it.
     */
    private DeviceTokenListener listener;

    /**
     * Instantiates a new RegisterDeviceTokenMapper.
     *
     * @param isProduction the isProduction.
     */
    public RegisterDeviceTokenMapper(boolean isProduction) {
        this.isProduction = isProduction;
    }

    /**
     *
     * Submit the form before calling the API
     */
    private void submit() {

        // When offline the method returns after the toast without showing the dialog and without
        // calling the listener, so the caller gets no result on this path.
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {
            Utils.showNoNetworkToast();
            return;
        }

        MyApplication.showFetchingDialog();

        StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();
        RequestBody requestBody = buildRequestBody();

        // A null body means the stored user lacks a validation key or vendor id; the dialog shown
        // above is hidden and the listener gets null instead of a request being sent.
        if (requestBody == null) {
            MyApplication.hideProgress();
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }
        Call<AbstractAPIResponse> abstractAPIResponseCall = stashDealAPI.registerDeviceToken(requestBody);
        abstractAPIResponseCall.enqueue(this);
    }

    /**
     * Creates the request object.
     */
    public RequestBody buildRequestBody() {
        RequestBody requestBody = null;
        UserAPI userObject = MyApplication.getInstance().getUserDetails();

        // These checks guard the getter chain below, so a missing user, data block, key, vendor
        // info or vendor id yields a null body rather than a NullPointerException.
        if (userObject != null && userObject.getData() != null && !TextUtils.isEmpty(userObject.getData().getValidationKey())
                && userObject.getData().getVendorInfo() != null && !TextUtils.isEmpty(userObject.getData().getVendorInfo().getVendorId())
                && !TextUtils.isEmpty(userObject.getData().getVendorInfo().getVendorId())) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ValidationKey", userObject.getData().getValidationKey());
                jsonObject.put("device_type", "android");
                // The device id and push token are read from Utils each time a body is built, not
                // stored on the mapper.
                jsonObject.put("device_id", Utils.getAndroidId());
                jsonObject.put("vendor_id", userObject.getData().getVendorInfo().getVendorId());
                jsonObject.put("device_token", Utils.getFirebaseToken());
                jsonObject.put("is_production", isProduction ? "1" : "0");
            } catch (JSONException e) {
                // A JSONException is only printed; the object, possibly partly filled, is still
                // converted below.
                e.printStackTrace();
            }
            requestBody = toRequestBody(jsonObject);
        }
        return requestBody;
    }


    /**
     * Register Device token listener.
     *
     * @param listener       the DeviceTokenListener.
     */
    public void requestDeviceToken(DeviceTokenListener listener) {
        if (listener != null) {
            this.listener = listener;
            submit();
        } else {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid DeviceTokenListener instance.");
        }
    }

    @Override
    public void onFailure(Throwable e) {
        MyApplication.hideProgress();
        // The listener is non-null here because the call is only enqueued after requestDeviceToken
        // stored it.
        listener.onResult(null);
    }

    @Override
    public void onResponse(Response<AbstractAPIResponse> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // Retrofit's body() is null for a non-successful HTTP status, so the listener can receive
        // null here as well.
        listener.onResult(response.body());
    }
}
