/*
 * Gson model of a vendor-details response carrying three lists, vendor details, states and
 * business types, from the keys "vendordetails", "states" and "businesstype". A list stays null
 * when its key is missing, so callers must check before iterating.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veltalia.stashdealvendor.apiCore.Businesstype;
import com.veltalia.stashdealvendor.apiCore.Vendordetail;

import java.util.List;

public class VendorDetailsAPI {

    @SerializedName("vendordetails")
    @Expose
    private List<Vendordetail> vendorDetails = null;

    /**
     * Named in full because this package has its own State class with a different shape.
     */
    @SerializedName("states")
    @Expose
    private List<com.veltalia.stashdealvendor.apiCore.State> states = null;

    @SerializedName("businesstype")
    @Expose
    private List<Businesstype> businessTypes = null;

    public List<Vendordetail> getVendorDetails() {
        return vendorDetails;
    }

    public List<com.veltalia.stashdealvendor.apiCore.State> getStates() {
        return states;
    }

    public List<Businesstype> getBusinessTypes() {
        return businessTypes;
    }
}
