/*
 * Holds the vendor profile that Gson builds from the server's JSON, binding each @SerializedName
 * key to a private field. There are no setters and no constructor arguments, so values come only
 * from deserialization and are read through the getters. Everything but categories is kept as a
 * string, coordinates and pincode included, so callers parse numbers themselves.
 */
package com.veltalia.stashdealvendor.apiCore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The vendor's stored profile; the keys mirror the createvendor request keys.
 */
public class Vendordetail {

    @SerializedName("id_businesstype")
    @Expose
    private String businessTypeId;
    @SerializedName("businessname")
    @Expose
    private String businessName;
    @SerializedName("state")
    @Expose
    private String stateId;
    @SerializedName("city")
    @Expose
    private String cityId;
    @SerializedName("pincode")
    @Expose
    private String pincode;
    @SerializedName("contactnumber")
    @Expose
    private String contactNumber;
    @SerializedName("contactperson")
    @Expose
    private String contactPerson;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("lat")
    @Expose
    private String latitude;
    /**
     * The key is "lan", not a usual longitude spelling; Gson matches it literally, so it must stay
     * as written for this field to fill.
     */
    @SerializedName("lan")
    @Expose
    private String longitude;
    @SerializedName("map_state")
    @Expose
    private String mapState;
    @SerializedName("map_city")
    @Expose
    private String mapCity;
    /**
     * The key keeps the server's spelling "map_subloaction"; correcting it here would leave
     * mapSublocation null.
     */
    @SerializedName("map_subloaction")
    @Expose
    private String mapSublocation;
    /**
     * Stays null when the reply has no categories key, so callers of getCategories must check for
     * null.
     */
    @SerializedName("categories")
    @Expose
    private List<BusinessCategory> categories = null;
    /**
     * Sent back unchanged as id_location when the profile is edited.
     */
    @SerializedName("remarks")
    @Expose
    private String remarks;

    public String getBusinessTypeId() {
        return businessTypeId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getStateId() {
        return stateId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getPincode() {
        return pincode;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getLocation() {
        return location;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMapState() {
        return mapState;
    }

    public String getMapCity() {
        return mapCity;
    }

    public String getMapSublocation() {
        return mapSublocation;
    }

    /**
     * Returns the field itself, so changes made to the list alter this profile.
     */
    public List<BusinessCategory> getCategories() {
        return categories;
    }

    public String getRemarks() {
        return remarks;
    }
}
