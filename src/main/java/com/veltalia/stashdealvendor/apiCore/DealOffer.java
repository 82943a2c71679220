package com.veltalia.stashdealvendor.apiCore;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One offer of a deal as listed by the server; the keys mirror the offer request keys. Dates are
 * yyyy-MM-dd.
 */
public class DealOffer {

    /**
     * Numeric string.
     */
    @SerializedName("id_offer")
    @Expose
    private String idOffer;
    @SerializedName("offertitle")
    @Expose
    private String title;
    @SerializedName("actualdealprice")
    @Expose
    private String actualPrice;
    @SerializedName("stashdealprice")
    @Expose
    private String stashPrice;
    @SerializedName("discount")
    @Expose
    private String discount;
    @SerializedName("noofcoupons")
    @Expose
    private String noOfCoupons;
    /**
     * "1" for the deal's primary offer, else "0".
     */
    @SerializedName("is_primary")
    @Expose
    private String primaryFlag;
    /**
     * The deal model id; "2" is the discount-only model.
     */
    @SerializedName("deal_type")
    @Expose
    private String dealType;
    @SerializedName("dealstartsfrom")
    @Expose
    private String startDate;
    @SerializedName("dealendsdate")
    @Expose
    private String endDate;
    /**
     * "1" when the voucher expires on expiryDate, "2" when it expires noOfDays after purchase.
     */
    @SerializedName("voucherexpires")
    @Expose
    private String expiryType;
    @SerializedName("voucherexpiresdate")
    @Expose
    private String expiryDate;
    @SerializedName("voucherexpiredays")
    @Expose
    private String noOfDays;

    public String getIdOffer() {
        return idOffer;
    }

    public String getTitle() {
        return title;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public String getStashPrice() {
        return stashPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public String getNoOfCoupons() {
        return noOfCoupons;
    }

    public String getPrimaryFlag() {
        return primaryFlag;
    }

    public void setPrimaryFlag(String primaryFlag) {
        this.primaryFlag = primaryFlag;
    }

    public String getDealType() {
        return dealType;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getExpiryType() {
        return expiryType;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getNoOfDays() {
        return noOfDays;
    }
}
