/*
 * Signs a user in with the ID and password kept from construction and passes the UserAPI reply to
 * a LoginListener. login stores the listener and calls performLogin, which checks connectivity,
 * opens the fetching dialog, builds a JSON body and enqueues the sign-in call with this object as
 * callback. Each path that opens the dialog also hides it and then calls the listener, with null
 * for missing credentials or a transport failure.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class LoginMapper extends AbstractMapper implements Callback<UserAPI> {

    private String userId;
    private String password;

    private LoginListener listener;

    public LoginMapper(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }

    /**
     * The dialog opens before the body is built, so the null-body branch has to hide it again
     * before returning.
     */
    private void performLogin() {
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {
            Utils.showNoNetworkToast();
            return;
        }

        MyApplication.showFetchingDialog();
        StashDealAPI stashDealApi = MyApplication.getInstance().createStashDealApi();
        RequestBody requestBody = buildRequestBody();
        if (requestBody == null) {
            MyApplication.hideProgress();
            // Re-checked because buildRequestBody is public and performLogin could be reached
            // without a listener.
            if(listener != null) {
                listener.onLoginResult(null);
            }
            return;
        }
        Call<UserAPI> call = stashDealApi.signIn(requestBody);
        call.enqueue(this);

    }

    /**
     * Returns null unless both userId and password are non-empty. For example, userId "abc" and
     * password "x1" give {"UserID":"abc","Password":"x1"}, which goes to the inherited
     * toRequestBody.
     */
    public RequestBody buildRequestBody() {
        RequestBody rb = null;
        if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
            JSONObject jmain = new JSONObject();
            try {
                jmain.put("UserID", userId);
                jmain.put("Password", password);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            rb = toRequestBody(jmain);
        }
        return rb;
    }

    public void login(LoginListener listener) {
        if (listener == null) {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid UserCreation instance.");
            return;
        }
        this.listener = listener;
        performLogin();
    }

    @Override
    public void onFailure(Throwable t) {
        MyApplication.hideProgress();
        listener.onLoginResult(null);
    }

    @Override
    public void onResponse(Response<UserAPI> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // The body is forwarded without an isSuccess check, so the listener has to accept null
        // here as well.
        listener.onLoginResult(response.body());
    }

    /**
     * Called once per login attempt that gets past the network check.
     */
    public interface LoginListener {
        void onLoginResult(UserAPI response);
    }
}
