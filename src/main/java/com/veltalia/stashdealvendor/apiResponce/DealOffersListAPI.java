/*
 * Reply listing a deal's offers: it inherits the status fields and adds the "offerslist" array as
 * DealOffer objects, or null when absent.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veltalia.stashdealvendor.apiCore.DealOffer;

import java.util.List;

public class DealOffersListAPI extends AbstractAPIResponse {

    @SerializedName("offerslist")
    @Expose
    private List<DealOffer> offersList = null;

    public List<DealOffer> getOffersList() {
        return offersList;
    }

}
