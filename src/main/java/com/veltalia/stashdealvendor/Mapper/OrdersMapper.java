/*
 * Loads one page of either active or past orders, optionally filtered by a search string, and
 * reports it to an OrdersListener. loadOrders stores the listener and calls fetchOrders, which
 * checks connectivity, opens the fetching dialog, builds the body and picks the endpoint from
 * activeOnly before enqueuing with this object as callback. All request parameters are final, so
 * each page or filter change needs a new mapper.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.OrdersAPI;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class OrdersMapper extends AbstractMapper implements Callback<OrdersAPI> {

    /**
     * Chooses the endpoint only. The JSON body is the same for active and past orders.
     */
    private final boolean activeOnly;
    private final String limit;
    private final String page;
    private final String search;
    private OrdersListener listener;

    public OrdersMapper(boolean activeOnly, String limit, String page, String search) {
        this.activeOnly = activeOnly;
        this.limit = limit;
        this.page = page;
        this.search = search;
    }

    private void fetchOrders() {
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {
            Utils.showNoNetworkToast();
            return;
        }
        MyApplication.showFetchingDialog();
        StashDealAPI api  = MyApplication.getInstance().createStashDealApi();
        RequestBody requestBody = buildRequestBody();
        // The body is null only when the stored user has no validation key. Search, limit and page
        // are not required.
        if (requestBody == null) {
            MyApplication.hideProgress();
            if(listener != null) {
                listener.onOrdersLoaded(null);
            }
            return;
        }
        Call<OrdersAPI> call;
        // true sends the body to getActiveOrders and false to getPastOrders. Both return
        // OrdersAPI, so one callback handles either.
        if(activeOnly)
            call = api.getActiveOrders(requestBody);
        else
            call = api.getPastOrders(requestBody);

        call.enqueue(this);
    }

    /**
     * For example, search "shoes", limit "10" and page "1" give {"ValidationKey": key,
     * "Search":"shoes", "Limit":"10", "Page":"1"}. Any of the three passed as null is dropped,
     * because Android's JSONObject.put removes a key whose value is null.
     */
    public RequestBody buildRequestBody() {
        RequestBody rb = null;
        UserAPI userAPI = MyApplication.getInstance().getUserDetails();
        if (userAPI != null && userAPI.getData() != null
                 && !TextUtils.isEmpty(userAPI.getData().getValidationKey())) {
            JSONObject jmain = new JSONObject();
            try {
                jmain.put("ValidationKey", userAPI.getData().getValidationKey());
                jmain.put("Search", search);
                jmain.put("Limit", limit);
                jmain.put("Page", page);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rb = toRequestBody(jmain);
        }
        return rb;
    }

    public void loadOrders(OrdersListener listener) {
        if (listener == null) {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid OrdersListener instance.");
            return;
        }
        this.listener = listener;
        fetchOrders();
    }

    @Override
    public void onFailure(Throwable t) {
        MyApplication.hideProgress();
        listener.onOrdersLoaded(null);
    }

    @Override
    public void onResponse(Response<OrdersAPI> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // Passed through unchecked, so the listener sees an unsuccessful reply the same way as an
        // empty one.
        listener.onOrdersLoaded(response.body());
    }


    /**
     * Receives one page of orders, or null when no body could be built or the call failed.
     */
    public interface OrdersListener {
        void onOrdersLoaded(OrdersAPI response);
    }
}
