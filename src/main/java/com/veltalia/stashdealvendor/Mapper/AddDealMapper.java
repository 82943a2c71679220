/*
 * Creates a new deal on the server from a DealDetails object. submit stores the listener and calls
 * sendRequest, which checks connectivity, shows the progress dialog and asks buildRequestBody for
 * a JSON body. A null body ends the request at once with a null result. Otherwise the body is
 * enqueued with this object as the Retrofit callback, and both callbacks hide the dialog before
 * handing the outcome to the listener.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiCore.DealVendorlocation;
import com.veltalia.stashdealvendor.apiResponce.AddDealAPIResponse;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.core.DealDetails;
import com.veltalia.stashdealvendor.core.OfferDetails;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class AddDealMapper extends AbstractMapper implements Callback<AddDealAPIResponse> {

    /**
     * Assigned in submit before sendRequest, so the null-body path and both callbacks can reach
     * it.
     */
    private AddDealListener listener;
    private final DealDetails deal;

    public AddDealMapper(DealDetails deal) {
        this.deal = deal;
    }

    /**
     * sendRequest will build the request body for server request inference
     * termination point init and check the network availability and then
     * create the network handler through retrofit library.
     * Now wait for response.
     */

    private void sendRequest() {
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {

            // With no network only a toast is shown, and the listener never hears back.
            Utils.showNoNetworkToast();

        } else {

            MyApplication.showFetchingDialog();

            StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();

            RequestBody body = buildRequestBody();
            // A null body means the deal or the user's validation key is missing; the listener
            // gets null without any request being sent.
            if (body == null) {

                MyApplication.hideProgress();

                if (listener != null) {
                    listener.onResult(null);
                }
                return;
            }
            stashDealAPI.addDeal(body).enqueue(this);
        }
    }

    /**
     * Returns null when there is no deal or no non-empty validation key. Otherwise it always sends
     * ValidationKey and adds title, category id and deal model only when present. Locations and
     * offers are added only for non-empty lists.
     */
    public RequestBody buildRequestBody() {

        if (deal == null) {
            return null;
        }

        UserAPI userAPI = MyApplication.getInstance().getUserDetails();
        if (userAPI == null || userAPI.getData() == null || TextUtils.isEmpty(userAPI.getData().getValidationKey())) {
            return null;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("ValidationKey", userAPI.getData().getValidationKey());

            if (!TextUtils.isEmpty(deal.getTitle())) {
                json.put("dealtitle", deal.getTitle());
            }

            if (deal.getCategory() != null) {
                json.put("id_category", deal.getCategory().getCategoryId());
            }

            if (deal.getDealModeal() != null) {
                json.put("dealmodel", deal.getDealModeal().getModelId());
            }

            // Only location ids are sent, and null entries are skipped. A list of [A, null, B]
            // gives an id_location array holding the ids of A and B, and a list holding only nulls
            // gives an empty array.
            if (deal.getVendorLocations() != null && deal.getVendorLocations().size() > 0) {

                JSONArray jsonArray = new JSONArray();
                for (DealVendorlocation dealVendorLoc : deal.getVendorLocations()) {
                    if (dealVendorLoc != null) {
                        jsonArray.put(dealVendorLoc.getLocationId());
                    }
                }

                json.put("id_location", jsonArray);
            }

            if (deal.getOffers() != null && deal.getOffers().size() > 0) {

                JSONArray jsonArray = new JSONArray();

                for (OfferDetails offer : deal.getOffers()) {

                    if (offer != null) {

                        JSONObject jsonObject = new JSONObject();
                        // Each offer has its own try, so an offer whose fields throw is left out
                        // and the remaining offers are still added.
                        try {

                            jsonObject.put("offertitle", offer.getOfferTitle());
                            jsonObject.put("actualdealprice", offer.getActualDealPrice());

                            jsonObject.put("stashdealprice", offer.getStashDealPrice());
                            jsonObject.put("discount", offer.getDiscount());
                            jsonObject.put("noofcoupons", offer.getNoOfCoupons());
                            jsonObject.put("dealstartsfrom", offer.getDealSaleStartFrom());
                            jsonObject.put("dealendsdate", offer.getDealSaleEndDate());

                            // "1" marks expiry on a fixed date and is paired with
                            // voucherexpiresdate; "2" marks expiry after a number of days and is
                            // paired with voucherexpiredays. An offer never carries both keys.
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
            // A failure here is only printed, and whatever fields were already put are still
            // converted and sent.
            e.printStackTrace();
        }

        return toRequestBody(json);
    }

    /**
     * Registers the listener and starts the request.
     *
     * @param listener receives the server response
     */
    public void submit(AddDealListener listener) {
        if (listener == null) {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid AddDealListener instance.");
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
    public void onResponse(Response<AddDealAPIResponse> response, Retrofit retrofit) {
        // body() is passed on directly, so the listener must handle a null response body.
        MyApplication.hideProgress();
        listener.onResult(response.body());
    }

    /**
     * AddDealListener will call back
     */
    public interface AddDealListener {
        void onResult(AddDealAPIResponse response);
    }
}
