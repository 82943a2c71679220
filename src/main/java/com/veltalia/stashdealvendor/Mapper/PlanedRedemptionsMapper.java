/*
 * Fetches redemptions within a date range for the user held by MyApplication and passes them to a
 * PlanedRedemptionListener. loadRedemptions keeps the listener and calls fetchRedemptions, which
 * checks connectivity, opens the fetching dialog, builds a body with the validation key and both
 * dates, and enqueues getPlanedRedemptions with this object as callback. Both callbacks hide the
 * dialog before reporting, and every failure reaches the listener as null, except the no-network
 * case, which only shows a toast.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.PlanedRedemptionAPI;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class PlanedRedemptionsMapper extends AbstractMapper implements Callback<PlanedRedemptionAPI> {

    private PlanedRedemptionListener listener;

    /**
     * Sent as the strings given. No date format or ordering between fromDate and toDate is checked
     * here.
     */
    private String fromDate;
    private String toDate;

    public PlanedRedemptionsMapper(String fromDate, String toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    /**
     * Opens the dialog first. Each later exit, whether a null body, a failure or a response, must
     * call hideProgress.
     */
    private void fetchRedemptions() {
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {
            Utils.showNoNetworkToast();
            return;
        }
        MyApplication.showFetchingDialog();
        StashDealAPI api  = MyApplication.getInstance().createStashDealApi();
        RequestBody requestBody = buildRequestBody();
        // Null when either date is empty or the user has no validation key. The dialog is closed
        // and null is reported without any request.
        if (requestBody == null) {
            MyApplication.hideProgress();
            if(listener != null) {
                listener.onRedemptionsLoaded(null);
            }
            return;
        }
        Call<PlanedRedemptionAPI> call = api.getPlanedRedemptions(requestBody);
        call.enqueue(this);
    }

    /**
     * All four conditions share one test, so a missing date and a missing key cannot be told apart
     * by the caller. For example, fromDate "2020-01-01" and toDate "2020-01-31" with key K give
     * {"ValidationKey":"K","FromDate":"2020-01-01","ToDate":"2020-01-31"}.
     */
    public RequestBody buildRequestBody() {
        RequestBody rb = null;
        UserAPI userAPI = MyApplication.getInstance().getUserDetails();
        if (userAPI != null && userAPI.getData() != null
                && !TextUtils.isEmpty(userAPI.getData().getValidationKey())
                && !TextUtils.isEmpty(fromDate) && !TextUtils.isEmpty(toDate)) {
            JSONObject jmain = new JSONObject();
            try {
                jmain.put("ValidationKey", userAPI.getData().getValidationKey());
                jmain.put("FromDate", fromDate);
                jmain.put("ToDate", toDate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rb = toRequestBody(jmain);
        }

        return rb;
    }

    /**
     * Stores the listener before fetching because the callbacks dereference it directly.
     */
    public void loadRedemptions(PlanedRedemptionListener listener) {
        if (listener == null) {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid PlanedRedemptionListener instance.");
            return;
        }
        this.listener = listener;
        fetchRedemptions();
    }

    @Override
    public void onFailure(Throwable t) {
        MyApplication.hideProgress();
        listener.onRedemptionsLoaded(null);
    }

    @Override
    public void onResponse(Response<PlanedRedemptionAPI> response, Retrofit retrofit) {
        MyApplication.hideProgress();

        // Forwarded without checking success or null.
        listener.onRedemptionsLoaded(response.body());
    }


    /**
     * Receives the redemption list, or null for missing inputs or a failed call.
     */
    public interface PlanedRedemptionListener {
        void onRedemptionsLoaded(PlanedRedemptionAPI response);
    }
}
