/*
 * Serializable address holding a nested City, a State object and a zip code string.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Location implements Serializable {

    @SerializedName("City")
    @Expose
    private City city;
    @SerializedName("State")
    @Expose
    private State state;
    @SerializedName("ZipCode")
    @Expose
    private String zipCode;

    /**
     * Embeds the nested objects' own toString output, for example City{iD='..', name='..'}, and
     * prints "null" for missing parts.
     */
    @Override
    public String toString() {
        return "Location{" +
                "city=" + city +
                ", state=" + state +
                ", zipCode='" + zipCode + '\'' +
                '}';
    }
}
