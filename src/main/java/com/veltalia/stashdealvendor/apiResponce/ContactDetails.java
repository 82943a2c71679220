/*
 * Serializable contact block holding a person's name, designation, email, mobile and fax numbers,
 * and website, all kept as strings.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactDetails implements Serializable {

    @SerializedName("PersonName")
    @Expose
    private String personName;
    @SerializedName("Designation")
    @Expose
    private String designation;
    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("MobileNumber")
    @Expose
    private String mobileNumber;
    @SerializedName("FaxNumber")
    @Expose
    private String faxNumber;
    @SerializedName("Website")
    @Expose
    private String website;

    /**
     * The class has no getters, so this string is the only shown way to read the fields. Each of
     * the six fields is quoted, and a missing one appears as 'null'.
     */
    @Override
    public String toString() {
        return "ContactDetails{" +
                "personName='" + personName + '\'' +
                ", designation='" + designation + '\'' +
                ", email='" + email + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", faxNumber='" + faxNumber + '\'' +
                ", website='" + website + '\'' +
                '}';
    }
}
