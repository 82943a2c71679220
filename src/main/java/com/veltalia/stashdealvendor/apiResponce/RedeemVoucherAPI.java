/*
 * Gson wrapper for a redeem-voucher response whose payload sits under the "data" key; getData
 * returns null when that key is absent.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RedeemVoucherAPI {

    @SerializedName("data")
    @Expose
    private RedeemVoucherData data;

    public RedeemVoucherData getData() {
        return data;
    }
}
