/*
 * One coupon inside an order item, holding its code, amounts, redeem status and redeemed date. It
 * can be filled by Gson from JSON, and it implements Parcelable so it can move between Android
 * components. It is also Serializable. The parcel constructor and writeToParcel must read and
 * write fields in exactly the same order.
 */
package com.veltalia.stashdealvendor.apiResponce;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Coupon implements Parcelable, Serializable {

    /**
     * Android uses CREATOR to rebuild Coupons from a Parcel; both overrides delegate to the helper
     * methods below.
     */
    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {

        @Override
        public Coupon createFromParcel(Parcel parcel) {
                return readCoupon(parcel);
        }

        @Override
        public Coupon[] newArray(int size) {
                return newCouponArray(size);
        }

        public Coupon readCoupon(Parcel parcel){
                return new Coupon(parcel);
        }
        public Coupon[] newCouponArray(int size){
                return new Coupon[size];
        }
    };

    @SerializedName("CouponCode")
    @Expose
    private String couponCode;
    @SerializedName("DealAmount")
    @Expose
    private String dealAmount;
    @SerializedName("AdvancedPaid")
    @Expose
    private String advancedPaid;
    @SerializedName("PayVendorAmount")
    @Expose
    private Integer payVendorAmount;
    @SerializedName("RedeemStatus")
    @Expose
    private String redeemStatus;
    @SerializedName("RedeemedDate")
    @Expose
    private String redeemedDate;

    /**
     * Reads fields in the order writeToParcel wrote them; any change to one order must be matched
     * in the other, or values shift into the wrong fields.
     */
    protected Coupon(Parcel in) {
        couponCode = in.readString();
        dealAmount = in.readString();
        advancedPaid = in.readString();
        // A flag byte records whether payVendorAmount was null, since writeInt cannot carry null:
        // 0 restores null, and any other byte is followed by the int.
        if (in.readByte() == 0) {
            payVendorAmount = null;
        } else {
            payVendorAmount = in.readInt();
        }
        redeemStatus = in.readString();
        redeemedDate = in.readString();
    }

    /**
     * No-argument constructor for creating an empty Coupon, which Gson can use when parsing JSON.
     */
    public Coupon() {

    }

    public String getDealAmount() {
        return dealAmount;
    }

    public String getAdvancedPaid() {
        return advancedPaid;
    }

    public Integer getPayVendorAmount() {
        return payVendorAmount;
    }

    public String getRedeemStatus() {
        return redeemStatus;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponCode);
        dest.writeString(dealAmount);
        dest.writeString(advancedPaid);
        // For example, payVendorAmount 250 writes byte 1 and then int 250, while null writes byte
        // 0 alone. The constructor turns that back into 250 or null.
        if (payVendorAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(payVendorAmount);
        }
        dest.writeString(redeemStatus);
        dest.writeString(redeemedDate);
    }

    public String getRedeemedDate() {
        return redeemedDate;
    }
}
