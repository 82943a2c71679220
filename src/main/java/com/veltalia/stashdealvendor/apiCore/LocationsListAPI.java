/*
 * Wraps the vendor's locations read from the locations key; getLocations returns null when that
 * key is absent.
 */
package com.veltalia.stashdealvendor.apiCore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationsListAPI {

    @SerializedName("locations")
    @Expose
    private List<MainLocation> locations = null;

    public List<MainLocation> getLocations() {
        return locations;
    }
}
