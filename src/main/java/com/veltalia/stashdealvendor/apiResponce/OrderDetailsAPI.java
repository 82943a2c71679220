/*
 * Top-level order details reply. It holds a lowercase "messages" list beside a "data" object
 * parsed into OrderDetailsData.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderDetailsAPI {

    /**
     * Reads the lowercase "messages" key; the capital "Messages" list inside data is a separate
     * list on OrderDetailsData.
     */
    @SerializedName("messages")
    @Expose
    private List<String> messages = null;
    @SerializedName("data")
    @Expose
    private OrderDetailsData data;

    public List<String> getMessages() {
        return messages;
    }

    public OrderDetailsData getData() {
        return data;
    }

}
