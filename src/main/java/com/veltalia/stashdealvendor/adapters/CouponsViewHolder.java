/*
 * Fills one coupon row: a title with the coupon number, amounts prefixed with the currency symbol
 * string resource, the redeem status and the redeemed date. Holders are reused for other coupons,
 * so bind sets every view on each call, including visibility and colour. It then shows at most one
 * of two optional rows, chosen by the deal model.
 */
package com.veltalia.stashdealvendor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiResponce.Coupon;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

public class CouponsViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView amountView;
    private TextView redeemStatusView;
    private TextView takenByStashDealView;
    private TextView payVendorView;
    private TextView redeemDateView;
    private LinearLayout collectLayout;
    private LinearLayout takenByStashDealLayout;
    private LinearLayout redeemDateLayout;
    private LayoutInflater inflater;

    public CouponsViewHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.coupon_title_tv);
        amountView = itemView.findViewById(R.id.deal_amount_tv);
        redeemStatusView = itemView.findViewById(R.id.redeem_status_tv);
        takenByStashDealView = itemView.findViewById(R.id.amount_taken_by_stashdealtv);
        payVendorView = itemView.findViewById(R.id.pay_vendor_amount_tv);
        redeemDateView = itemView.findViewById(R.id.redeem_date_tv);

        redeemDateLayout = itemView.findViewById(R.id.redeem_date_linear);
        collectLayout = itemView.findViewById(R.id.collact_linear);
        takenByStashDealLayout = itemView.findViewById(R.id.taken_by_stashdeal_linear);
        inflater = (LayoutInflater) MyApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void hideOptionalLayouts() {
        collectLayout.setVisibility(View.GONE);
        takenByStashDealLayout.setVisibility(View.GONE);
    }

    public void bind(Coupon coupon, int couponNo, String dealModel) {
        titleView.setText("Coupon " + couponNo + ":");
        // Each amount is shown as the symbol, a space and the value; for example, a deal amount of
        // 250 is shown as the symbol followed by " 250".
        amountView.setText("" + Utils.getStringResource(R.string.indian_currency_symbol) + " " + coupon.getDealAmount());
        redeemStatusView.setText(coupon.getRedeemStatus());
        takenByStashDealView.setText("" + Utils.getStringResource(R.string.indian_currency_symbol) + " " + coupon.getAdvancedPaid());
        payVendorView.setText("" + Utils.getStringResource(R.string.indian_currency_symbol) + " " + coupon.getPayVendorAmount());
        // A non-empty redeemed date counts as redeemed: the date row is shown with the date
        // converted from "yyyy-MM-dd HH:mm:ss" to a day-first 12-hour form, and the status text
        // takes one colour. Otherwise the date row is hidden and the status takes the other
        // colour.
        if (!TextUtils.isEmpty(coupon.getRedeemedDate())) {
            redeemDateLayout.setVisibility(View.VISIBLE);
            redeemDateView.setText(Utils.convertDateFormat(coupon.getRedeemedDate(), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy h:mm a"));
            redeemStatusView.setTextColor(Color.parseColor("#78c21c"));
        } else {
            redeemDateLayout.setVisibility(View.GONE);
            redeemStatusView.setTextColor(Color.parseColor("#EF4023"));
        }
        // Both optional rows are hidden first, so a row shown for an earlier coupon in this holder
        // does not stay visible; the check below then opens at most one of them.
        hideOptionalLayouts();

        // Model names are compared ignoring case. The two coupon models show the collect row, the
        // full price model shows the taken-by row, and a null or any other model leaves both rows
        // hidden.
        if (dealModel != null) {
            if (dealModel.equalsIgnoreCase("Coupon Based Model") || dealModel.equalsIgnoreCase("Flat Discount Coupon")) {
                collectLayout.setVisibility(View.VISIBLE);
            } else if (dealModel.equalsIgnoreCase("Full Price Deal Model")) {
                takenByStashDealLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
