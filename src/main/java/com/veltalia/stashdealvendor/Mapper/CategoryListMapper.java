/*
 * Fetches the category list for one business type. submit keeps the listener and calls
 * sendRequest, which checks the network, shows the progress dialog and sends a body holding only
 * the business type id. Unlike the other mappers here, it needs no user validation key. The
 * Retrofit callbacks hide the dialog and hand the parsed CategoryListAPI, or null on failure, to
 * the listener.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.CategoryListAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CategoryListMapper extends AbstractMapper implements Callback<CategoryListAPI> {

    /**
     * Set by submit before sendRequest, so the null-body path and both callbacks find it.
     */
    private CategoryListListener listener;
    private final String businessTypeId;

    public CategoryListMapper(String businessTypeId){
        this.businessTypeId = businessTypeId;
    }


    /**
     * sendRequest will build the request body for server request inference
     * termination point init and check the network availability and then
     * create the network handler through retrofit library.
     * Now wait for response.
     */

    private void sendRequest() {
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {

            // With no network the user sees only a toast, and the listener receives no callback.
            Utils.showNoNetworkToast();

        } else {

            MyApplication.showFetchingDialog();

            StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();

            RequestBody body = buildRequestBody();
            // buildRequestBody has no null return of its own, so this exit is reached only when
            // toRequestBody yields null.
            if(body == null) {

                MyApplication.hideProgress();

                if(listener != null){
                    listener.onResult(null);
                }
                return;
            }
            stashDealAPI.getCategoryListAPI(body).enqueue(this);
        }
    }

    public RequestBody buildRequestBody() {
        JSONObject json = new JSONObject();

        try {

            // org.json drops a key put with a null value, so a null businessTypeId sends an empty
            // object.
            json.put("id_businesstype", businessTypeId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return toRequestBody(json);
    }

    /**
     * Registers the listener and starts the request.
     *
     * @param listener receives the server response
     */
    public void submit(CategoryListListener listener) {
        if (listener == null) {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid CategoryListListener instance.");
        } else {

            this.listener =  listener;
            sendRequest();
        }
    }

    @Override
    public void onFailure(Throwable t) {
        MyApplication.hideProgress();
        listener.onResult(null);
    }

    @Override
    public void onResponse(Response<CategoryListAPI> response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // body() is passed on directly, so the listener may receive null.
        listener.onResult(response.body());
    }

    /** CategoryListListener will call back*/
    public interface CategoryListListener {
        void onResult(CategoryListAPI response);
    }

}
