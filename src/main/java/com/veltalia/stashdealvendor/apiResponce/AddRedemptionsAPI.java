/*
 * Wraps a reply whose "data" object is parsed into the shared AbstractAPIResponse status shape.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddRedemptionsAPI {

    @SerializedName("data")
    @Expose
    private AbstractAPIResponse data;

    public AbstractAPIResponse getData() {
        return data;
    }

}
