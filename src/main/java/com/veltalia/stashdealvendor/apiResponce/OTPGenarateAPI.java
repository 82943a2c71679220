/*
 * Top-level reply for generating an OTP, whose "data" object is parsed into OTPGenerateData.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OTPGenarateAPI {

    @SerializedName("data")
    @Expose
    private OTPGenerateData data;

    public OTPGenerateData getData() {
        return data;
    }

}
