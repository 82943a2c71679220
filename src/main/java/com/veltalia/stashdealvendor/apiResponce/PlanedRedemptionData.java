/*
 * Gson model of one planned voucher redemption that also serves as a calendar event through the
 * week-view EventInterface and the flexible-calendar IEvent, with the customer name as the event
 * title. Several getters turn a null or empty field into "" and store it back, so later reads and
 * Java serialization see the empty string. Two records are equal when their IDs match ignoring
 * case, and hashCode lowercases the ID to stay consistent with that.
 */
package com.veltalia.stashdealvendor.apiResponce;

import android.text.TextUtils;

import com.alamkanak.weekview.EventInterface;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.p_v.flexiblecalendar.view.impl.IEvent;

import java.io.Serializable;
import java.util.Locale;

public class PlanedRedemptionData implements EventInterface, IEvent, Serializable{

    @SerializedName("ID")
    @Expose
    private String id;

    @SerializedName("ProcessCode")
    @Expose
    private String processCode;

    @SerializedName("RedemptionDate")
    @Expose
    private String redemptionDate;

    @SerializedName("NoOfPlanVoucher")
    @Expose
    private String noOfPlanVoucher;

    @SerializedName("CustomerName")
    @Expose
    private String customerName;

    @SerializedName("CustomerMobileNumber")
    @Expose
    private String customerMobileNumber;

    @SerializedName("OrderID")
    @Expose
    private String orderId;

    @SerializedName("OfferTitle")
    @Expose
    private String offerTitle;

    @SerializedName("DealValid")
    @Expose
    private String dealValid;

    @SerializedName("VoucherExpireDate")
    @Expose
    private String voucherExpireDate;



    @Override
    public String getTitle() {
        // Returns "" rather than null when no customer name was sent, because getCustomerName
        // normalises the field.
        return getCustomerName();
    }

    public String getProcessCode() {
        return processCode;
    }

    public String getRedemptionDate() {
        return redemptionDate;
    }

    public String getNoOfPlanVoucher() {
        return noOfPlanVoucher;
    }


    public String getCustomerName() {
        if (TextUtils.isEmpty(customerName)){
            customerName="";
        }
        return customerName;
    }

    @Override
    public boolean equals(Object obj) {
        try {
            if (obj instanceof PlanedRedemptionData){
                PlanedRedemptionData that=(PlanedRedemptionData)obj;
                // Compares the other record's ID with this one ignoring case. If this ID is null
                // the result is false. If the other ID is null, the NullPointerException is caught
                // and the check falls through to the identity comparison below.
                if (that.getId().equalsIgnoreCase(this.id)){
                    return  true;
                }
                return  false;
            }
        }catch (Exception e){}
        // Reached for objects of other types and after a caught exception; Object.equals is true
        // only for the same instance.
        return super.equals(obj);
    }

    /**
     * Agrees with equals: records whose IDs match ignoring case hash alike.
     */
    @Override
    public int hashCode() {
        return id == null ? super.hashCode() : id.toLowerCase(Locale.ROOT).hashCode();
    }

    public String getCustomerMobileNumber() {
        if (TextUtils.isEmpty(customerMobileNumber)){
            customerMobileNumber="";
        }
        return customerMobileNumber;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOfferTitle() {
        if (TextUtils.isEmpty(offerTitle)){
            offerTitle="";
        }
        return offerTitle;
    }

    public String getDealValid() {
        if (TextUtils.isEmpty(dealValid)){
            dealValid="";
        }
        return dealValid;
    }

    public String getVoucherExpireDate() {
        if (TextUtils.isEmpty(voucherExpireDate)){
            voucherExpireDate="";
        }
        return voucherExpireDate;
    }

    public String getId() {
        return id;
    }
}
