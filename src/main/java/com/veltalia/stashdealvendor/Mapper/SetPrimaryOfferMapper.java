/*
 * Asks the server to make one offer, given by its numeric id at construction, the primary offer of
 * its deal, and passes the reply to a listener. requestSetPrimaryOffer stores the listener and
 * calls submit. submit checks the network, shows the fetching dialog, builds a JSON body with the
 * validation key and offer id, and enqueues the call with this object as the callback. An id of -1
 * or a missing validation key ends in the listener receiving null without a request being sent.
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
 * This class will connect to the Set Primary Offer API to get the AbstractAPIResponse .
 * @see com.veltalia.stashdealvendor.api.StashDealAPI
 * @see com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse
 * @see com.veltalia.stashdealvendor.application.MyApplication#showFetchingDialog()
 * @see AbstractMapper#toRequestBody(JSONObject)
 * @see Utils#showNoNetworkToast()
 */
public class SetPrimaryOfferMapper extends AbstractMapper implements Callback<AbstractAPIResponse> {

    /**
     * This is to listen the API response.
     */
    public interface SetPrimaryOfferListener {
        void onResult(AbstractAPIResponse responce);
    }

    /**
     * -1 marks no offer; buildRequestBody then returns null without reading the user details.
     */
    private final int offerId;
    private SetPrimaryOfferListener listener;

    /**
     * Instantiates a new SetPrimaryOfferMapper.
     *
     * @param offerId        the offer Id.
     */
    public SetPrimaryOfferMapper(int offerId) {
        this.offerId = offerId;
    }

    /**
     * Submit the form before calling the API
     */
    private void submit() {

        // Offline, the toast is shown and nothing else happens: no dialog and no listener call.
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {
            Utils.showNoNetworkToast();
            return;
        }

        MyApplication.showFetchingDialog();

        StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();
        RequestBody requestBody = buildRequestBody();

        // Null comes from an offer id of -1 or no stored validation key; the dialog is hidden and
        // the listener receives null.
        if (requestBody == null) {
            MyApplication.hideProgress();
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }
        Call<AbstractAPIResponse> abstractAPIResponseCall = stashDealAPI.setPrimaryDealOffer(requestBody);
        abstractAPIResponseCall.enqueue(this);
    }

    /**
     * Creates the request object.
     */
    public RequestBody buildRequestBody() {
        RequestBody requestBody = null;
        // For new SetPrimaryOfferMapper(-1) this test fails, requestBody stays null and submit
        // reports null; any other value, including 0, goes on to the user check.
        if (offerId != -1) {
            UserAPI userObject = MyApplication.getInstance().getUserDetails();
            if (userObject != null && userObject.getData() != null && !TextUtils.isEmpty(userObject.getData().getValidationKey())) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ValidationKey", userObject.getData().getValidationKey());
                    // Put as an int, so the JSON carries a number such as "id_offer":42, not a
                    // string.
                    jsonObject.put("id_offer", offerId);
                } catch (JSONException e) {
                    // A JSONException is only printed; the object is still converted below.
                    e.printStackTrace();
                }
                requestBody = toRequestBody(jsonObject);
            }
        }
        return requestBody;
    }

    /**
     * Set Primary Offer listener.
     *
     * @param listener       the SetPrimaryOfferListener.
     */
    public void requestSetPrimaryOffer(SetPrimaryOfferListener listener) {
        if (listener != null) {
            this.listener = listener;
            submit();
        } else {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid SetPrimaryOfferListener instance.");
        }
    }

    @Override
    public void onFailure(Throwable e) {
        MyApplication.hideProgress();
        // The listener is non-null here because submit only runs after requestSetPrimaryOffer
        // stores it.
        listener.onResult(null);
    }

    @Override
    public void onResponse(Response<AbstractAPIResponse> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // body() is null for a non-successful HTTP status, so the listener can receive null here
        // as well.
        listener.onResult(response.body());
    }

}
