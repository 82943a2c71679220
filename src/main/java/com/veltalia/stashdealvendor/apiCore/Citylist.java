/*
 * Holds one city's id and name; two cities are equal when their ids match ignoring case, and
 * toString gives the name.
 */
package com.veltalia.stashdealvendor.apiCore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Citylist {

    @SerializedName("id")
    @Expose
    private String cityId;
    @SerializedName("name")
    @Expose
    private String name;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * If the other object's id is null, or the ids differ, the check falls back to identity; so
     * two cities with id "7" match, while a city with a null id equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof Citylist && ((Citylist) o).getCityId() != null &&
                ((Citylist) o).getCityId().equalsIgnoreCase(this.getCityId()) ?
                true : super.equals(o);
    }

    @Override
    public String toString() {
        return name;
    }
}
