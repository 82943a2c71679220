package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Deal block of a voucher; the keys are those of OrderDetailsItem plus discount and expiry.
 */
public class VoucherDealDetails implements Serializable {

    @SerializedName("DealName")
    @Expose
    private String dealName;
    @SerializedName("OfferTitle")
    @Expose
    private String offerTitle;
    /**
     * The deal model name, such as "Coupon Based Model".
     */
    @SerializedName("OfferType")
    @Expose
    private String offerType;
    @SerializedName("DealURL")
    @Expose
    private String dealUrl;
    @SerializedName("Discount")
    @Expose
    private String discount;
    /**
     * yyyy-MM-dd
     */
    @SerializedName("ExpiryDate")
    @Expose
    private String expiryDate;

    public String getDealName() {
        return dealName;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public String getOfferType() {
        return offerType;
    }

    public String getDealUrl() {
        return dealUrl;
    }

    public String getDiscount() {
        return discount;
    }

    public String getExpiryDate() {
        return expiryDate;
    }
}
