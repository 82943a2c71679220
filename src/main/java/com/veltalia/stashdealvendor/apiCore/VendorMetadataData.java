/*
 * Groups the states and business types read from the states and businesstype keys; each getter
 * returns null when its key is absent, since both lists start as null.
 */
package com.veltalia.stashdealvendor.apiCore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VendorMetadataData {

    @SerializedName("states")
    @Expose
    private List<State> states = null;
    @SerializedName("businesstype")
    @Expose
    private List<Businesstype> businessTypes = null;

    public List<State> getStates() {
        return states;
    }

    public List<Businesstype> getBusinessTypes() {
        return businessTypes;
    }
}
