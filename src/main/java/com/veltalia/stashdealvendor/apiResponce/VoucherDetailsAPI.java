/*
 * Gson wrapper for a voucher-details response. The VoucherData under "data" holds the order, deal,
 * customer and coupons, and getData returns null if the key is missing.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VoucherDetailsAPI implements Serializable {

    @SerializedName("data")
    @Expose
    private VoucherData data;

    public VoucherData getData() {
        return data;
    }
}
