/*
 * Serializable name and ID pair for a city, read from "Name" and "ID"; Location embeds it.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class City implements Serializable {

    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("ID")
    @Expose
    private String id;

    /**
     * No getters exist, so this is the only shown way to read the fields; an absent value prints
     * "null".
     */
    @Override
    public String toString() {
        return "City{" +
                "iD='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
