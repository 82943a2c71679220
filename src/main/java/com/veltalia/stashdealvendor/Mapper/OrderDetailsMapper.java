/*
 * Requests the details of one order for the user held by MyApplication and forwards them to an
 * OrderDetailsListener. loadOrderDetails keeps the listener and runs fetchOrderDetails, which
 * checks connectivity, opens the fetching dialog, builds a body with the validation key and order
 * ID, and enqueues getOrderDetails with this object as callback. The mapper is bound to the single
 * orderId given at construction.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.OrderDetailsAPI;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class OrderDetailsMapper extends AbstractMapper implements Callback<OrderDetailsAPI> {

    /**
     * Must be non-empty, or buildRequestBody returns null and the listener receives null without a
     * network call.
     */
    private final String orderId;
    private OrderDetailsListener listener;

    public OrderDetailsMapper(String orderId) {
        this.orderId = orderId;
    }

    /**
     * The body is built only after the dialog is shown, so its failure branch hides the dialog
     * before reporting.
     */
    private void fetchOrderDetails() {
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {
            Utils.showNoNetworkToast();
            return;
        }
        MyApplication.showFetchingDialog();
        StashDealAPI api  = MyApplication.getInstance().createStashDealApi();
        RequestBody requestBody = buildRequestBody();
        if (requestBody == null) {
            MyApplication.hideProgress();
            if (listener != null) {
                listener.onOrderDetailsLoaded(null);
            }
            return;
        }
        Call<OrderDetailsAPI> call = api.getOrderDetails(requestBody);
        call.enqueue(this);
    }

    /**
     * Checks the order ID first, so user details are read only when there is an ID to send. For
     * example, orderId "1024" with key K gives {"ValidationKey":"K","OrderID":"1024"}.
     */
    public RequestBody buildRequestBody() {
        RequestBody rb = null;
        if (!TextUtils.isEmpty(orderId)) {
            UserAPI userAPI = MyApplication.getInstance().getUserDetails();
            if (userAPI != null && userAPI.getData() != null
                    && !TextUtils.isEmpty(userAPI.getData().getValidationKey())) {
                JSONObject jmain = new JSONObject();
                try {
                    jmain.put("ValidationKey", userAPI.getData().getValidationKey());
                    jmain.put("OrderID", orderId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rb = toRequestBody(jmain);
            }
        }
        return rb;
    }

    /**
     * The listener is stored before fetching because onFailure and onResponse use it with no null
     * check.
     */
    public void loadOrderDetails(OrderDetailsListener listener) {
        if (listener == null) {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid OrderDetailsListener instance.");
            return;
        }
        this.listener = listener;
        fetchOrderDetails();
    }

    @Override
    public void onFailure(Throwable t) {
        MyApplication.hideProgress();
        listener.onOrderDetailsLoaded(null);
    }

    @Override
    public void onResponse(Response<OrderDetailsAPI> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // The body is forwarded as is, with no isSuccess test.
        listener.onOrderDetailsLoaded(response.body());
    }


    /**
     * Receives the order details, or null for a missing ID, a missing key or a failed call.
     */
    public interface OrderDetailsListener {
        void onOrderDetailsLoaded(OrderDetailsAPI response);
    }
}
