package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One order row of the orders list; the keys are those of the order details header.
 */
public class OrdersData {

    @SerializedName("OrderID")
    @Expose
    private String orderId;
    /**
     * yyyy-MM-dd HH:mm:ss
     */
    @SerializedName("OrderDate")
    @Expose
    private String orderDate;
    @SerializedName("CustomerName")
    @Expose
    private String customerName;
    @SerializedName("CustomerMobileNumber")
    @Expose
    private String customerPhone;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }
}
