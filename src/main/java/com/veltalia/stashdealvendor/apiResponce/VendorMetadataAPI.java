/*
 * Gson wrapper whose "data" key holds a VendorMetadataData from the apiCore package; getData
 * returns null when the key is absent.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veltalia.stashdealvendor.apiCore.VendorMetadataData;

public class VendorMetadataAPI {
    @SerializedName("data")
    @Expose
    private VendorMetadataData data;

    public VendorMetadataData getData() {
        return data;
    }
}
