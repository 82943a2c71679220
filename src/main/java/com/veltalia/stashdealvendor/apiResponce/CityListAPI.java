/*
 * Top-level reply whose "data" object is parsed into CityListData from the apiCore package.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veltalia.stashdealvendor.apiCore.CityListData;

public class CityListAPI {

    @SerializedName("data")
    @Expose
    private CityListData data;

    public CityListData getData() {
        return data;
    }

}
