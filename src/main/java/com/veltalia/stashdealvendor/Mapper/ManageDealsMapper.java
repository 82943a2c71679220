/*
 * Loads the deal list for the user whose details MyApplication holds and passes it to a
 * ManageDealListener. loadDeals stores the listener and runs fetchDeals, which checks
 * connectivity, opens the fetching dialog, builds a body holding only the stored validation key
 * and enqueues getVendorDealList with this object as callback. The mapper takes no parameters of
 * its own, so the user details must already carry a validation key, or the listener gets null
 * without any request being sent.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.ManageDealsAPI;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ManageDealsMapper extends AbstractMapper implements Callback<ManageDealsAPI> {

    /**
     * Set by loadDeals and read by both callbacks. If one instance is loaded twice before the
     * first reply, both replies reach the most recent listener.
     */
    private ManageDealListener listener;

    private void fetchDeals() {
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {
            Utils.showNoNetworkToast();
            return;
        }
        MyApplication.showFetchingDialog();
        StashDealAPI api = MyApplication.getInstance().createStashDealApi();
        RequestBody requestBody = buildRequestBody();
        // A null body means there is no stored user, no data or an empty key. The dialog opened
        // above is closed and null is reported in place of a request.
        if (requestBody == null) {
            MyApplication.hideProgress();
            if(listener != null) {
                listener.onDealsLoaded(null);
            }
            return;
        }
        Call<ManageDealsAPI> call = api.getVendorDealList(requestBody);
        call.enqueue(this);
    }

    /**
     * Walks user details, then data, then validation key, and stops at the first missing link.
     * When all are present it yields {"ValidationKey": key}.
     */
    public RequestBody buildRequestBody() {
        RequestBody rb = null;
        UserAPI userAPI = MyApplication.getInstance().getUserDetails();
        if (userAPI != null && userAPI.getData() != null
                        && !TextUtils.isEmpty(userAPI.getData().getValidationKey())) {
            JSONObject jmain = new JSONObject();
            try {
                jmain.put("ValidationKey", userAPI.getData().getValidationKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rb = toRequestBody(jmain);
        }
        return rb;
    }

    public void loadDeals(ManageDealListener listener) {
        if (listener == null) {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid ManageDealListener instance.");
            return;
        }
        this.listener = listener;
        fetchDeals();
    }

    @Override
    public void onFailure(Throwable t) {
        MyApplication.hideProgress();
        listener.onDealsLoaded(null);
    }

    @Override
    public void onResponse(Response<ManageDealsAPI> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // Forwarded without an isSuccess check, so an unsuccessful reply reaches the listener as
        // whatever body() returns.
        listener.onDealsLoaded(response.body());
    }


    /**
     * Receives the deal list, or null when the body could not be built or the call failed.
     */
    public interface ManageDealListener {
        void onDealsLoaded(ManageDealsAPI response);
    }
}
