/*
 * Gson model of a voucher order: process code, order ID and order date as strings, plus nested
 * deal details, customer details, metadata and a coupon list. It extends AbstractAPIResponse, so
 * Gson also fills any fields declared there; the object is reached through VoucherDetailsAPI's
 * "data" key.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VoucherData extends AbstractAPIResponse implements Serializable {

    @SerializedName("ProcessCode")
    @Expose
    private String processCode;
    @SerializedName("OrderID")
    @Expose
    private String orderId;
    @SerializedName("OrderDate")
    @Expose
    private String orderDate;
    @SerializedName("DealDetails")
    @Expose
    private VoucherDealDetails dealDetails;
    @SerializedName("CustomerDetails")
    @Expose
    private VoucherCustomerDetails customerDetails;
    @SerializedName("MetaData")
    @Expose
    private VoucherMetaData metaData;
    /**
     * Stays null, not an empty list, when the response has no "Coupons" key, so callers must check
     * before iterating.
     */
    @SerializedName("Coupons")
    @Expose
    private List<CouponSerializable> coupons = null;

    public String getProcessCode() {
        return processCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public VoucherDealDetails getDealDetails() {
        return dealDetails;
    }

    public VoucherCustomerDetails getCustomerDetails() {
        return customerDetails;
    }

    public List<CouponSerializable> getCoupons() {
        return coupons;
    }

    public VoucherMetaData getMetaData() {
        return metaData;
    }
}
