/*
 * Wraps the city list read from the citylist key; getCities returns null if that key is missing.
 */
package com.veltalia.stashdealvendor.apiCore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityListData {

    @SerializedName("citylist")
    @Expose
    private List<Citylist> cities = null;

    public List<Citylist> getCities() {
        return cities;
    }
}
