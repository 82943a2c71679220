/*
 * One purchased item in an order, holding the deal name, offer title and type, process code, deal
 * link and voucher expiry. It also carries the item's coupons and metadata. Values are kept as
 * received, and the coupons are Parcelable Coupon objects.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderDetailsItem {

    @SerializedName("DealName")
    @Expose
    private String dealName;
    @SerializedName("OfferTitle")
    @Expose
    private String offerTitle;
    @SerializedName("OfferType")
    @Expose
    private String offerType;
    /**
     * Declared as ArrayList, so getCoupons returns that concrete type; it is null when "Coupons"
     * is absent.
     */
    @SerializedName("Coupons")
    @Expose
    private ArrayList<Coupon> coupons = null;
    @SerializedName("ProcessCode")
    @Expose
    private String processCode;
    @SerializedName("MetaData")
    @Expose
    private OrderDetailsMetaData metaData;
    @SerializedName("DealURL")
    @Expose
    private String dealUrl;

    /**
     * Uses the snake_case key "voucher_expiry", unlike the PascalCase keys of the other fields.
     */
    @SerializedName("voucher_expiry")
    @Expose
    private String voucherExpiry;

    public String getDealName() {
        return dealName;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public String getOfferType() {
        return offerType;
    }

    public String getProcessCode() {
        return processCode;
    }

    public ArrayList<Coupon> getCoupons() {
        return coupons;
    }
    public OrderDetailsMetaData getMetaData() {
        return metaData;
    }

    public String getDealUrl() {
        return dealUrl;
    }

    public String getVoucherExpiry() {
        return voucherExpiry;
    }
}
