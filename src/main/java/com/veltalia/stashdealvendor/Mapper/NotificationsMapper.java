/*
 * Pages through the signed-in user's notifications and hands each page to a NotificationsListener.
 * The page size and page number are fixed at construction. loadNotifications records the listener
 * and calls fetchNotifications, which checks connectivity, opens the fetching dialog, builds a
 * body with the validation key, Limit and Page, and enqueues getNotifications with this object as
 * callback. A new mapper is needed for each page, because limit and page are final.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.NotificationsListAPI;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class NotificationsMapper extends AbstractMapper implements Callback<NotificationsListAPI> {

    private NotificationsListener listener;

    /**
     * Sent as strings exactly as given. Neither value is parsed or range-checked here.
     */
    private final String limit;
    private final String page;

    public NotificationsMapper(String limit, String page) {
        this.limit = limit;
        this.page = page;
    }

    /**
     * Shows the dialog before building the body. Both the null-body branch and the callbacks are
     * responsible for hiding it.
     */
    private void fetchNotifications() {
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {
            Utils.showNoNetworkToast();
            return;
        }
        MyApplication.showFetchingDialog();
        StashDealAPI api  = MyApplication.getInstance().createStashDealApi();
        RequestBody requestBody = buildRequestBody();
        // Only a missing user, missing data or an empty validation key lead here. Limit and page
        // are not required.
        if (requestBody == null) {
            MyApplication.hideProgress();
            if(listener != null) {
                listener.onNotificationsLoaded(null);
            }
            return;
        }
        Call<NotificationsListAPI> call = api.getNotifications(requestBody);
        call.enqueue(this);
    }

    /**
     * For example, limit "20" and page "2" give {"ValidationKey": key, "Limit":"20", "Page":"2"}.
     * A null limit or page is not an error: Android's JSONObject.put with a null value removes the
     * key, so that field is simply left out.
     */
    public RequestBody buildRequestBody() {
        RequestBody rb = null;
        UserAPI userAPI = MyApplication.getInstance().getUserDetails();
        if (userAPI != null && userAPI.getData() != null
                && !TextUtils.isEmpty(userAPI.getData().getValidationKey())) {
            JSONObject jmain = new JSONObject();
            try {
                jmain.put("ValidationKey", userAPI.getData().getValidationKey());
                jmain.put("Limit", limit);
                jmain.put("Page", page);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rb = toRequestBody(jmain);
        }

        return rb;
    }

    public void loadNotifications(NotificationsListener listener) {
        if (listener == null) {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid NotificationsListener instance.");
            return;
        }
        this.listener = listener;
        fetchNotifications();
    }

    @Override
    public void onFailure(Throwable t) {
        MyApplication.hideProgress();
        listener.onNotificationsLoaded(null);
    }

    @Override
    public void onResponse(Response<NotificationsListAPI> response, Retrofit retrofit) {
        MyApplication.hideProgress();

        // The body is forwarded unchecked, so an unsuccessful reply is not told apart from a
        // successful one here.
        listener.onNotificationsLoaded(response.body());
    }


    /**
     * Receives one page of notifications, or null when no request could be built or the call
     * failed.
     */
    public interface NotificationsListener {
        void onNotificationsLoaded(NotificationsListAPI response);
    }
}
