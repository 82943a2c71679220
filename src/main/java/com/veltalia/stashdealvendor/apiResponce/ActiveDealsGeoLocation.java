/*
 * Address and coordinates for a deal, reached through ActiveDealsLocation. It is Serializable so
 * it can travel inside a Java-serialized object. Address parts are returned as received, while the
 * coordinate getters substitute "0" for null or empty values.
 */
package com.veltalia.stashdealvendor.apiResponce;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActiveDealsGeoLocation implements Serializable {

    @SerializedName("SubLocality")
    @Expose
    private String subLocality;
    @SerializedName("Locality")
    @Expose
    private String locality;
    @SerializedName("District")
    @Expose
    private String district;
    @SerializedName("State")
    @Expose
    private String state;
    @SerializedName("Country")
    @Expose
    private String country;
    @SerializedName("Zipcode")
    @Expose
    private String zipcode;

    /**
     * Coordinates are kept as strings and are converted only by whoever reads them.
     */
    @SerializedName("Latitude")
    @Expose
    private String latitude;
    @SerializedName("Longitude")
    @Expose
    private String longitude;

    public String getSubLocality() {
        return subLocality;
    }

    public String getLocality() {
        return locality;
    }

    public String getDistrict() {
        return district;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getZipcode() {
        return zipcode;
    }

    /**
     * Returns "0" when latitude is null or empty, so the result is never null; for example, a
     * missing "Latitude" key reads as "0".
     */
    public String getLatitude() {
        return TextUtils.isEmpty(latitude) ? "0" : latitude;
    }

    /**
     * Same defaulting as getLatitude: a null or empty longitude becomes "0".
     */
    public String getLongitude() {
        return TextUtils.isEmpty(longitude) ? "0" : longitude;
    }
}
