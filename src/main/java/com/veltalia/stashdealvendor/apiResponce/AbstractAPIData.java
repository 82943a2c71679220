/*
 * Holds the status code and status message parsed from a reply's nested data object.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AbstractAPIData {
    /**
     * The JSON key is spelled "Statuscode" with a lowercase c, so a reply using "StatusCode" would
     * leave this field null.
     */
    @SerializedName("Statuscode")
    @Expose
    private String statusCode;
    @SerializedName("StatusMessage")
    @Expose
    private String statusMessage;

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
