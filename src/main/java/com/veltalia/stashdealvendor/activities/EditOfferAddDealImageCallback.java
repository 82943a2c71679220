/*
 * Handles the result of adding a deal image for EditOfferActivity. Failures only log a message,
 * while success logs the server's message and opens AddDealSuccessActivity.
 */
package com.veltalia.stashdealvendor.activities;

import android.content.Intent;

import com.veltalia.stashdealvendor.Mapper.AddDealImageMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.utils.Utils;

class EditOfferAddDealImageCallback implements AddDealImageMapper.AddDealImageListener {

    /**
     * This class never assigns activity. It has to be set before a success result arrives, since
     * it is used to start the next screen.
     */
    EditOfferActivity activity;


    @Override
    public void onResult(AbstractAPIResponse response) {
        if(response == null) {
            Utils.logMessage(R.string.invalid_service_responce);
        }else if(!response.getStatusCode().equalsIgnoreCase("1"))
            Utils.logMessage(response.getStatusMessage());
        else {
            Utils.logMessage(response.getStatusMessage());
            Intent intent = new Intent(activity,AddDealSuccessActivity.class);
            activity.startActivity(intent);
        }
    }
}
