/*
 * Shows the voucher passed in the launching intent and lets the vendor redeem some of its pending
 * coupons after OTP confirmation. setupContent binds the views and hands the voucher to
 * onVoucherDetailsLoaded, which fills the screen through showVoucherDetails. A text watcher on the
 * avail-count field recomputes the amounts through showCouponAmounts, which is also the only place
 * availCount is set. The redeem button checks the expiry date and may first ask the vendor to
 * allow an expired voucher. It then requests an OTP and opens the OTP dialog, where redeemVoucher
 * submits voucherCode, availCount, expiryAllowed and the OTP. On success a dialog shows the
 * collected amount and offers the invoice download, and both of its buttons finish the activity.
 */
package com.veltalia.stashdealvendor.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltalia.stashdealvendor.Mapper.OtpGenerateMapper;
import com.veltalia.stashdealvendor.Mapper.RedeemVoucherMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiResponce.CouponSerializable;
import com.veltalia.stashdealvendor.apiResponce.OTPGenarateAPI;
import com.veltalia.stashdealvendor.apiResponce.RedeemVoucherAPI;
import com.veltalia.stashdealvendor.apiResponce.VoucherData;
import com.veltalia.stashdealvendor.apiResponce.VoucherDetailsAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RedeemVoucherActivity extends PDFUtilityActivity {


    private TextView processCodeText;
    private TextView orderIdText;
    private TextView orderDateText;
    private TextView customerNameText;
    private TextView mobileNumberText;
    private TextView offerTitleText;

    private TextView offerTypeText;

    private TextView dealNameText;
    private TextView voucherExpiryText;
    private TextView couponsBoughtText;
    private TextView couponsRedeemedText;
    private TextView couponsPendingText;
    private TextView payVendorAmountText;
    private TextView amountTakenByStashdealText;
    private TextView redeemButton;
    private EditText availCouponsEditText;
    private LinearLayout collectLinear;
    private LinearLayout takenByStashdealLinear;
    /**
     * Coupons of the voucher; only the first element is read, for the per-coupon advance and
     * vendor amounts.
     */
    private List<CouponSerializable> couponList;
    /**
     * Count the vendor wants to redeem. It stays 0 until a valid count is typed, and requestOtp
     * and redeemVoucher both refuse to call the server while it is 0 or less.
     */
    private int availCount;
    /**
     * Null for a normal redeem, "1" once the vendor allows an expired voucher; it is sent with
     * both the OTP request and the redeem request.
     */
    private String expiryAllowed;
    /**
     * Process code of the voucher, copied in showVoucherDetails and sent to the server as the
     * voucher identifier.
     */
    private String voucherCode;
    private VoucherData voucherData;
    /**
     * Offer type of the deal; it picks which amount section is revealed and which message the
     * success dialog shows.
     */
    private String dealModel = null;


    /**
     * Upper bound for the typed count. It stays 0 when the voucher has no metadata, so any
     * positive count is then rejected.
     */
    private int pendingCount = 0;


    /**
     * Keeps availCount and the amount lines in step with the typed count, so availCount falls back
     * to 0 whenever the text is cleared or rejected.
     */
    private TextWatcher amountTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Reset to a count of 0 first, so an empty, unparsable or rejected entry leaves
            // availCount at 0 and never keeps the last valid count.
            showCouponAmounts(dealModel, couponList, 0);

            if (!TextUtils.isEmpty(editable)) {


                int count = 0;
                try {
                    // A value that is not an int, for example one too large for int, is only
                    // logged; the count stays at the 0 set above.
                    count = Integer.parseInt(editable.toString());
                } catch (Exception e) {
                    Utils.logMessage(R.string.please_enter_value_lbl);
                    return;

                }

                // With 3 pending, typing 5 or 0 is rejected, while 2 is shown as twice the
                // per-coupon amounts.
                if (count <= 0 || pendingCount < count) {
                    showMessage("Please type valid number");
                    // Clearing the field fires this watcher again with empty text, which only
                    // repeats the reset to 0.
                    availCouponsEditText.setText(null);
                } else {

                    showCouponAmounts(dealModel, couponList, count);
                }

            }


        }
    };


    /**
     * Submits the OTP for availCount coupons. The OTP dialog is dismissed on success or on an
     * unusable response, but stays open on a failed status so the vendor can correct the code.
     */
    private void redeemVoucher(final Dialog dialog, String otpCode) {

        if (availCount <= 0) {
            showMessage("Please enter valid Avail vouchers count");

        } else if (TextUtils.isEmpty(otpCode)) {
            showMessage("Please enter valid OTP value");

        } else {
            // Counts are sent as strings; expiryAllowed is whatever the redeem click or the
            // expired-voucher dialog last set.
            new RedeemVoucherMapper(voucherCode, "" + availCount, expiryAllowed, otpCode).redeemVoucher(new RedeemVoucherMapper.RedeemVoucherListener() {
                @Override
                public void onVoucherRedeemed(RedeemVoucherAPI redeemVoucherAPIReponse) {
                    if (redeemVoucherAPIReponse != null && redeemVoucherAPIReponse.getData() != null) {


                        // On success the response's status code value is passed to the success
                        // dialog, which uses it as the invoice download link.
                        if (redeemVoucherAPIReponse.getData().getStatus().equalsIgnoreCase("Success")) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }


                            showRedeemSuccessDialog(redeemVoucherAPIReponse.getData().getStatusCode());


                        } else {

                            // On a failed status only the first server message is shown, and the
                            // OTP dialog is left open for another try.
                            showMessage(redeemVoucherAPIReponse.getData().getMessages().get(0).toString());
                        }


                    } else {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        showDialog("Alert", Utils.getStringResource(R.string.invalid_service_responce), false);
                    }
                }
            });

        }
    }


    /**
     * Stores the voucher data and fills the screen through showVoucherDetails. Without data, an alert
     * leads back to MainActivity.
     */
    private void onVoucherDetailsLoaded(VoucherDetailsAPI voucherDetailsAPI) {


        if (voucherDetailsAPI != null && voucherDetailsAPI.getData() != null) {

            this.voucherData = voucherDetailsAPI.getData();
            showVoucherDetails();


        } else {
            Intent intent = new Intent(this, MainActivity.class);
            showDialogWithIntent("Alert", "Error! while getting the voucher details from the server", true, intent);
        }


    }


    /**
     * Shows the per-coupon amounts times the entered count and records that count in availCount.
     * When the coupon list is null, empty or starts with null, nothing changes and availCount
     * keeps its value, so with no coupons it stays 0.
     */
    private void showCouponAmounts(String dealModel, List<CouponSerializable> couponList, int eneteredCount) {


        if (couponList != null && couponList.size() > 0 && couponList.get(0) != null) {
            availCount = eneteredCount;
            CouponSerializable couponSerializable = couponList.get(0);
            // The advance is held as a string and parsed here; the vendor amount below is already
            // an int.
            int stashDealAdvncAmount = Integer.parseInt(couponSerializable.getAdvancedPaid());

            // For an advance of 50 and a count of 3 the line reads as the currency symbol, 50x3 =
            // the currency symbol, 150.
            amountTakenByStashdealText.setText(Utils.getStringResource(R.string.indian_currency_symbol) + " " + stashDealAdvncAmount + "x" + eneteredCount + " = " + Utils.getStringResource(R.string.indian_currency_symbol) + " " + (stashDealAdvncAmount * eneteredCount));

            int noShowAmount = couponSerializable.getPayVendorAmount();

            payVendorAmountText.setText(Utils.getStringResource(R.string.indian_currency_symbol) + " " + noShowAmount + "x" + eneteredCount + " = " + Utils.getStringResource(R.string.indian_currency_symbol) + " " + (noShowAmount * eneteredCount));

            // Only reveals the section that matches the deal model. Both sections start hidden
            // from hideAmountSections, so an unrecognised model leaves both hidden.
            if (dealModel != null) {

                if (dealModel.equalsIgnoreCase("Coupon Based Model") || dealModel.equalsIgnoreCase("Flat Discount Coupon")) {
                    collectLinear.setVisibility(View.VISIBLE);

                } else if (dealModel.equalsIgnoreCase("Full Price Deal Model")) {
                    takenByStashdealLinear.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Asks the server to send an OTP for the current count. openOtpDialog is false for the resend
     * button inside the OTP dialog, so resending does not stack a second dialog.
     */
    private void requestOtp(final boolean openOtpDialog) {

        if (availCount <= 0) {
            showMessage("Please enter valid Avail vouchers count");

        } else {

            new OtpGenerateMapper(voucherCode, "" + availCount, expiryAllowed).generateOtp(new OtpGenerateMapper.OtpGenerateListener() {
                @Override
                public void onOtpGenerated(OTPGenarateAPI response) {
                    if (response != null && response.getData() != null) {

                        // Only a "Success" status, compared without case, opens the dialog;
                        // otherwise the first server message is shown.
                        if (response.getData().getStatus().equalsIgnoreCase("Success")) {

                            if (openOtpDialog) {

                                showOtpDialog();

                            }

                        } else {
                            showMessage(response.getData().getMessages().get(0).toString());
                        }

                    } else {
                        showDialog("Alert", Utils.getStringResource(R.string.invalid_service_responce), false);
                    }
                }
            });

        }

    }

    /**
     * Builds the success message from the amount lines as last rendered by showCouponAmounts, so
     * it reflects the count that was redeemed. An unrecognised or null deal model gives an empty
     * message. Both buttons dismiss the dialog and finish the activity.
     */
    private void showRedeemSuccessDialog(final String downloadUrl) {


        String messageText = "";
        if (dealModel != null) {

            if (dealModel.equalsIgnoreCase("Coupon Based Model")) {
                messageText = "Collected Amount " + payVendorAmountText.getText().toString();

            } else if (dealModel.equalsIgnoreCase("Flat Discount Coupon")) {
                // The flat-discount percentage comes from the deal details; an empty value is
                // shown as 0% off.
                String discount = voucherData.getDealDetails().getDiscount();
                if (TextUtils.isEmpty(discount)) {
                    discount = "0";

                }
                messageText = "Collected Amount " + payVendorAmountText.getText().toString() + " Please provide " + discount + "% OFF to customer";

            } else if (dealModel.equalsIgnoreCase("Full Price Deal Model")) {
                messageText = "Stashdeal has already collected money from customer.\nCollected Amount " + amountTakenByStashdealText.getText().toString();
            }
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.redeem_success_dialog_layout);
        // Not cancelable by back or an outside touch, so the vendor must pick one of the two
        // buttons, and both end the screen.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        TextView webpageTV = dialog.findViewById(R.id.download_tv);
        TextView messageTV = dialog.findViewById(R.id.message_tv);
        messageTV.setText(messageText);


        webpageTV.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            hideKeyBord(v);
            if (!TextUtils.isEmpty(downloadUrl)) {
                String url = downloadUrl.replaceAll("\\/", "/");
                downloadInvoice(url);
            } else {
                showMessage("Invalid download URL");
            }
            dialog.dismiss();
            finish();
        }
    });

        dialog.findViewById(R.id.close_tv).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            hideKeyBord(v);

            dialog.dismiss();
            finish();
        }
    });

        dialog.show();
    }

    /**
     * Returns false for an empty string and true for an unparsable one. Otherwise the date parses
     * to midnight at the start of that day in the device's time zone, so any moment after that
     * midnight counts as expired.
     */
    private boolean isVoucherExpired(String expiryString) {
        boolean result = false;

        if (!TextUtils.isEmpty(expiryString)) {
            SimpleDateFormat expiryFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date expiryDate = null;
            try {
                expiryDate = expiryFormat.parse(expiryString);
            } catch (ParseException e) {
                e.printStackTrace();
                // An unreadable expiry date is treated as expired
                return true;
            }
            if (System.currentTimeMillis() > expiryDate.getTime()) {
                result = true;
            }
        }
        return result;
    }





    /**
     * Hides both amount sections so showCouponAmounts can reveal just the one matching the deal
     * model.
     */
    private void hideAmountSections() {


        collectLinear.setVisibility(View.GONE);
        takenByStashdealLinear.setVisibility(View.GONE);

    }

    /**
     * Asks whether an expired voucher may still be redeemed. Allow sets expiryAllowed to "1"
     * before requestOtp, so the OTP request and the later redeem both carry it; close only
     * dismisses, leaving expiryAllowed null and nothing sent.
     */
    private void showExpiredVoucherDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.voucher_exp_dialog_layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        TextView allowTV = dialog.findViewById(R.id.allow_tv);
        allowTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBord(v);
                dialog.dismiss();
                expiryAllowed = "1";
                requestOtp(true);

            }
        });


        dialog.findViewById(R.id.close_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBord(v);
                dialog.dismiss();
            }
        });


        dialog.show();

    }

    /**
     * Collects the OTP. Submit rejects empty input here and leaves dismissal to redeemVoucher;
     * resend only requests a new code; close only dismisses.
     */
    private void showOtpDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.otp_dialog_layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        TextView otpButton = dialog.findViewById(R.id.otp_submit_button_tv);
        TextView resentOtpButton = dialog.findViewById(R.id.resent_otp_button_tv);
        resentOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOtp(false);
            }
        });
        final EditText otpEditText = dialog.findViewById(R.id.otp_edit_text);

        otpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBord(v);
                String otpCode = otpEditText.getText().toString();
                if (TextUtils.isEmpty(otpCode)) {
                    showMessageResource(R.string.please_enter_valid_otp);
                } else {

                    redeemVoucher(dialog, otpCode);

                    hideKeyBord(v);
                }
            }
        });
        dialog.findViewById(R.id.close_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyBord(v);
                        dialog.dismiss();
                    }
                });


        dialog.show();

    }

    /**
     * Reads the voucher from the intent extra. A missing extra or a null object leads to an alert
     * that goes back to MainActivity. Views are bound only on the valid path, and before
     * onVoucherDetailsLoaded, because showVoucherDetails writes to them.
     */
    @Override
    protected void setupContent() {
        setupToolbar();
        if (getIntent() != null && getIntent().hasExtra("voucher_details_object_key")) {
            VoucherDetailsAPI voucherDetailsAPI = (VoucherDetailsAPI) getIntent().getSerializableExtra("voucher_details_object_key");
            if (voucherDetailsAPI == null) {
                Intent intent = new Intent(this, MainActivity.class);
                showDialogWithIntent(Utils.getStringResource(R.string.app_name), "Invalid Voucher Details", true, intent);


            } else {

                processCodeText = findViewById(R.id.process_code_tv);
                orderIdText = findViewById(R.id.order_id_tv);
                orderDateText = findViewById(R.id.order_date_tv);
                customerNameText = findViewById(R.id.customer_name_tv);
                mobileNumberText = findViewById(R.id.mobile_number_tv);
                offerTitleText = findViewById(R.id.offer_title_tv);

                offerTypeText = findViewById(R.id.offer_type_tv);
                dealNameText = findViewById(R.id.deal_name_tv);
                voucherExpiryText = findViewById(R.id.voucher_expiry_tv);
                couponsBoughtText = findViewById(R.id.coupons_bought_tv);
                couponsRedeemedText = findViewById(R.id.coupons_redeemed_tv);
                couponsPendingText = findViewById(R.id.coupons_pending_tv);

                availCouponsEditText = findViewById(R.id.avail_coupons_edit_text);
                collectLinear = findViewById(R.id.collact_linear);
                payVendorAmountText = findViewById(R.id.pay_vendor_amount_tv);
                takenByStashdealLinear = findViewById(R.id.taken_by_stashdeal_linear);
                amountTakenByStashdealText = findViewById(R.id.amount_taken_by_stashdealtv);


                redeemButton = findViewById(R.id.redeem_button_tv);


                onVoucherDetailsLoaded(voucherDetailsAPI);


            }
        } else {

            Intent intent = new Intent(this, MainActivity.class);
            showDialogWithIntent(Utils.getStringResource(R.string.app_name), "Invalid Voucher Details", true, intent);

        }
    }

    /**
     * Fills the screen from voucherData. The fetching dialog shown first is hidden at the end only
     * when voucherData is not null.
     */
    public void showVoucherDetails() {
        MyApplication.showFetchingDialog();


        if (voucherData != null) {


            processCodeText.setText(voucherData.getProcessCode());
            voucherCode = voucherData.getProcessCode();
            orderIdText.setText(voucherData.getOrderId());
            orderDateText.setText(Utils.formatDateTime(voucherData.getOrderDate()));

            if (voucherData.getCustomerDetails() != null) {
                customerNameText.setText(voucherData.getCustomerDetails().getCustomerName());
                mobileNumberText.setText(voucherData.getCustomerDetails().getCustomerMobileNumber());
                mobileNumberText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Utils.callPhone(voucherData.getCustomerDetails().getCustomerMobileNumber());
                    }
                });

            }


            if (voucherData.getDealDetails() != null) {
                offerTitleText.setText(voucherData.getDealDetails().getOfferTitle());

                offerTypeText.setText(voucherData.getDealDetails().getOfferType());
                // dealModel must be set here, before showCouponAmounts below, or no amount section
                // would be revealed.
                dealModel = voucherData.getDealDetails().getOfferType();

                dealNameText.setText(voucherData.getDealDetails().getDealName());
                dealNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(RedeemVoucherActivity.this, WebviewActivity.class);
                        intent.putExtra("WebviewActivity_url_key", voucherData.getDealDetails().getDealUrl());
                        startActivity(intent);
                    }
                });

                // The expiry arrives as yyyy-MM-dd, the same form isVoucherExpired parses, and is
                // displayed as dd-MM-yyyy.
                voucherExpiryText.setText(Utils.convertDateFormat(voucherData.getDealDetails().getExpiryDate(), "yyyy-MM-dd", "dd-MM-yyyy"));
            }

            availCouponsEditText.setEnabled(true);

            if (voucherData.getMetaData() != null) {

                couponsBoughtText.setText("" + voucherData.getMetaData().getBoughtCount());
                couponsRedeemedText.setText("" + voucherData.getMetaData().getRedeemedCount());
                couponsPendingText.setText("" + voucherData.getMetaData().getPendingCount());
                // With no pending coupons the count field is disabled, so availCount stays 0 and
                // the redeem path stops at the count check.
                pendingCount = voucherData.getMetaData().getPendingCount();

                if (pendingCount == 0) {
                    availCouponsEditText.setEnabled(false);

                    showMessage("No pending vouchers available");
                }


            }


            // Hide, then reveal: the initial call with 0 picks the section for the deal model and
            // shows zero totals.
            hideAmountSections();
            couponList = voucherData.getCoupons();
            showCouponAmounts(dealModel, couponList, 0);


            // The watcher is attached after the initial render, so that render does not pass
            // through it.
            availCouponsEditText.addTextChangedListener(amountTextWatcher);


            redeemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset on every click, so an earlier allow of an expired voucher does not
                    // carry into this attempt.
                    expiryAllowed = null;
                    if (voucherData != null && voucherData.getDealDetails() != null && isVoucherExpired(voucherData.getDealDetails().getExpiryDate())) {

                        showExpiredVoucherDialog();

                    } else {
                        requestOtp(true);
                    }


                }
            });

            MyApplication.hideProgress();
        }
    }


    /**
     * The layout must be set before setupContent, which looks up views in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_voacher_main);

        setupContent();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        updateUserInfo();
        return true;
    }


}
