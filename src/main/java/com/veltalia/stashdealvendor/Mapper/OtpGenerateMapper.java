/*
 * Asks the server for an OTP tied to a process code and voucher quantity for the user held by
 * MyApplication, then hands the reply to an OtpGenerateListener. generateOtp stores the listener
 * and calls fetchOtp, which checks connectivity, opens the fetching dialog, builds the body and
 * enqueues getOTPGenerateDetails with this object as callback. A request is sent only when
 * processCode, voucherQty and a validation key are all present. Otherwise the dialog is closed and
 * the listener receives null.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.OTPGenarateAPI;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class OtpGenerateMapper extends AbstractMapper implements Callback<OTPGenarateAPI> {

    private OtpGenerateListener listener;

    /**
     * Both processCode and voucherQty are required. allowExpired is optional and is only sent when
     * non-null.
     */
    private final String processCode;
    private final String voucherQty;
    private final String allowExpired;

    public OtpGenerateMapper(String processCode, String voucherQty, String allowExpired) {
        this.processCode = processCode;
        this.voucherQty = voucherQty;
        this.allowExpired = allowExpired;
    }

    private void fetchOtp() {
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {
            Utils.showNoNetworkToast();
            return;
        }
        MyApplication.showFetchingDialog();
        StashDealAPI api  = MyApplication.getInstance().createStashDealApi();
        RequestBody requestBody = buildRequestBody();
        // Reached when processCode or voucherQty is empty, or when the stored user lacks a
        // validation key.
        if (requestBody == null) {
            MyApplication.hideProgress();
            if(listener != null) {
                listener.onOtpGenerated(null);
            }
            return;
        }
        Call<OTPGenarateAPI> call = api.getOTPGenerateDetails(requestBody);
        call.enqueue(this);
    }

    /**
     * Checks the constructor inputs before reading user details. For example, processCode "P1",
     * voucherQty "2" and allowExpired null give {"ValidationKey": key, "ProcessCode":"P1",
     * "AvailVoucherQty":"2"}. With allowExpired "1", an AllowExpired field is added as well.
     */
    public RequestBody buildRequestBody() {
        RequestBody rb = null;
        if (!TextUtils.isEmpty(processCode) && !TextUtils.isEmpty(voucherQty)) {
            UserAPI userAPI = MyApplication.getInstance().getUserDetails();
            if (userAPI != null && userAPI.getData() != null
                    && !TextUtils.isEmpty(userAPI.getData().getValidationKey())) {
                JSONObject jmain = new JSONObject();
                try {
                    jmain.put("ValidationKey", userAPI.getData().getValidationKey());
                    jmain.put("ProcessCode", processCode);
                    jmain.put("AvailVoucherQty", voucherQty);
                    // The explicit null test keeps AllowExpired out of the JSON rather than
                    // relying on put's handling of null.
                    if(allowExpired  != null)
                        jmain.put("AllowExpired", allowExpired);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rb = toRequestBody(jmain);
            }
        }
        return rb;
    }

    /**
     * The listener must be non-null. A null listener is only logged, and no request is made.
     */
    public void generateOtp(OtpGenerateListener listener) {
        if (listener == null) {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid OtpGenerateListener instance.");
            return;
        }
        this.listener = listener;
        fetchOtp();
    }

    @Override
    public void onFailure(Throwable t) {
        MyApplication.hideProgress();
        listener.onOtpGenerated(null);
    }

    @Override
    public void onResponse(Response<OTPGenarateAPI> response, Retrofit retrofit) {
        MyApplication.hideProgress();

        // The body is forwarded without an isSuccess check.
        listener.onOtpGenerated(response.body());
    }


    /**
     * Receives the OTP reply, or null for missing inputs or a failed call.
     */
    public interface OtpGenerateListener {
        void onOtpGenerated(OTPGenarateAPI response);
    }
}
