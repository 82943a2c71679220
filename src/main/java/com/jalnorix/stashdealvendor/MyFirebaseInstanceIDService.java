package com.jalnorix.stashdealvendor;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.veltalia.stashdealvendor.Mapper.RegisterDeviceTokenMapper;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.utils.SharedPreferenceUtils;

/**
 * The FirebaseInstanceIdService is a service which helps to generate a FCM device token.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {


    /**
     * onTokenRefresh method will receive a token
     * which is uniquely identifies the particular device.
     */
    @Override
    public void onTokenRefresh() {

        // Here we can send newly creted device token to backed server.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

        // The token is saved first. The success flag is then reset to false before the request
        // starts, so a request that fails or never answers leaves the flag false.
        registerToken(refreshedToken);
    }

    /**
     * Store device token isn application preference and trigger register api.
     *
     * @param token :new device token
     */
    private void registerToken(String token) {
        //Store device token in shared preference first.
        SharedPreferenceUtils.putString("fire_base_token_id", token);
        //Before call register send false and get response send true.
        SharedPreferenceUtils.putBoolean("is_success_to_send_device_token", false);
        //request for api call.
        RegisterDeviceTokenMapper registerDeviceTokenMapper = new RegisterDeviceTokenMapper(false);
        // The flag becomes true for any non-null response. Its content is not inspected, so any
        // parsed reply counts as a successful registration.
        registerDeviceTokenMapper.requestDeviceToken(new RegisterDeviceTokenMapper.DeviceTokenListener() {
            @Override
            public void onResult(AbstractAPIResponse response) {
                // Here we will get the response either response was success
                // or invalid then set flag is false it indicate the failure of register device token.
                if (response == null) {
                    Log.i("FCM", "invalid service responce");
                    SharedPreferenceUtils.putBoolean("is_success_to_send_device_token", false);
                } else {
                    //Every thing works well so send true.
                    SharedPreferenceUtils.putBoolean("is_success_to_send_device_token", true);
                }
            }
        });
    }
}
