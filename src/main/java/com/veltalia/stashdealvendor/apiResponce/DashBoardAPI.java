/*
 * Carries the dashboard's figures, which Gson reads from the reply root into this subclass
 * alongside whatever AbstractAPIResponse maps itself. Fields have only getters and are never set
 * in code, so a key missing from the reply leaves its getter returning null.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Dashboard counts and amounts, all at the JSON root. Every value is kept as a string, because
 * the dashboard passes them straight to TextView.setText.
 */
public class DashBoardAPI extends AbstractAPIResponse {

    /**
     * Keys are PascalCase and Gson matches them case-sensitively; a key cased differently by the
     * server leaves the field null.
     */
    @SerializedName("OrdersCount")
    @Expose
    private String ordersCount;
    @SerializedName("DealsCount")
    @Expose
    private String dealsCount;
    @SerializedName("RedeemedCount")
    @Expose
    private String redeemedCount;
    @SerializedName("TotalCount")
    @Expose
    private String totalCount;
    @SerializedName("CustomersCount")
    @Expose
    private String customersCount;
    @SerializedName("BusinessCount")
    @Expose
    private String businessCount;
    /**
     * Held as the server's text with no parsing or rounding here, so its format on screen is
     * whatever the reply carries.
     */
    @SerializedName("TotalExpAmount")
    @Expose
    private String totalExpAmount;
    @SerializedName("CollectedFromCustomerInStore")
    @Expose
    private String collectedFromCustomerInStore;
    /**
     * This key and the next differ only in Customer versus Stashdeal; swapping their strings would
     * silently swap the two values between getters.
     */
    @SerializedName("HaveToCollectFromCustomerOnRedemption")
    @Expose
    private String haveToCollectFromCustomerOnRedemption;
    @SerializedName("HaveToCollectFromStashdealOnRedemption")
    @Expose
    private String haveToCollectFromStashdealOnRedemption;
    @SerializedName("ReceivedFromStashdeal")
    @Expose
    private String receivedFromStashdeal;
    @SerializedName("PendingFromStashdeal")
    @Expose
    private String pendingFromStashdeal;

    public String getOrdersCount() {
        return ordersCount;
    }

    public String getDealsCount() {
        return dealsCount;
    }

    public String getRedeemedCount() {
        return redeemedCount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getCustomersCount() {
        return customersCount;
    }

    public String getBusinessCount() {
        return businessCount;
    }

    public String getTotalExpAmount() {
        return totalExpAmount;
    }

    public String getCollectedFromCustomerInStore() {
        return collectedFromCustomerInStore;
    }

    public String getHaveToCollectFromCustomerOnRedemption() {
        return haveToCollectFromCustomerOnRedemption;
    }

    public String getHaveToCollectFromStashdealOnRedemption() {
        return haveToCollectFromStashdealOnRedemption;
    }

    public String getReceivedFromStashdeal() {
        return receivedFromStashdeal;
    }

    public String getPendingFromStashdeal() {
        return pendingFromStashdeal;
    }
}
