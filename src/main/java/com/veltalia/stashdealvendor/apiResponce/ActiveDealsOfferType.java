/*
 * Holds the offer type of an active deal, taken from the "Name" key.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActiveDealsOfferType {

    @SerializedName("Name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }

}
