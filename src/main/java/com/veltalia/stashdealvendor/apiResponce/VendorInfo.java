/*
 * Maps the vendor JSON keys one to one. Business type, contact details and location are nested
 * objects and categories is a list; these nested types resolve from this package, since none is
 * imported.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of a vendor profile. Only the ID, the entity name and the user name have getters.
 * Business type, contact details, location and categories are read only by toString.
 */
public class VendorInfo implements Serializable {
    @SerializedName("VendorID")
    @Expose
    private String vendorID;
    @SerializedName("EntityName")
    @Expose
    private String entityName;
    @SerializedName("BusinessType")
    @Expose
    private BusinessType businessType;
    @SerializedName("UserName")
    @Expose
    private String userName;
    @SerializedName("ContactDetails")
    @Expose
    private ContactDetails contactDetails;
    @SerializedName("Location")
    @Expose
    private Location location;
    @SerializedName("Categories")
    @Expose
    private List<Category> categories = null;


    public String getVendorId() {
        return vendorID;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Prints nested objects through their own toString and the category list through
     * List.toString, so any key missing from the JSON shows as "null". The output puts categories
     * before the user name, not in field order.
     */
    @Override
    public String toString() {
        return "VendorInfo{" +
                "vendorID='" + vendorID + '\'' +
                ", entityName='" + entityName + '\'' +
                ", businessType=" + businessType +
                ", categories=" + categories +
                ", userName='" + userName + '\'' +
                ", contactDetails=" + contactDetails +
                ", location=" + location +
                '}';
    }
}
