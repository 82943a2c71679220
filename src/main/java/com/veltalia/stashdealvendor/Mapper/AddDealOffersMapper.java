/*
 * Adds a list of offers to an existing deal. submit stores the listener and starts sendRequest,
 * which checks the network, shows the progress dialog and builds a JSON body. A null body is
 * reported to the listener as a null result. Otherwise the request is enqueued with this object as
 * the callback, and each callback hides the dialog and forwards the result.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.core.OfferDetails;
import com.veltalia.stashdealvendor.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class AddDealOffersMapper extends AbstractMapper implements Callback<AbstractAPIResponse> {

    /**
     * Set by submit before sendRequest, so the early exit and both callbacks can call it.
     */
    private AddDealOffersListener listener;
    private final ArrayList<OfferDetails> offers;
    private final String dealId;
    private final String dealModel;

    public AddDealOffersMapper(String dealId,String dealModel,ArrayList<OfferDetails> offers) {
        this.offers = offers;
        this.dealId = dealId;
        this.dealModel = dealModel;
    }

    /**
     * sendRequest will build the request body for server request inference
     * termination point init and check the network availability and then
     * create the network handler through retrofit library.
     * Now wait for response.
     */

    private void sendRequest() {
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {

            // Only a toast is shown offline; no dialog opens and the listener is not called.
            Utils.showNoNetworkToast();

        } else {

            MyApplication.showFetchingDialog();

            StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();

            RequestBody body = buildRequestBody();
            if (body == null) {

                MyApplication.hideProgress();

                if (listener != null) {
                    listener.onResult(null);
                }
                return;
            }
            stashDealAPI.addDealOffer(body).enqueue(this);
        }
    }

    /**
     * Returns null for a null offer list or a missing validation key. An empty list still produces
     * a body, holding the key and any non-empty deal id and model but no dealoffers array.
     */
    public RequestBody buildRequestBody() {

        if (offers == null) {
            return null;
        }

        UserAPI userAPI = MyApplication.getInstance().getUserDetails();
        if (userAPI == null || userAPI.getData() == null || TextUtils.isEmpty(userAPI.getData().getValidationKey())) {
            return null;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("ValidationKey", userAPI.getData().getValidationKey());

            if(!TextUtils.isEmpty(dealId)){
                json.put("id_deal", dealId);
            }

            if(!TextUtils.isEmpty(dealModel)){
                json.put("dealmodel", dealModel);
            }

            if (offers != null && offers.size() > 0) {

                JSONArray jsonArray = new JSONArray();

                for (OfferDetails offer : offers) {

                    if (offer != null) {

                        JSONObject jsonObject = new JSONObject();
                        // A failing offer is skipped by this inner catch so that the other offers
                        // still reach the array.
                        try {

                            jsonObject.put("offertitle", offer.getOfferTitle());
                            jsonObject.put("actualdealprice", offer.getActualDealPrice());

                            jsonObject.put("stashdealprice", offer.getStashDealPrice());
                            jsonObject.put("discount", offer.getDiscount());
                            jsonObject.put("noofcoupons", offer.getNoOfCoupons());
                            jsonObject.put("dealstartsfrom", offer.getDealSaleStartFrom());
                            jsonObject.put("dealendsdate", offer.getDealSaleEndDate());

                            // "1" pairs with the voucherexpiresdate key and "2" with
                            // voucherexpiredays, following isBySpecificDate.
                            jsonObject.put("voucherexpires", offer.isBySpecificDate() ? "1" : "2");

                            if (offer.isBySpecificDate()) {

                                jsonObject.put("voucherexpiresdate", offer.getVoucherExpiresDate());
                            } else {
                                jsonObject.put("voucherexpiredays", offer.getVoucherExpireDays());
                            }

                            jsonArray.put(jsonObject);
                        } catch (Exception e) { }
                    }
                }

                json.put("dealoffers", jsonArray);
            }

        } catch (JSONException e) {
            // The error is only printed; the fields put before it are still sent.
            e.printStackTrace();
        }

        return toRequestBody(json);
    }

    /**
     * Registers the listener and starts the request.
     *
     * @param listener receives the server response
     */
    public void submit(AddDealOffersListener listener) {
        if (listener == null) {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid AddDealOffersListener instance.");
        } else {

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
        // The listener gets body() directly, so it may receive null.
        listener.onResult(response.body());
    }

    /**
     * AddDealOffersListener will call back
     */
    public interface AddDealOffersListener {
        void onResult(AbstractAPIResponse response);
    }
}
