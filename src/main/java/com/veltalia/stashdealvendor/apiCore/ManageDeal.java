/*
 * Holds one row of the vendor's deal list: id, name, category names and ids, offer text, validity
 * dates, SEO URL, location ids, deal model id, disapproval reason and display status. Every value
 * is a string except the location ids, which come as a JSON array and map to a List.
 */
package com.veltalia.stashdealvendor.apiCore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ManageDeal {

    @SerializedName("id_deal")
    @Expose
    private String dealId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("categories")
    @Expose
    private String categories;

    @SerializedName("offer")
    @Expose
    private String offer;

    @SerializedName("valid_from")
    @Expose
    private String validFrom;

    @SerializedName("valid_till")
    @Expose
    private String validTill;

    @SerializedName("SEOUrl")
    @Expose
    private String seoUrl;

    /**
     * Category ids come as a single string, unlike vendorLocationIds, which is a list; if the
     * string holds several ids, splitting them is left to the caller.
     */
    @SerializedName("categories_id")
    @Expose
    private String categoryIds;

    @SerializedName("vendor_location_ids")
    @Expose
    private List<String> vendorLocationIds;

    @SerializedName("deal_model_id")
    @Expose
    private String dealModelId;

    @SerializedName("Disapproved_reason")
    @Expose
    private String disapprovedReason;

    /**
     * Kept as the raw string from the JSON; this class does not check its value against any
     * allowed set.
     */
    @SerializedName("display_status")
    @Expose
    private String displayStatus;

    public String getDealId() {
        return dealId;
    }

    /**
     * Only the two validity dates have setters, so they are the only fields that can change after
     * parsing.
     */
    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getName() {
        return name;
    }

    public void setValidTill(String validTill) {
        this.validTill = validTill;
    }

    public String getCategories() {
        return categories;
    }

    public String getOffer() {
        return offer;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidTill() {
        return validTill;
    }

    public String getCategoryIds() {
        return categoryIds;
    }

    /**
     * Returns the list Gson built, not a copy; changes made through it show in this object.
     */
    public List<String> getVendorLocationIds() {
        return vendorLocationIds;
    }

    public String getDealModelId() {
        return dealModelId;
    }

    public String getSeoUrl() {
        return seoUrl;
    }

    public String getDisapprovedReason() {
        return disapprovedReason;
    }

    public String getDisplayStatus() {
        return displayStatus;
    }

}
