/*
 * Shows one order item: its process code, offer, deal name, expiry, coupon counts and three
 * actions. bind fills the views and reattaches every click listener each time, because the holder
 * is reused for other items. Redeem asks VoucherDetailsMapper for the voucher details and, on a
 * successful reply, opens RedeemVoucherActivity with the whole response. The deal name opens the
 * deal URL in WebviewActivity, and view-all opens CouponDetailsActivity with the item's coupons.
 * Every screen is started from MyApplication.getContext().
 */
package com.veltalia.stashdealvendor.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltalia.stashdealvendor.Mapper.VoucherDetailsMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.activities.AbstractActivity;
import com.veltalia.stashdealvendor.activities.CouponDetailsActivity;
import com.veltalia.stashdealvendor.activities.RedeemVoucherActivity;
import com.veltalia.stashdealvendor.activities.WebviewActivity;
import com.veltalia.stashdealvendor.apiResponce.OrderDetailsItem;
import com.veltalia.stashdealvendor.apiResponce.VoucherDetailsAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

public class OrderDetailsViewHolder extends RecyclerView.ViewHolder {


    private TextView processCodeText;
    private TextView offerTypeText;
    private TextView dealNameText;
    private TextView expiryDateText;

    private TextView offerTitleText;
    private TextView offerLabelText;
    private TextView couponsBoughtText;
    private TextView couponsRedeemedText;
    private TextView couponsPendingText;
    private TextView redeemButton;
    private TextView viewAllButton;
    private LinearLayout couponsLayout;
    private LayoutInflater inflater;

    public OrderDetailsViewHolder(View view)
    {
        super(view);
        processCodeText = view.findViewById(R.id.process_code_tv);
        offerTypeText = view.findViewById(R.id.offer_type_tv);
        dealNameText = view.findViewById(R.id.deal_name_tv);
        expiryDateText = view.findViewById(R.id.deal_expiry_date_tv);
        offerTitleText = view.findViewById(R.id.offer_title_tv);
        offerLabelText = view.findViewById(R.id.offer_lbl_tv);
        couponsBoughtText = view.findViewById(R.id.coupons_bought_tv);
        couponsRedeemedText = view.findViewById(R.id.coupons_redemed_tv);
        couponsPendingText = view.findViewById(R.id.coupons_pending_tv);
        redeemButton = view.findViewById(R.id.redeem_button_tv);
        viewAllButton = view.findViewById(R.id.view_all_button_tv);
        couponsLayout = view.findViewById(R.id.coupons_linear);
        inflater = (LayoutInflater) MyApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * The reply arrives through the listener. A null response or null data shows an alert dialog
     * on the context, which is treated as an AbstractActivity. A status that is set and is not
     * "Success" (ignoring case) logs the first server message and opens nothing. A null status is
     * handled like success.
     */
    private void redeemVoucher(String processCode)
    {
        new VoucherDetailsMapper(processCode).requestVoucherDetails(new VoucherDetailsMapper.VoucherDetailsListener() {
            @Override
            public void onResult(VoucherDetailsAPI voucherDetailsAPI) {
                if (voucherDetailsAPI == null || voucherDetailsAPI.getData() == null) {
                    ((AbstractActivity) MyApplication.getContext()).showDialog("Alert", "Error! while getting the voucher details from the server",false);
                } else {
                    if(voucherDetailsAPI.getData().getStatus() != null && !voucherDetailsAPI.getData().getStatus().equalsIgnoreCase("Success")) {
                        Utils.logMessage(voucherDetailsAPI.getData().getMessages().get(0).toString());
                    } else {
                        Intent intent = new Intent(MyApplication.getContext(),RedeemVoucherActivity.class);
                        intent.putExtra("voucher_details_object_key",voucherDetailsAPI);
                        MyApplication.getContext().startActivity(intent);
                    }
                }
            }
        });
    }

    public void bind(OrderDetailsItem orderDetailsItem, int position)
    {
        processCodeText.setText(orderDetailsItem.getProcessCode());
        offerTypeText.setText(orderDetailsItem.getOfferType());
        dealNameText.setText(orderDetailsItem.getDealName());
        expiryDateText.setText(Utils.formatDateTime(orderDetailsItem.getVoucherExpiry()));
        offerTitleText.setText(orderDetailsItem.getOfferTitle());
        // The coupon counts come as strings and are shown unchanged; getMetaData() must be
        // non-null.
        couponsBoughtText.setText(orderDetailsItem.getMetaData().getCouponsBought());
        couponsRedeemedText.setText(orderDetailsItem.getMetaData().getCouponsRedeemed());
        couponsPendingText.setText(orderDetailsItem.getMetaData().getCouponsPending());
        // Positions count from zero, so the first row reads "DealOffer 1:".
        offerLabelText.setText("DealOffer "+(position+1)+":");
        int pendingCount = 0;
        // For example "3" gives 3 and shows the button, while "0" or a negative number hides it.
        try {
            pendingCount = Integer.parseInt(orderDetailsItem.getMetaData().getCouponsPending());
        } catch(Exception excep){
            // a missing or non-numeric count leaves the redeem button hidden
        }

        // INVISIBLE hides the button but keeps its space in the layout.
        if(pendingCount<=0) redeemButton.setVisibility(View.INVISIBLE);
        else redeemButton.setVisibility(View.VISIBLE);

        // Set regardless of visibility; an invisible view receives no touches, so this fires only
        // when pendingCount is above zero.
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redeemVoucher(orderDetailsItem.getProcessCode());
            }
        });

        // The deal name only opens a page when a deal URL is present.
        if(!TextUtils.isEmpty(orderDetailsItem.getDealUrl())) {
            dealNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyApplication.getContext(), WebviewActivity.class);
                    intent.putExtra("WebviewActivity_url_key", orderDetailsItem.getDealUrl());
                    MyApplication.getContext().startActivity(intent);
                }
            });
        } else {
            // Clearing the listener stops a recycled row from opening the URL of an item it showed
            // before.
            dealNameText.setOnClickListener(null);
        }

        viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyApplication.getContext(),CouponDetailsActivity.class);
                // putParcelableArrayListExtra needs getCoupons() to return an ArrayList of
                // Parcelable items.
                intent.putParcelableArrayListExtra("coupon_details_list_key",orderDetailsItem.getCoupons());
                intent.putExtra("process_code_key",orderDetailsItem.getProcessCode());
                intent.putExtra("offer_type_key",orderDetailsItem.getOfferType());
                MyApplication.getContext().startActivity(intent);

            }
        });

    }
}
