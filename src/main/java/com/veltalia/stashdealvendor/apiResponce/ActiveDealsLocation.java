/*
 * Links a deal to its "GeoLocation" object, which is parsed into ActiveDealsGeoLocation and is
 * null when absent.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActiveDealsLocation {

    @SerializedName("GeoLocation")
    @Expose
    private ActiveDealsGeoLocation geoLocation;

    public ActiveDealsGeoLocation getGeoLocation() {
        return geoLocation;
    }

}
