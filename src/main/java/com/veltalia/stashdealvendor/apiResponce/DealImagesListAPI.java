/*
 * Reply listing a deal's images: it inherits the status fields and adds the "dealimages" array as
 * Dealimage objects, or null when absent.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veltalia.stashdealvendor.apiCore.Dealimage;

import java.util.List;

public class DealImagesListAPI extends AbstractAPIResponse {

    @SerializedName("dealimages")
    @Expose
    private List<Dealimage> dealImages = null;

    public List<Dealimage> getDealImages() {
        return dealImages;
    }

}
