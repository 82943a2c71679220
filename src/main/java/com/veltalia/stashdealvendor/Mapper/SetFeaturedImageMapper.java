/*
 * Marks one deal image, by the id given at construction, as the featured image and passes the
 * server's reply to a listener. requestSetFeaturedImage stores the listener and calls submit.
 * submit checks the network, shows the fetching dialog, builds a JSON body from the stored
 * validation key and the image id, and enqueues the call with this object as the callback. The
 * listener is called on each path: with null when offline or when no body can be built, and
 * otherwise from onFailure or onResponse.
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
 * This class will connect to the Set Featured Image API to get the AbstractAPIResponse .
 * @see com.veltalia.stashdealvendor.api.StashDealAPI
 * @see com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse
 * @see com.veltalia.stashdealvendor.application.MyApplication#showFetchingDialog()
 * @see AbstractMapper#toRequestBody(JSONObject)
 */
public class SetFeaturedImageMapper extends AbstractMapper implements Callback<AbstractAPIResponse>{

    /**
     * This is to listen the API response.
     */
    public interface SetFeaturedImageListener {
        void onResult(AbstractAPIResponse responce);
    }

    private final String imageId;
    private SetFeaturedImageListener listener;

    /**
     * Instantiates a new SetFeaturedImageMapper.
     *
     * @param imageId          the Image Id.
     */
    public SetFeaturedImageMapper(String imageId) {
        this.imageId = imageId;
    }

    /**
     *
     * Submit the form before calling the API
     */
    private void submit() {
        // Offline, the listener is told at once with null; no toast is shown and the dialog has
        // not been opened yet, so there is nothing to hide.
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }
        MyApplication.showFetchingDialog();
        StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();
        RequestBody requestBody = buildRequestBody();
        // Null means no stored user with a non-empty validation key; the dialog just shown is
        // hidden before the listener gets null.
        if (requestBody == null) {
            MyApplication.hideProgress();
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }

        Call<AbstractAPIResponse> abstractAPIResponseCall = stashDealAPI.setFeaturedImage(requestBody);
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
                // The image id is not checked; on Android a null value removes the key, so a null
                // id gives a body without dealimageid.
                jsonObject.put("dealimageid", imageId);
            } catch (JSONException e) {
                // A JSONException is only printed, and the object built so far is still converted.
                e.printStackTrace();
            }
            requestBody = toRequestBody(jsonObject);
        }
        return requestBody;
    }

    /**
     * Set Featured Image listener.
     *
     * @param listener       the SetFeaturedImageListener.
     */
    public void requestSetFeaturedImage(SetFeaturedImageListener listener) {
        if (listener != null) {
            this.listener = listener;
            submit();
        } else {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid SetFeaturedImageListener instance.");
        }
    }

    @Override
    public void onFailure(Throwable e) {
        MyApplication.hideProgress();
        // Hides the dialog opened in submit; the listener was set before submit, so it is non-null
        // here.
        listener.onResult(null);
    }

    @Override
    public void onResponse(Response<AbstractAPIResponse> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // body() is null for a non-successful HTTP status, so a server error also reaches the
        // listener as null.
        listener.onResult(response.body());
    }
}
