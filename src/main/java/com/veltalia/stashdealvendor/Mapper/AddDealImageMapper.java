/*
 * Uploads one image for an existing deal as a multipart request. submit stores the listener and
 * calls sendRequest, which checks connectivity and shows the shared progress dialog. It then needs
 * a non-null image and a user with a validation key; if either is missing, it hides the dialog and
 * reports null. Otherwise it sends the key, the deal id and the file as parts and enqueues itself
 * as the Retrofit callback, so onResponse or onFailure hide the dialog and pass the result on.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class AddDealImageMapper extends AbstractMapper implements Callback<AbstractAPIResponse> {

    /**
     * Set only by submit just before sendRequest runs; the early-return paths and both callbacks
     * read it.
     */
    private AddDealImageListener listener;
    private final String dealId;
    private final File image;

    public AddDealImageMapper(String dealId,File image){
        this.dealId = dealId;
        this.image = image;
    }

    /**
     * sendRequest will build the request body for server request inference
     * termination point init and check the network availability and then
     * create the network handler through retrofit library.
     * Now wait for response.
     */

    private void sendRequest() {
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {

            // Without a network only a toast appears: no dialog opens and the listener is not
            // called.
            Utils.showNoNetworkToast();

        } else {

            MyApplication.showFetchingDialog();

            StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();

            // The dialog is already showing at this point, so each early exit must hide it before
            // reporting null.
            if(image == null){
                MyApplication.hideProgress();
                if(listener != null){
                    listener.onResult(null);
                }

                return;
            }

            UserAPI userAPI = MyApplication.getInstance().getUserDetails();
            if(userAPI == null || userAPI.getData() == null || TextUtils.isEmpty(userAPI.getData().getValidationKey())){
                MyApplication.hideProgress();
                if(listener != null){
                    listener.onResult(null);
                }
                return;
            }

            Map<String, RequestBody> map = new HashMap<>();
            map.put("ValidationKey", RequestBody.create(MediaType.parse("multipart/form-data"),userAPI.getData().getValidationKey()));
            map.put("dealid", RequestBody.create(MediaType.parse("multipart/form-data"),dealId));


            if (image != null) {
                String fileName = image.getName(); //getting complete name of file
                RequestBody photoFile = RequestBody.create(MediaType.parse("image/*"), image);
                // The part key closes the name quote and appends a filename attribute. For a file
                // named photo.jpg, a header built as name="<key>" then reads name="deallimage";
                // filename="photo.jpg".
                map.put("deallimage\"; filename=\"" + fileName, photoFile);
            }

            stashDealAPI.addDeallImage(map).enqueue(this);
        }
    }

    /**
     * Registers the listener and starts the request.
     *
     * @param listener receives the server response
     */
    public void submit(AddDealImageListener listener) {
        if (listener == null) {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid AddDealImageListener instance.");
        } else {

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
    public void onResponse(Response<AbstractAPIResponse> response, Retrofit retrofit) {
        MyApplication.hideProgress();

        // The listener is called only for a non-null Response, and it receives body() as is, which
        // can itself be null.
        if (response != null) {
            listener.onResult(response.body());
        }
    }

    /**
     * AddDealImageListener will call back
     */
    public interface AddDealImageListener {
        void onResult(AbstractAPIResponse response);
    }

}
