/*
 * Registers a new vendor account by posting sign-up details and reporting the server's reply to a
 * listener. submit stores the listener and calls sendRequest. sendRequest checks connectivity,
 * opens the fetching dialog, flattens the SignupDetails into JSON and enqueues the call with this
 * object as callback. onResponse and onFailure hide the dialog and pass the body, or null, to the
 * listener. No validation key is read or sent, so this request does not depend on a stored user;
 * offline, only a toast appears.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiCore.BusinessCategory;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.core.SignupDetails;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CreateVendorMapper extends AbstractMapper implements Callback<AbstractAPI> {

    /**
     * Held by reference and read only when sendRequest runs, so changes the caller makes to this
     * object before submit appear in the request.
     */
    private final SignupDetails details;
    private CreateVendorListener listener;

    public CreateVendorMapper(SignupDetails details) {
        this.details = details;
    }

    private void sendRequest() {
        if (Utils.isNetworkAvailable(MyApplication.getContext())) {
            MyApplication.showFetchingDialog();
            StashDealAPI stashDealAPI = MyApplication.getInstance().createStashDealApi();
            RequestBody requestBody = buildRequestBody();
            // Reached when details is null; the listener gets null and nothing is sent.
            if (requestBody == null) {
                MyApplication.hideProgress();
                if (listener != null) {
                    listener.onResult(null);
                }
            } else {
                Call<AbstractAPI> call = stashDealAPI.createVendor(requestBody);
                call.enqueue(this);
            }
        } else
            Utils.showNoNetworkToast();
    }

    /**
     * Returns null only when details is null. dataGoogleMap and categories are
     * dereferenced without checks, so both must be set before submit. Null string fields are
     * omitted, since put drops null values.
     */
    public RequestBody buildRequestBody() {
        RequestBody requestBody = null;
        if (details != null) {
            JSONObject requestJsonObject = new JSONObject();
            try {
                requestJsonObject.put("id_businesstype", details.idBusinessType);
                requestJsonObject.put("businessname", details.businessName);
                requestJsonObject.put("state", details.state);
                requestJsonObject.put("city", details.city);
                requestJsonObject.put("pincode", details.pincode);
                requestJsonObject.put("contactnumber", details.contactNumber);
                requestJsonObject.put("contactperson", details.contactPerson);
                requestJsonObject.put("username", details.username);
                requestJsonObject.put("email", details.email);
                requestJsonObject.put("pwd", details.password);
                requestJsonObject.put("conpwd", details.confirmPassword);
                // Keys are sent exactly as spelled here, including "lan" for longitude and
                // "map_subloaction", so renaming any of them changes the request the server
                // receives.
                requestJsonObject.put("location", details.dataGoogleMap.getLocation());
                requestJsonObject.put("lan", details.dataGoogleMap.getLongitude());
                requestJsonObject.put("lat", details.dataGoogleMap.getLatitude());
                requestJsonObject.put("map_state", details.dataGoogleMap.getMapState());
                requestJsonObject.put("map_city", details.dataGoogleMap.getMapCity());
                requestJsonObject.put("map_subloaction", details.dataGoogleMap.getMapSublocation());
                // Category ids go into a JSON array in list order, and null entries are skipped.
                // For example, a list [A, null, B] sends two ids, and an empty list sends an empty
                // array.
                JSONArray categoriesArray = new JSONArray();
                for (BusinessCategory category : details.categories) {
                    if (category != null) {
                        categoriesArray.put(category.getCategoryId());
                    }
                }
                requestJsonObject.put("id_category", categoriesArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestBody = createRequestBody(requestJsonObject);
        }
        return requestBody;
    }

    public void submit(CreateVendorListener listener) {
        if (listener == null)
            Log.i(MyApplication.getContext().getClass().getName(), "Invalid CreateVendorListener instance.");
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
        // body() is null for unsuccessful HTTP statuses, so null here can mean either a rejected
        // sign-up or a failed call.
        listener.onResult(response.body());
    }

    public interface CreateVendorListener {
        void onResult(AbstractAPI abstractAPI);
    }
}
