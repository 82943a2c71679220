/*
 * Looks up the vouchers for one process code, given at construction, and passes the parsed
 * VoucherDetailsAPI to a listener. requestVoucherDetails stores the listener and calls submit.
 * submit checks connectivity, shows the fetching dialog, builds a JSON body with the validation
 * key and process code, and enqueues the call with this object as the callback. An empty process
 * code or a missing validation key ends with the listener receiving null and no request being
 * sent.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.apiResponce.VoucherDetailsAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * This class will connect to the Voucher Details API to get the VoucherDetailsAPI .
 * @see com.veltalia.stashdealvendor.api.StashDealAPI
 * @see com.veltalia.stashdealvendor.apiResponce.VoucherDetailsAPI
 * @see MyApplication#showFetchingDialog()
 * @see AbstractMapper#toRequestBody(JSONObject)
 * @see Utils#showNoNetworkToast()
 */
public class VoucherDetailsMapper extends AbstractMapper implements Callback<VoucherDetailsAPI> {

    /**
     * This is to listen the API response.
     */
    public interface VoucherDetailsListener {
        void onResult(VoucherDetailsAPI responce);
    }

    /**
     * Required; a null or empty value makes buildRequestBody return null.
     */
    private final String processCode;
    private VoucherDetailsListener listener;

    /**
     * Instantiates a new VoucherDetailsMapper.
     *
     * @param processCode          the Process Code.
     */
    public VoucherDetailsMapper(String processCode) {
        this.processCode = processCode;
    }

    /**
     *
     * Submit the form before calling the API
     */
    private void submit() {

        // Offline, only the toast is shown; no dialog opens and the listener is not called, so the
        // caller gets no result.
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {
            Utils.showNoNetworkToast();
            return;
        }

        MyApplication.showFetchingDialog();

        StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();
        RequestBody requestBody = buildRequestBody();

        // Null comes from an empty process code or no stored validation key; the dialog just shown
        // is hidden and the listener gets null.
        if (requestBody == null) {
            MyApplication.hideProgress();
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }

        Call<VoucherDetailsAPI> call = stashDealAPI.getVoucherDetails(requestBody);
        call.enqueue(this);
    }

    /**
     * Creates the request object.
     */
    public RequestBody buildRequestBody() {
        RequestBody requestBody = null;
        // Checked before the user details are read, so an empty or null process code returns null
        // without reading the stored user at all.
        if (!TextUtils.isEmpty(processCode)) {
            UserAPI userObject = MyApplication.getInstance().getUserDetails();

            if (userObject != null && userObject.getData() != null && !TextUtils.isEmpty(userObject.getData().getValidationKey())) {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ValidationKey", userObject.getData().getValidationKey());
                    // The process code is sent as the string given, under the key ProcessCode.
                    jsonObject.put("ProcessCode", processCode);
                } catch (JSONException e) {
                    // A JSONException is only printed, and the partly filled object is still
                    // converted.
                    e.printStackTrace();
                }
                requestBody = toRequestBody(jsonObject);
            }
        }
        return requestBody;
    }

    /**
     * Voucher Details listener.
     *
     * @param listener       the VoucherDetailsListener.
     */
    public void requestVoucherDetails(VoucherDetailsListener listener) {
        if (listener != null) {
            this.listener = listener;
            submit();
        } else {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid VoucherDetailsListener instance.");
        }
    }

    @Override
    public void onFailure(Throwable e) {
        MyApplication.hideProgress();
        // The listener is non-null here since requestVoucherDetails stores it before submit
        // enqueues the call.
        listener.onResult(null);
    }

    @Override
    public void onResponse(Response<VoucherDetailsAPI> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // body() is null for a non-successful HTTP status, so the listener may receive null on
        // this path as well.
        listener.onResult(response.body());
    }
}
