/*
 * Reply with the choices needed to set up a deal: categories, vendor locations and deal models,
 * each as a list from apiCore. It inherits the shared status fields. Each list stays null when its
 * key is missing.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veltalia.stashdealvendor.apiCore.DealCategory;
import com.veltalia.stashdealvendor.apiCore.DealVendorlocation;
import com.veltalia.stashdealvendor.apiCore.Dealmodeal;

import java.util.ArrayList;
import java.util.List;

public class DealMetadataAPI extends AbstractAPIResponse {

    @SerializedName("category")
    @Expose
    private List<DealCategory> category = null;
    @SerializedName("vendorlocations")
    @Expose
    private List<DealVendorlocation> vendorLocations = null;
    /**
     * Declared as ArrayList rather than List, so the getter hands back that concrete type.
     */
    @SerializedName("dealmodel")
    @Expose
    private ArrayList<Dealmodeal> dealModel = null;

    public List<DealCategory> getCategory() {
        return category;
    }

    public List<DealVendorlocation> getVendorLocations() {
        return vendorLocations;
    }

    public ArrayList<Dealmodeal> getDealModel() {
        return dealModel;
    }

}
