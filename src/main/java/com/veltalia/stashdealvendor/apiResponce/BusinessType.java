/*
 * Serializable name and ID pair for a business type, both kept as strings.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BusinessType implements Serializable {

    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("ID")
    @Expose
    private String id;

    /**
     * No getters exist, so this string is the only shown output of the two fields; a missing value
     * prints as "null".
     */
    @Override
    public String toString() {
        return "BusinessType{" +
                "iD='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
