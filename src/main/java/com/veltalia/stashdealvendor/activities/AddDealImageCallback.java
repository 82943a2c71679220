/*
 * Receives the result of the add-deal-image request; on status code "1" it logs the server message
 * and starts AddDealSuccessActivity from the stored activity.
 */
package com.veltalia.stashdealvendor.activities;

import android.content.Intent;

import com.veltalia.stashdealvendor.Mapper.AddDealImageMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.utils.Utils;

/*Handles the add-deal-image response and opens the success screen*/
class AddDealImageCallback implements AddDealImageMapper.AddDealImageListener {
    /**
     * Serves as both the Intent context and the starter, so it must be set before a successful
     * result arrives.
     */
    AddAnotherOffersActivity activity;

    @Override
    public void onResult(AbstractAPIResponse responce) {
        if (responce == null) {
            Utils.logMessage(R.string.invalid_service_responce);
        } else if (!responce.getStatusCode().equalsIgnoreCase("1")) {
            Utils.logMessage(responce.getStatusMessage());
        } else {
            //success
            Utils.logMessage(responce.getStatusMessage());
            Intent i = new Intent(activity, AddDealSuccessActivity.class);
            activity.startActivity(i);
        }
    }

}
