/*
 * Gson wrapper around the logged-in user's LoginData under the "data" key. MyApplication stores
 * the whole wrapper as JSON in shared preferences and parses it back on read.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserAPI implements Serializable{
    @SerializedName("data")
    @Expose
    private LoginData data;

    public LoginData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "UserAPI{" +
                "data=" + data +
                '}';
    }
}
