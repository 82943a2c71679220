/*
 * Top-level reply for active deals: the "data" array is parsed into a list of ActiveDealsData,
 * which stays null when the key is absent.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActiveDealsAPI {

    @SerializedName("data")
    @Expose
    private List<ActiveDealsData> data = null;

    public List<ActiveDealsData> getData() {
        return data;
    }

}
