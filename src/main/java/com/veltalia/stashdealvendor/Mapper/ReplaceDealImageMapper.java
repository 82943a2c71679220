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

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * This class will connect to the Replace Deal Image API to get the AbstractAPIResponse .
 * @see com.veltalia.stashdealvendor.api.StashDealAPI
 * @see com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse
 * @see MyApplication#showFetchingDialog()
 *  @see Utils#showNoNetworkToast()
 */
public class ReplaceDealImageMapper extends AbstractMapper implements Callback<AbstractAPIResponse> {

    /**
     * This is to listen the API response.
     */
    public interface ReplaceDealImageListener {
        void onResult(AbstractAPIResponse responce);
    }

    /**
     * Sent to the server under the part name "id_image".
     */
    private final String imageId;
    private final File image;
    private ReplaceDealImageListener listener;

    /**
     * Instantiates a new ReplaceDealImageMapper.
     *
     * @param imageId        the image id.
     * @param image          the image file.
     */
    public ReplaceDealImageMapper(String imageId, File image) {
        this.imageId = imageId;
        this.image = image;
    }

    /**
     * Submit the form before calling the API
     */
    private void submit() {
        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {
            Utils.showNoNetworkToast();
            return;
        }

        MyApplication.showFetchingDialog();

        StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();
        // A null image reports null to the listener and sends nothing.
        if (image == null) {
            MyApplication.hideProgress();
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }

        UserAPI userObject = MyApplication.getInstance().getUserDetails();
        // Only the validation key is checked here; imageId is sent even when empty.
        if (userObject != null && userObject.getData() != null && !TextUtils.isEmpty(userObject.getData().getValidationKey())) {

            Map<String, RequestBody> map = new HashMap<>();
            // Each map entry becomes its own multipart part, named by its key.
            map.put("ValidationKey", RequestBody.create(MediaType.parse("multipart/form-data"), userObject.getData().getValidationKey()));
            map.put("id_image", RequestBody.create(MediaType.parse("multipart/form-data"), imageId));

            if (image != null) {
                // For a file "a.jpg" the key becomes deallimage"; filename="a.jpg, which Retrofit
                // places inside the part's Content-Disposition header.
                String fileName = image.getName();
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), image);
                // The part name also carries the file name of the multipart upload
                map.put("deallimage\"; filename=\"" + fileName, fileBody);
            }

            Call<AbstractAPIResponse> abstractAPIResponseCall = stashDealAPI.editdealimage(map);
            abstractAPIResponseCall.enqueue(this);
        } else {
            // Without a validation key nothing is sent and the listener gets null.
            MyApplication.hideProgress();
            if (listener != null) {
                listener.onResult(null);
            }
        }

    }

    /**
     * Replace Deal Image listener.
     *
     * @param listener       the ReplaceDealImageListener.
     */
    public void requestReplaceDealImage(ReplaceDealImageListener listener) {
        // A null listener is only logged; nothing is sent.
        if (listener != null) {
            this.listener = listener;
            submit();
        } else {
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid ReplaceDealImageListener instance.");
        }
    }

    @Override
    public void onFailure(Throwable e) {
        MyApplication.hideProgress();
        listener.onResult(null);
    }

    @Override
    public void onResponse(Response<AbstractAPIResponse>  response, Retrofit retrofit) {
        MyApplication.hideProgress();
        // The listener is called only when Retrofit supplies a response; body() may still be null
        // for a non-2xx status.
        if(response != null) {
            listener.onResult(response.body());
        }
    }
}
