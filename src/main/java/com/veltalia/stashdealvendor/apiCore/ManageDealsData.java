/*
 * Adds the deals list, read from the deals key, to the fields AbstractAPIResponse declares, so one
 * parsed reply carries both; getDeals returns null if that key is absent.
 */
package com.veltalia.stashdealvendor.apiCore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;

import java.util.List;

public class ManageDealsData extends AbstractAPIResponse {

    @SerializedName("deals")
    @Expose
    private List<ManageDeal> deals = null;

    public List<ManageDeal> getDeals() {
        return deals;
    }
}
