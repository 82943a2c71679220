/*
 * Plain data carrier for a vendor sign-up form, with public fields set and read directly since no
 * accessors or constructor logic exist. It groups business, contact, login and location details,
 * with categories as a list and the map pick as a GeoDataGoogleMap. toString prints every field
 * except remarks, using labels that differ from the field names.
 */
package com.veltalia.stashdealvendor.core;

import com.veltalia.stashdealvendor.apiCore.BusinessCategory;

import java.util.ArrayList;

public class SignupDetails {


    public String state;
    public String pincode;

    public String idBusinessType;

    public String businessName;

    public String city;

    public String contactNumber;

    public String contactPerson;

    public String username;

    public String email;

    public String password;

    public String confirmPassword;

    /**
     * Holds whatever list reference is assigned; toString prints it under the label id_category
     * through each element's toString.
     */
    public ArrayList<BusinessCategory> categories;

    /**
     * Nested location; toString embeds its full GeoDataGoogleMap text.
     */
    public GeoDataGoogleMap dataGoogleMap;

    public String remarks;

    @Override
    public String toString() {
        return "SignupDetails{" +
                "id_businesstype='" + idBusinessType + '\'' +
                ", businessname='" + businessName + '\'' +
                ", state='" + state + '\'' +
                ", city='" + city + '\'' +
                ", pincode='" + pincode + '\'' +
                ", contactnumber='" + contactNumber + '\'' +
                ", contactperson='" + contactPerson + '\'' +
                ", username='" + username + '\'' +
                ", email='" + email + '\'' +
                ", pwd='" + password + '\'' +
                ", conpwd='" + confirmPassword + '\'' +
                ", id_category=" + categories +
                ", dataGoogleMap=" + dataGoogleMap +
                '}';
    }
}
