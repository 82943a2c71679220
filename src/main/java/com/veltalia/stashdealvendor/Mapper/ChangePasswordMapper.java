/*
 * Sends a vendor password change to the server and reports the parsed reply to one listener.
 * submit stores the listener and calls sendRequest. sendRequest checks connectivity, opens the
 * fetching dialog, builds a JSON body from the stored user's validation key and the three password
 * strings, and enqueues the call with this object as the Retrofit callback. onResponse or
 * onFailure then hides the dialog and passes the reply, or null, to the listener. When the device
 * is offline only a toast is shown and the listener is never called.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPI;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ChangePasswordMapper extends AbstractMapper implements Callback<AbstractAPI> {

    /**
     * All three strings are sent as given; this class never checks that newPassword equals
     * confirmPassword.
     */
    private final String oldPassword, newPassword, confirmPassword;
    /**
     * Null until submit sets it; onFailure and onResponse use it without a check, because a call
     * is only enqueued after submit has stored a non-null listener.
     */
    private ChangePasswordListener listener;

    public ChangePasswordMapper(String oldPassword, String newPassword, String confirmPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
    }

    private void sendRequest() {
        if (Utils.isNetworkAvailable(MyApplication.getContext())) {
            MyApplication.showFetchingDialog();
            StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();
            RequestBody requestBody = buildRequestBody();
            // A null body means no stored user or no validation key, so the dialog is closed and
            // the listener gets null without any network call.
            if (requestBody == null) {
                MyApplication.hideProgress();
                if (listener != null) {
                    listener.onResult(null);
                }
            } else {
                Call<AbstractAPI> call = stashDealAPI.vendorChangePassword(requestBody);
                call.enqueue(this);
            }
        } else
            Utils.showNoNetworkToast();
    }

    /**
     * Returns null unless the stored user details carry a non-empty validation key;
     * TextUtils.isEmpty treats null and "" alike. If a put throws, the puts after it are skipped
     * and the partial object is still wrapped in a body.
     */
    public RequestBody buildRequestBody() {
        RequestBody requestBody = null;
        UserAPI userAPI = MyApplication.getInstance().getUserDetails();
        if (userAPI != null && userAPI.getData() != null && !TextUtils.isEmpty(userAPI.getData().getValidationKey())) {
            JSONObject requestJsonObject = new JSONObject();
            try {
                requestJsonObject.put("ValidationKey", userAPI.getData().getValidationKey());
                requestJsonObject.put("cpw", oldPassword);
                requestJsonObject.put("newpw", newPassword);
                requestJsonObject.put("connewpw", confirmPassword);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestBody = createRequestBody(requestJsonObject);
        }
        return requestBody;
    }

    public void submit(ChangePasswordListener listener) {
        if (listener == null)
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid ChangePasswordListener instance.");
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
    public void onResponse(Response<AbstractAPI> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // body() is null when the HTTP status is not successful, so the listener sees null both
        // for error statuses and for transport failures.
        listener.onResult(response.body());
    }

    public interface ChangePasswordListener {
        void onResult(AbstractAPI abstractAPI);
    }
}
