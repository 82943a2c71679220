/*
 * Fetches one page of the vendor's active deals, with sort, search and paging options, and hands
 * the result to a listener. The constructor fixes all options, and submit stores the listener and
 * calls sendRequest. sendRequest checks connectivity, opens the fetching dialog, builds the JSON
 * body with the stored validation key and enqueues the call. The Retrofit callbacks hide the
 * dialog and pass the body, or null, on. A missing key yields null without a call; offline, only a
 * toast appears.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.ActiveDealsAPI;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DealsMapper extends AbstractMapper implements Callback<ActiveDealsAPI> {

    /**
     * All five are sent as strings exactly as given, with no numeric check on limit or page; for
     * example, page "2" goes out as the JSON string "2", not the number 2.
     */
    private final String sortField, sortOrder, limit, page, search;
    private DealsListener listener;

    public DealsMapper(String sortField, String sortOrder, String limit, final String page, final String search) {
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        this.limit = limit;
        this.page = page;
        this.search = search;
    }

    private void sendRequest() {
        if (Utils.isNetworkAvailable(MyApplication.getContext())) {
            MyApplication.showFetchingDialog();
            StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();
            RequestBody requestBody = buildRequestBody();
            // Null body means no stored validation key; the listener is answered with null and
            // nothing is sent.
            if (requestBody == null) {
                MyApplication.hideProgress();
                if (listener != null) {
                    listener.onResult(null);
                }
            } else {
                Call<ActiveDealsAPI> call = stashDealAPI.getActiveDeals(requestBody);
                call.enqueue(this);
            }
        } else
            Utils.showNoNetworkToast();
    }

    public RequestBody buildRequestBody() {
        RequestBody requestBody = null;
        UserAPI userAPI = MyApplication.getInstance().getUserDetails();
        if (userAPI != null && userAPI.getData() != null && !TextUtils.isEmpty(userAPI.getData().getValidationKey())) {
            JSONObject requestJsonObject = new JSONObject();
            try {
                requestJsonObject.put("ValidationKey", userAPI.getData().getValidationKey());
                requestJsonObject.put("SortField", sortField);
                requestJsonObject.put("SortOrder", sortOrder);
                // Any of these values that is null is dropped by put; for example, a null search
                // omits the Search key rather than sending "".
                requestJsonObject.put("Search", search);
                requestJsonObject.put("Limit", limit);
                requestJsonObject.put("Page", page);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestBody = createRequestBody(requestJsonObject);
        }
        return requestBody;
    }

    /**
     * To fetch another page, build a new instance with the new page value, since the options are
     * final.
     */
    public void submit(DealsListener listener) {
        if (listener == null)
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid DealsListener instance.");
        else {
            this.listener = listener;
            sendRequest();
        }
    }

    @Override
    public void onFailure(Throwable t) {
        MyApplication.hideProgress();
        listener.onResult(null);
    }

    @Override
    public void onResponse(Response<ActiveDealsAPI> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // Non-successful HTTP statuses give a null body, which looks the same to the listener as a
        // failed call.
        listener.onResult(response.body());
    }

    public interface DealsListener {
        void onResult(ActiveDealsAPI activeDealsAPI);
    }
}
