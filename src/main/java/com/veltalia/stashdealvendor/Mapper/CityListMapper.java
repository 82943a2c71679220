/*
 * Fetches the city list for one state and hands the parsed result to a listener. submit stores the
 * listener and starts sendRequest, which checks the network, opens the fetching dialog and
 * enqueues an asynchronous call. Its callbacks hide the dialog and forward the body, or null, to
 * the listener. Unlike the session-based requests in this package, the body carries only the state
 * id and no validation key. Offline, only a toast is shown and no result is delivered.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.CityListAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CityListMapper extends AbstractMapper implements Callback<CityListAPI> {

    private final String stateId;
    private CityListListener listener;

    public CityListMapper(String stateId) {
        this.stateId = stateId;
    }

    private void sendRequest() {
        if (Utils.isNetworkAvailable(MyApplication.getContext())) {
            MyApplication.showFetchingDialog();
            StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();
            RequestBody requestBody = buildRequestBody();
            // buildRequestBody here has no early null return, so this branch runs only if
            // createRequestBody itself yields null.
            if (requestBody == null) {
                MyApplication.hideProgress();
                if (listener != null) {
                    listener.onResult(null);
                }
            } else {
                Call<CityListAPI> call = stashDealAPI.getCityListAPI(requestBody);
                call.enqueue(this);
            }
        } else
            Utils.showNoNetworkToast();
    }

    /**
     * A null stateId drops the id_state key, because JSONObject.put removes the mapping for a null
     * value, and an empty object is then sent.
     */
    public RequestBody buildRequestBody() {
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("id_state", stateId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return createRequestBody(requestJsonObject);
    }

    /**
     * Each call on the same instance replaces the listener and sends another request, so a reply
     * to an earlier call reaches the newest listener.
     */
    public void submit(CityListListener listener) {
        if (listener == null)
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid CityListListener instance.");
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
    public void onResponse(Response<CityListAPI> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // Non-successful HTTP statuses give a null body, which the listener cannot tell apart from
        // a failed call.
        listener.onResult(response.body());
    }

    public interface CityListListener {
        void onResult(CityListAPI cityListAPI);
    }
}
