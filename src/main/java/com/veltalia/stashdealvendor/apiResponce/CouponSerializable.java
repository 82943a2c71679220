/*
 * A Serializable subset of a coupon holding only the advance paid and the vendor payout. The
 * payout is a boxed Integer that may be null when the key is missing.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CouponSerializable implements Serializable {

    @SerializedName("AdvancedPaid")
    @Expose
    private String advancedPaid;
    @SerializedName("PayVendorAmount")
    @Expose
    private Integer payVendorAmount;

    public String getAdvancedPaid() {
        return advancedPaid;
    }

    public Integer getPayVendorAmount() {
        return payVendorAmount;
    }


}
