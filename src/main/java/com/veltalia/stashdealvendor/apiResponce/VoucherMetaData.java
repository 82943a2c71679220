/*
 * Gson fills these counts from a voucher's JSON; a missing key leaves 0, and a non-numeric value
 * makes parsing fail. Serializable lets the object go into an Intent or Bundle as a Serializable
 * extra.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Coupon counts of a voucher. Gson reads numbers or numeric strings into these ints.
 */
public class VoucherMetaData implements Serializable {

    @SerializedName("CouponsBought")
    @Expose
    private int boughtCount;
    @SerializedName("CouponsRedeemed")
    @Expose
    private int redeemedCount;
    @SerializedName("CouponsPending")
    @Expose
    private int pendingCount;

    public int getBoughtCount() {
        return boughtCount;
    }

    public int getRedeemedCount() {
        return redeemedCount;
    }

    public int getPendingCount() {
        return pendingCount;
    }
}
