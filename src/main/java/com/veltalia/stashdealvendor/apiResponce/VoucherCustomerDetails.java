/*
 * Gson model of the customer on a voucher, from the "CustomerName" and "CustomerMobileNumber"
 * keys. The getters return the raw values, which are null when a key is absent, unlike
 * PlanedRedemptionData's getters, which substitute an empty string.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VoucherCustomerDetails implements Serializable{
    @SerializedName("CustomerName")
    @Expose
    private String customerName;

    @SerializedName("CustomerMobileNumber")
    @Expose
    private String customerMobileNumber;

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerMobileNumber() {
        return customerMobileNumber;
    }
}
