/*
 * Sends a new ordering of deal images, given as one string at construction, to the server and
 * passes the reply to a listener. requestUpdateDealOrder stores the listener and calls submit.
 * submit checks connectivity, shows the fetching dialog, builds a JSON body with the validation
 * key and the order string, and enqueues the call with this object as the callback. After the
 * dialog is shown, each path hides it and hands the listener a response or null.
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
 * This class will connect to the Update Deal Order API to get the AbstractAPIResponse .
 * @see com.veltalia.stashdealvendor.api.StashDealAPI
 * @see com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse
 * @see com.veltalia.stashdealvendor.application.MyApplication#showFetchingDialog()
 * @see AbstractMapper#toRequestBody(JSONObject)
 * @see Utils#showNoNetworkToast()
 */
public class UpdateDealOrderMapper extends AbstractMapper implements Callback<AbstractAPIResponse> {

    /**
     * This is to listen the API response.
     */
    public interface UpdateDealOrderListener {
        void onResult(AbstractAPIResponse responce);
    }

    /**
     * Sent as given under imgorder; its content is not checked here.
     */
    private final String imageOrder;
    private UpdateDealOrderListener listener;

    /**
     * Instantiates a new UpdateDealOrderMapper.
     *
     * @param imageOrder          the image order.
     */
    public UpdateDealOrderMapper(String imageOrder) {
        this.imageOrder = imageOrder;
    }

    /**
     *
     * Submit the form before calling the API
     */
    private void submit() {
        // Offline, only the toast is shown; the dialog stays closed and the listener is not
        // called, so no result reaches the caller.
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {
            Utils.showNoNetworkToast();
            return;
        }
        MyApplication.showFetchingDialog();
        StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();
        RequestBody requestBody = buildRequestBody();
        // Null means no stored user with a non-empty validation key; the dialog is hidden and the
        // listener gets null.
        if (requestBody == null) {
            MyApplication.hideProgress();
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }

        Call<AbstractAPIResponse> abstractAPIResponseCall = stashDealAPI.updateDealImageOrder(requestBody);
        abstractAPIResponseCall.enqueue(this);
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
                jsonObject.put("ValidationKey", userObject.getData().getValidationKey());
                // On Android a null value removes the key, so a null order string yields a body
                // without imgorder.
                jsonObject.put("imgorder", imageOrder);
            } catch (JSONException e) {
                // A JSONException is only printed; the object built so far is still converted.
                e.printStackTrace();
            }
            requestBody = toRequestBody(jsonObject);
        }
        return requestBody;
    }

    /**
     * Update Deal Order listener.
     *
     * @param listener       the UpdateDealOrderListener.
     */
    public void requestUpdateDealOrder(UpdateDealOrderListener listener) {
        if (listener != null) {
            this.listener = listener;
            submit();
        } else {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid UpdateDealOrderListener instance.");
        }
    }

    @Override
    public void onFailure(Throwable e) {
        MyApplication.hideProgress();
        // The listener is non-null here because the call is only enqueued after
        // requestUpdateDealOrder stored it.
        listener.onResult(null);
    }

    @Override
    public void onResponse(Response<AbstractAPIResponse> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // body() is null for a non-successful HTTP status, so the listener can get null on this
        // path too.
        listener.onResult(response.body());
    }
}
