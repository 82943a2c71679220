/*
 * The details of one order: id, date, customer name and mobile, and its items. It inherits the
 * shared status fields. Each item carries its own coupons and metadata.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderDetailsData extends AbstractAPIResponse {

    @SerializedName("OrderID")
    @Expose
    private String orderId;
    @SerializedName("OrderDate")
    @Expose
    private String orderDate;
    @SerializedName("CustomerName")
    @Expose
    private String customerName;
    @SerializedName("CustomerMobileNumber")
    @Expose
    private String customerMobileNumber;
    /**
     * Stays null when "items" is missing, so code iterating it must check for null first.
     */
    @SerializedName("items")
    @Expose
    private List<OrderDetailsItem> items = null;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerMobileNumber() {
        return customerMobileNumber;
    }

    public List<OrderDetailsItem> getItems() {
        return items;
    }



}
