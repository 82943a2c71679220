/*
 * Wraps a reply whose top-level "data" object is parsed into AbstractAPIData, which carries a
 * status code and message.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AbstractAPI {
    @SerializedName("data")
    @Expose
    private AbstractAPIData data;

    public AbstractAPIData getData() {
        return data;
    }

}
