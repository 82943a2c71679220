/*
 * Downloads a file from the URL given at construction and hands the raw response body to a
 * ViewInvoiceListener. requestInvoice stores the listener and then calls fetchInvoice, which
 * checks connectivity, opens the shared fetching dialog and enqueues an asynchronous call with
 * this object as the Retrofit callback. onResponse or onFailure then hides the progress and
 * reports the body, or null when the call failed or the response was unsuccessful.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.util.Log;

import com.squareup.okhttp.ResponseBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class InvoiceDownloaderMapper extends AbstractMapper implements Callback<ResponseBody> {

    /**
     * Passed unchanged to the dynamic-URL download endpoint, with no check on its content.
     */
    private final String url;
    private ViewInvoiceListener listener;

    private static final String logTag = InvoiceDownloaderMapper.class.getSimpleName();

    public InvoiceDownloaderMapper(String url) {
        this.url = url;
    }

    /**
     * With no network only a toast is shown: the dialog is not opened and the listener gets no
     * callback at all.
     */
    private void fetchInvoice() {
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {
            Utils.showNoNetworkToast();
            return;
        }
        MyApplication.showFetchingDialog();
        StashDealAPI api  = MyApplication.getInstance().createStashDealApi();

        Call<ResponseBody> call = api.downloadFileWithDynamicUrlSync(url);
        call.enqueue(this);
    }


    public void requestInvoice(ViewInvoiceListener listener) {
        if (listener == null) {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid ViewInvoceListener instance.");
            return;
        }
        // Stored before the request starts because both callbacks dereference it without a null
        // check.
        this.listener = listener;
        fetchInvoice();
    }

    @Override
    public void onFailure(Throwable t) {
        MyApplication.hideProgress();
        listener.onInvoiceLoaded(null);
    }

    @Override
    public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // Only a successful response forwards its body. Any other status is turned into null, so
        // the listener's null test covers transport and server failures alike.
        if(response.isSuccess()) {  //invoice loaded
            listener.onInvoiceLoaded(response.body());

            Log.d(logTag, "server contacted and has file");

        } else {
            Log.d(logTag, "server contact failed");
            listener.onInvoiceLoaded(null);
        }
    }

    /**
     * Receives the downloaded body, or null for any failure.
     */
    public interface ViewInvoiceListener {
        void onInvoiceLoaded(ResponseBody response);
    }
}
