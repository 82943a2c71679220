/*
 * Sends a planned redemption for a voucher process code and returns the server's AddRedemptionsAPI
 * result to a listener. The four request values are fixed at construction;
 * requestSetPlanedRedemption stores the listener and calls submit. submit checks connectivity,
 * shows the fetching dialog, builds the JSON body and enqueues the call with this object as the
 * callback. A body is built only when the user has a validation key and the process code, voucher
 * count and redemption date are all non-empty; the redemption id is optional.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.AddRedemptionsAPI;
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
 * This class will connect to the Set Planed Redemption API to get the AddRedemptionsAPI .
 * @see com.veltalia.stashdealvendor.api.StashDealAPI
 * @see com.veltalia.stashdealvendor.apiResponce.AddRedemptionsAPI
 * @see com.veltalia.stashdealvendor.application.MyApplication#showFetchingDialog()
 * @see AbstractMapper#toRequestBody(JSONObject)
 * @see Utils#showNoNetworkToast()
 */
public class SetPlanedRedemptionMapper extends AbstractMapper implements Callback<AddRedemptionsAPI> {

    /**
     * This is to listen the API response.
     */
    public interface SetPlanedRedemptionListener {
        void onResult(AddRedemptionsAPI responce);
    }

    /**
     * Required, like voucherCount and redemptionDate; a null or empty value makes buildRequestBody
     * return null.
     */
    private String processCode;
    private String voucherCount;
    private String redemptionDate;
    /**
     * Optional; when null or empty the ID key is left out of the body.
     */
    private String redemptionId;
    private SetPlanedRedemptionListener listener;

    /**
     * Instantiates a new SetPlanedRedemptionMapper.
     *
     * @param processCode         the Process Code.
     * @param voucherCount        the Voucher Count.
     * @param redemptionDate      the Redemption Date.
     * @param redemptionId        the Redemption id.
     */
    public SetPlanedRedemptionMapper(String processCode, String voucherCount, String redemptionDate, String redemptionId) {
        this.processCode = processCode;
        this.voucherCount = voucherCount;
        this.redemptionDate = redemptionDate;
        this.redemptionId = redemptionId;
    }

    /**
     *
     * Submit the form before calling the API
     */
    private void submit() {

        // Offline, the toast is shown and the method returns without opening the dialog or calling
        // the listener, so the caller gets no result.
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {
            Utils.showNoNetworkToast();
            return;
        }

        MyApplication.showFetchingDialog();

        StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();
        RequestBody requestBody = buildRequestBody();

        // Null here covers a missing validation key or any empty required value; the dialog is
        // closed and the listener gets null.
        if (requestBody == null) {
            MyApplication.hideProgress();
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }
        Call<AddRedemptionsAPI> call = stashDealAPI.setPlanedRedemption(requestBody);
        call.enqueue(this);
    }

    /**
     * Creates the request object.
     */
    public RequestBody buildRequestBody() {
        RequestBody requestBody = null;
        UserAPI userObject = MyApplication.getInstance().getUserDetails();

        // For example, processCode "P1" with voucherCount "" fails this test, so requestBody stays
        // null and submit reports null to the listener.
        if (userObject != null && userObject.getData() != null && !TextUtils.isEmpty(userObject.getData().getValidationKey())
                && !TextUtils.isEmpty(processCode) && !TextUtils.isEmpty(voucherCount) && !TextUtils.isEmpty(redemptionDate)) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ValidationKey", userObject.getData().getValidationKey());
                jsonObject.put("ProcessCode", processCode);
                // The count is sent as the string given, not converted to a number.
                jsonObject.put("NoOfPlanVouchers", voucherCount);
                jsonObject.put("RedemptionDate", redemptionDate);
                // With redemptionId "12" the body gains "ID":"12"; with null or "" the key is
                // absent.
                if (!TextUtils.isEmpty(redemptionId)) {
                    jsonObject.put("ID", redemptionId);
                }
            } catch (JSONException e) {
                // A JSONException is only printed; the partly filled object is still converted
                // below.
                e.printStackTrace();
            }
            requestBody = toRequestBody(jsonObject);
        }
        return requestBody;
    }

    /**
     * Set Planed Redemption listener.
     *
     * @param listener       the SetPlanedRedemptionListener.
     */
    public void requestSetPlanedRedemption(SetPlanedRedemptionListener listener) {
        if (listener != null) {
            this.listener = listener;
            submit();
        } else {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid SetPlanedRedemptionListener instance.");
        }
    }

    @Override
    public void onFailure(Throwable e) {
        MyApplication.hideProgress();
        // The listener is non-null here since requestSetPlanedRedemption stores it before submit
        // enqueues the call.
        listener.onResult(null);
    }

    @Override
    public void onResponse(Response<AddRedemptionsAPI> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // body() is null for a non-successful HTTP status, so the listener may receive null here
        // too.
        listener.onResult(response.body());
    }

}
