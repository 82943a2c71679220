/*
 * Gson fills these three counts from one order item's JSON. Being strings, a missing key gives
 * null rather than the 0 that VoucherMetaData's int fields would hold, so callers check before
 * showing or parsing them.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Coupon counts of one order item, kept as strings; same keys as VoucherMetaData.
 */
public class OrderDetailsMetaData {

    @SerializedName("CouponsBought")
    @Expose
    private String couponsBought;
    @SerializedName("CouponsRedeemed")
    @Expose
    private String couponsRedeemed;
    @SerializedName("CouponsPending")
    @Expose
    private String couponsPending;

    public String getCouponsBought() {
        return couponsBought;
    }

    public String getCouponsRedeemed() {
        return couponsRedeemed;
    }

    public String getCouponsPending() {
        return couponsPending;
    }
}
