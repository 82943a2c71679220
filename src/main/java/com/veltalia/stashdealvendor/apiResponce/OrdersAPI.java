/*
 * Top-level reply whose "data" array is parsed into OrdersData entries, or is null when absent.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrdersAPI {

    @SerializedName("data")
    @Expose
    private List<OrdersData> data = null;

    public List<OrdersData> getData() {
        return data;
    }
}
