/*
 * Asks the server to restore one deal, identified by the id given at construction, for the
 * signed-in vendor. requestRestoreDeal stores the listener and calls submit, which checks
 * connectivity, shows the fetching dialog, builds the JSON body and enqueues the call with this
 * object as the callback. After the dialog is shown it is hidden on each path, and the listener
 * then receives the parsed response or null.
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
 * This class will connect to the Restore Deal API to get the AbstractAPIResponse .
 * @see com.veltalia.stashdealvendor.api.StashDealAPI
 * @see com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse
 * @see com.veltalia.stashdealvendor.application.MyApplication#showFetchingDialog()
 * @see AbstractMapper#toRequestBody(JSONObject)
 * @see Utils#showNoNetworkToast()
 */
public class RestoreDealMapper extends AbstractMapper implements Callback<AbstractAPIResponse> {

    /**
     * This is to listen the API response.
     */
    public interface RestoreDealListener {
        void onResult(AbstractAPIResponse responce);
    }
    /**
     * Sent unchanged as id_deal and not checked, so only the validation key decides whether a body
     * is built.
     */
    private final String dealId;
    private RestoreDealListener listener;

    /**
     * Instantiates a new RestoreDealMapper.
     *
     * @param dealId         the dealId.
     */
    public RestoreDealMapper(String dealId) {
        this.dealId = dealId;
    }

    /**
     *
     * Submit the form before calling the API
     */
    private void submit() {

        // When offline only the toast is shown; the dialog is not opened and the listener is not
        // called, so the caller gets no result.
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {
            Utils.showNoNetworkToast();
            return;
        }

        MyApplication.showFetchingDialog();

        StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();
        RequestBody requestBody = buildRequestBody();

        // Null here means no stored user with a non-empty validation key; the dialog is closed and
        // the listener gets null without a request being sent.
        if (requestBody == null) {
            MyApplication.hideProgress();
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }

        Call<AbstractAPIResponse> abstractAPIResponseCall = stashDealAPI.restoreDeal(requestBody);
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
                // On Android, putting a null value removes the key, so a null deal id produces a
                // body without id_deal.
                jsonObject.put("id_deal", dealId);
            } catch (JSONException e) {
                // A JSONException is only printed; whatever was put so far is still converted
                // below.
                e.printStackTrace();
            }
            requestBody = toRequestBody(jsonObject);
        }
        return requestBody;
    }

    /**
     * Restore Deal listener.
     *
     * @param listener       the RestoreDealListener.
     */
    public void requestRestoreDeal(RestoreDealListener listener) {
        if (listener != null) {
            this.listener = listener;
            submit();
        } else {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid RestoreDealListener instance.");
        }
    }

    @Override
    public void onFailure(Throwable e) {
        MyApplication.hideProgress();
        // The listener is non-null here because submit, the only place the call is enqueued, runs
        // after requestRestoreDeal stores it.
        listener.onResult(null);
    }

    @Override
    public void onResponse( Response<AbstractAPIResponse> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // body() is null when the HTTP status is not successful, so the listener can receive null
        // on this path too.
        listener.onResult(response.body());
    }
}
