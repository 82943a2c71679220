/*
 * Submits a voucher redemption for a process code, voucher quantity and OTP for the user held by
 * MyApplication, and reports the reply to a RedeemVoucherListener. redeemVoucher records the
 * listener and calls submitRedeem, which checks connectivity, opens the fetching dialog, builds
 * the body and enqueues getRedeemVoucherAPI with this object as callback. Its inputs and JSON
 * match OtpGenerateMapper's, with an OTP field added. A request is sent only when processCode,
 * voucherQty, otp and a validation key are all non-empty.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.RedeemVoucherAPI;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class RedeemVoucherMapper extends AbstractMapper implements Callback<RedeemVoucherAPI> {

    private RedeemVoucherListener listener;

    /**
     * Three required values plus an optional allowExpired, which is left out of the body when it
     * is null.
     */
    private final String processCode;
    private final String voucherQty;
    private final String allowExpired;
    private final String otp;

    public RedeemVoucherMapper(String processCode, String voucherQty, String allowExpired, String otp) {
        this.processCode = processCode;
        this.voucherQty = voucherQty;
        this.allowExpired = allowExpired;
        this.otp = otp;
    }

    /**
     * Without network only a toast appears, and the listener is not called.
     */
    private void submitRedeem() {
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {
            Utils.showNoNetworkToast();
            return;
        }
        MyApplication.showFetchingDialog();
        StashDealAPI api  = MyApplication.getInstance().createStashDealApi();
        RequestBody requestBody = buildRequestBody();
        // Closes the dialog opened above and reports null when any required input or the
        // validation key is missing, so no request is sent.
        if (requestBody == null) {
            MyApplication.hideProgress();
            if(listener != null) {
                listener.onVoucherRedeemed(null);
            }
            return;
        }
        Call<RedeemVoucherAPI> call = api.getRedeemVoucherAPI(requestBody);
        call.enqueue(this);
    }

    /**
     * For example, processCode "P1", voucherQty "2", otp "4821" and allowExpired "0" give
     * {"ValidationKey": key, "ProcessCode":"P1", "AvailVoucherQty":"2", "OTP":"4821",
     * "AllowExpired":"0"}. With allowExpired null, the last field is absent.
     */
    public RequestBody buildRequestBody() {
        RequestBody rb = null;
        if (!TextUtils.isEmpty(processCode) && !TextUtils.isEmpty(voucherQty) && !TextUtils.isEmpty(otp)) {
            UserAPI userAPI = MyApplication.getInstance().getUserDetails();
            if (userAPI != null && userAPI.getData() != null
                        && !TextUtils.isEmpty(userAPI.getData().getValidationKey())) {
                JSONObject jmain = new JSONObject();
                try {
                    jmain.put("ValidationKey", userAPI.getData().getValidationKey());
                    jmain.put("ProcessCode", processCode);
                    jmain.put("AvailVoucherQty", voucherQty);
                    jmain.put("OTP", otp);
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
     * A null listener is only logged, and no redemption is attempted.
     */
    public void redeemVoucher(RedeemVoucherListener listener) {
        if (listener == null) {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid RedeemVoucherListener instance.");
            return;
        }
        this.listener = listener;
        submitRedeem();
    }

    @Override
    public void onFailure(Throwable t) {
        MyApplication.hideProgress();
        listener.onVoucherRedeemed(null);
    }

    @Override
    public void onResponse(Response<RedeemVoucherAPI> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // The body reaches the listener unchecked, so null or an unsuccessful reply must be
        // handled there.
        listener.onVoucherRedeemed(response.body());
    }


    /**
     * Receives the redemption reply, or null when the inputs were incomplete or the call failed.
     */
    public interface RedeemVoucherListener {
        void onVoucherRedeemed(RedeemVoucherAPI response);
    }
}
