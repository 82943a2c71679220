/*
 * Base shape shared by several replies: it maps the status, message list, status code, status
 * message and timestamp keys.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AbstractAPIResponse {
    /**
     * These fields are protected so subclasses such as LoginData can read them directly;
     * statusCode and statusMessage are private and reachable only through their getters.
     */
    @SerializedName("Status")
    @Expose
    protected String status;
    /**
     * Stays null when the reply has no "Messages" key, so callers get null rather than an empty
     * list.
     */
    @SerializedName("Messages")
    @Expose
    protected List<String> messages = null;
    @SerializedName("Statuscode")
    @Expose
    private String statusCode;
    @SerializedName("StatusMessage")
    @Expose
    private String statusMessage;
    /**
     * Timestamp has no getter here; only subclasses that read the field directly expose it.
     */
    @SerializedName("Timestamp")
    @Expose
    protected String timestamp;

    public String getStatus() {
        return status;
    }

    public List<String> getMessages() {
        return messages;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
