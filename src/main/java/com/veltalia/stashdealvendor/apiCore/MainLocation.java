/*
 * Holds one vendor location as the JSON gives it: id, location text, title, lat and lan values,
 * map state, city and sub-location, and pincode. Every field is a String, so coordinates stay as
 * text, and any parsing into numbers happens outside this class. Every field except the id has a
 * setter.
 */
package com.veltalia.stashdealvendor.apiCore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MainLocation {

    /**
     * Has no setter, so only Gson fills it; a location built in code keeps it null.
     */
    @SerializedName("id_location")
    @Expose
    private String locationId;

    @SerializedName("location")
    @Expose
    private String location;

    @SerializedName("location_title")
    @Expose
    private String locationTitle;

    /**
     * Kept as text, like lat; this class checks neither range nor format.
     */
    @SerializedName("lan")
    @Expose
    private String lan;

    @SerializedName("lat")
    @Expose
    private String lat;

    @SerializedName("map_state")
    @Expose
    private String mapState;

    @SerializedName("map_city")
    @Expose
    private String mapCity;

    /**
     * Gson uses the key exactly as written in the annotation, whatever the Java field is called;
     * renaming mapSubLocation does not change the key that is read.
     */
    @SerializedName("map_subloaction")
    @Expose
    private String mapSubLocation;

    @SerializedName("pincode")
    @Expose
    private String pincode;

    public String getLocationId() {
        return locationId;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }


    public void setLocationTitle(String locationTitle) {
        this.locationTitle = locationTitle;
    }

    public String getLocationTitle() {
        return locationTitle;
    }


    public void setLan(String lan) {
        this.lan = lan;
    }

    public String getLan() {
        return lan;
    }


    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLat() {
        return lat;
    }


    public void setMapState(String mapState) {
        this.mapState = mapState;
    }

    public String getMapState() {
        return mapState;
    }


    public void setMapCity(String mapCity) {
        this.mapCity = mapCity;
    }

    public String getMapCity() {
        return mapCity;
    }


    public void setMapSubLocation(String mapSubLocation) {
        this.mapSubLocation = mapSubLocation;
    }

    public String getMapSubLocation() {
        return mapSubLocation;
    }


    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getPincode() {
        return pincode;
    }


    /**
     * Labels mapSubLocation as mapSubloaction in the output, so a search of logged text must use
     * that spelling.
     */
    @Override
    public String toString() {
        return "MainLocation{" +
                "idLocation='" + locationId + '\'' +
                ", location='" + location + '\'' +
                ", locationTitle='" + locationTitle + '\'' +
                ", lan='" + lan + '\'' +
                ", lat='" + lat + '\'' +
                ", mapState='" + mapState + '\'' +
                ", mapCity='" + mapCity + '\'' +
                ", mapSubloaction='" + mapSubLocation + '\'' +
                ", pincode='" + pincode + '\'' +
                '}';
    }
}
