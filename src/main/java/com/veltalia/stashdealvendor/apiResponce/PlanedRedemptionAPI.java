/*
 * Top-level reply whose "data" array is parsed into PlanedRedemptionData entries, or is null when
 * the key is missing.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlanedRedemptionAPI {

    @SerializedName("data")
    @Expose
    private List<PlanedRedemptionData> data = null;

    public List<PlanedRedemptionData> getData() {
        return data;
    }

}
