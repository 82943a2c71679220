/*
 * Status and message list from an OTP request. These fields are separate from AbstractAPIResponse,
 * and messages is null when absent.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OTPGenerateData {

    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("Messages")
    @Expose
    private List<String> messages = null;

    public String getStatus() {
        return status;
    }

    public List<String> getMessages() {
        return messages;
    }

}
