/*
 * One vendor notification, parsed from snake_case keys such as "notification_id" and "deal_name".
 * Every field has a setter, but only four have getters: type, order id, message and create date.
 * The setters let code build or adjust an entry without JSON. All values are strings except
 * amountSettled.
 */
package com.veltalia.stashdealvendor.apiResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationsListData {

    @SerializedName("notification_id")
    @Expose
    private String notificationId;
    @SerializedName("notification_type")
    @Expose
    private String notificationType;
    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("vendor_id")
    @Expose
    private String vendorId;
    @SerializedName("customer_name")
    @Expose
    private String customerName;
    @SerializedName("deal_id")
    @Expose
    private String dealId;
    @SerializedName("deal_name")
    @Expose
    private String dealName;
    @SerializedName("process_code")
    @Expose
    private String processCode;
    /**
     * Typed as Object, so Gson picks the runtime type from the JSON. A number such as 12.5 becomes
     * a Double, text becomes a String, an object becomes a map, and JSON null stays null.
     */
    @SerializedName("amount_settled")
    @Expose
    private Object amountSettled;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("createdate")
    @Expose
    private String createDate;

    public String getNotificationType() {
        return notificationType;
    }

    /**
     * Accepts any Object, so a value set here need not match the type Gson would have produced.
     */
    public void setAmountSettled(Object amountSettled) {
        this.amountSettled = amountSettled;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getMessage() {
        return message;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Returned exactly as received from "createdate"; no date parsing happens here.
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public void setDealName(String dealName) {
        this.dealName = dealName;
    }

    public void setProcessCode(String processCode) {
        this.processCode = processCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
