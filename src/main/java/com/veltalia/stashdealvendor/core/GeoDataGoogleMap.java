/*
 * Parcelable value object for a picked map place, holding the place text, place id, coordinates,
 * state, city, sub-location and pin code, all as strings. The Parcel constructor and writeToParcel
 * move exactly eight strings, and the read order must match the write order field by field or
 * values land in the wrong fields. CREATOR is the entry point Android uses to rebuild instances
 * from a Parcel.
 */
package com.veltalia.stashdealvendor.core;

import android.os.Parcel;
import android.os.Parcelable;

public class GeoDataGoogleMap implements Parcelable {


    /**
     * These fields are package-private, so classes in the same package can read or assign them
     * without the accessors; placeId has no accessor at all.
     */
    String location;
    String latitude;
    String longitude;
    String map_state;
    String map_city;
    String map_subloaction;
    String placeId;
    private String pinCode;

    public GeoDataGoogleMap(){

    }

    /**
     * Reads in the same order writeToParcel writes: location, placeId, latitude, longitude, state,
     * city, sub-location, pin code; inserting a field means editing both methods at the same
     * position.
     */
    protected GeoDataGoogleMap(Parcel in) {
        location = in.readString();
        placeId = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        map_state = in.readString();
        map_city = in.readString();
        map_subloaction = in.readString();
        pinCode = in.readString();
    }

    /**
     * Required static field named CREATOR; createFromParcel delegates to the Parcel constructor
     * and newArray allocates an array of null slots.
     */
    public static final Creator<GeoDataGoogleMap> CREATOR = new Creator<GeoDataGoogleMap>() {
        @Override
        public GeoDataGoogleMap createFromParcel(Parcel in) {
            return new GeoDataGoogleMap(in);
        }

        @Override
        public GeoDataGoogleMap[] newArray(int size) {
            return new GeoDataGoogleMap[size];
        }
    };

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMapState() {
        return map_state;
    }

    public void setMapState(String map_state) {
        this.map_state = map_state;
    }

    public String getMapCity() {
        return map_city;
    }

    public void setMapCity(String map_city) {
        this.map_city = map_city;
    }

    public String getMapSublocation() {
        return map_subloaction;
    }

    public void setMapSublocation(String map_subloaction) {
        this.map_subloaction = map_subloaction;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(location);
        dest.writeString(placeId);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(map_state);
        dest.writeString(map_city);
        dest.writeString(map_subloaction);
        dest.writeString(pinCode);
    }

    @Override
    public String toString() {
        return "GeoDataGoogleMap{" +
                "location='" + location + '\'' +
                ", placeId='" + placeId + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", map_state='" + map_state + '\'' +
                ", map_city='" + map_city + '\'' +
                ", map_subloaction='" + map_subloaction + '\'' +
                ", pinCode='" + pinCode + '\'' +
                '}';
    }
}
