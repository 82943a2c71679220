/*
 * Reply whose "deals" array is parsed into ManageDeal objects from apiCore, or is null when the
 * key is missing.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veltalia.stashdealvendor.apiCore.ManageDeal;

import java.util.List;

public class ManageDealsAPI {

    @SerializedName("deals")
    @Expose
    private List<ManageDeal> deals = null;

    public List<ManageDeal> getDeals() {
        return deals;
    }

}
