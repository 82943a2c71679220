/*
 * One active deal as parsed from the active-deals list: identity, name, sales count, amounts,
 * discount, image, entity, link, expiry and nested offer type and location. Most values stay as
 * strings exactly as received. The two amount fields are Integers and may be null when absent.
 * Only the display status is normalised by its getter. The nested location chains through
 * ActiveDealsLocation to ActiveDealsGeoLocation for coordinates.
 */
package com.veltalia.stashdealvendor.apiResponce;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActiveDealsData {
    /**
     * Read only through getDisplayStatus, which replaces a missing value with an empty string.
     */
    @Expose
    @SerializedName("display_status")
    private String displayStatus;

    @SerializedName("DealID")
    @Expose
    private String dealId;
    @SerializedName("DealName")
    @Expose
    private String dealName;
    @SerializedName("NoOfSold")
    @Expose
    private String noOfSold;
    /**
     * Parsed as a boxed Integer, so it is null when the key is missing; unboxing it to int would
     * then throw a NullPointerException.
     */
    @SerializedName("StashdealAmount")
    @Expose
    private Integer stashdealAmount;
    @SerializedName("ImageFileName")
    @Expose
    private String imageFileName;
    @SerializedName("EntityName")
    @Expose
    private String entityName;
    @SerializedName("SEOUrl")
    @Expose
    private String seoUrl;
    @SerializedName("GrossAmount")
    @Expose
    private String grossAmount;
    /**
     * Also a boxed Integer, unlike grossAmount and discount, which stay as strings.
     */
    @SerializedName("DealAmount")
    @Expose
    private Integer dealAmount;
    @SerializedName("Discount")
    @Expose
    private String discount;
    @SerializedName("OfferType")
    @Expose
    private ActiveDealsOfferType offerType;
    @SerializedName("ValidTill")
    @Expose
    private String validTill;
    @SerializedName("Location")
    @Expose
    private ActiveDealsLocation location;

    public String getDealId() {
        return dealId;
    }

    public String getDealName() {
        return dealName;
    }

    public String getNoOfSold() {
        return noOfSold;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getSeoUrl() {
        return seoUrl;
    }

    public String getGrossAmount() {
        return grossAmount;
    }

    public Integer getDealAmount() {
        return dealAmount;
    }

    public String getDiscount() {
        return discount;
    }

    public ActiveDealsOfferType getOfferType() {
        return offerType;
    }

    public String getValidTill() {
        return validTill;
    }

    public ActiveDealsLocation getLocation() {
        return location;
    }
    /**
     * TextUtils.isEmpty is true for both null and "", so a missing or empty "display_status"
     * returns "" and the result is never null.
     */
    public String getDisplayStatus() {
        return TextUtils.isEmpty(displayStatus) ? "" : displayStatus;
    }
    public Integer getStashdealAmount() {
        return stashdealAmount;
    }
}
