package com.veltalia.stashdealvendor.Mapper;

import android.util.Log;

import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.VendorMetadataAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * This class will connect to the Vendor Metadata API to get the VendorMetadataAPI .
 * @see com.veltalia.stashdealvendor.api.StashDealAPI
 * @see com.veltalia.stashdealvendor.apiResponce.VendorMetadataAPI
 * @see com.veltalia.stashdealvendor.application.MyApplication#showFetchingDialog()
 * @see Utils#showNoNetworkToast()
 */
public class VendorMetadataMapper extends AbstractMapper implements Callback<VendorMetadataAPI> {

    /**
     * This is to listen the API response.
     */
    public interface VendorMetadataListener {
        void onResult(VendorMetadataAPI responce);
    }

    /**
     * The call needs no user data, so this is the only state.
     */
    private VendorMetadataListener listener;

    /**
     *
     * Submit the form before calling the API
     */
    private void submit() {
        // With no network the listener is never called; only the toast is shown.
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {
            Utils.showNoNetworkToast();
            return;
        }
        MyApplication.showFetchingDialog();
        StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();
        // There is no request body and no user check, so this call is made whenever the network is
        // available.
        Call<VendorMetadataAPI> call = stashDealAPI.getVendorMetadataData();
        call.enqueue(this);
    }

    /**
     * Vendor Metadata listener.
     *
     * @param listener       the VendorMetadataListener.
     */
    public void requestVendorMetadata(VendorMetadataListener listener) {
        // A null listener is only logged and nothing is sent.
        if (listener != null) {
            this.listener = listener;
            submit();
        } else {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid VendorMetadataListener instance.");
        }
    }

    @Override
    public void onFailure(Throwable e) {
        MyApplication.hideProgress();
        // Failure reaches the listener as null.
        listener.onResult(null);
    }

    @Override
    public void onResponse(Response<VendorMetadataAPI> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // body() is null for a non-2xx status.
        listener.onResult(response.body());
    }

}
