/*
 * Gson model of a state with the ID and name read from the "ID" and "Name" keys; neither has a
 * getter, so they are visible only through toString.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class State implements Serializable {
    @SerializedName("ID")
    @Expose
    private String id;
    @SerializedName("Name")
    @Expose
    private String name;

    @Override
    public String toString() {
        return "State{" +
                "iD='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
