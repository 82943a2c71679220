/*
 * Base fragment giving subclasses shared UI helpers: progress indicators delegated to
 * MyApplication, soft-keyboard hiding, a voucher lookup that opens the redeem screen, and three
 * alert-dialog builders. Every dialog is built on MyApplication.getContext(), and
 * showMessageDialogAndOpen casts that context to Activity, so it must be an Activity when that
 * path runs. CalenderDialogViewHolder binds a planned redemption into a dialog and opens the
 * editor with startActivityForResult using requestCode, so results come back to this fragment.
 */
package com.veltalia.stashdealvendor.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.veltalia.stashdealvendor.Mapper.VoucherDetailsMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.activities.AddPlanedRedemptionActivity;
import com.veltalia.stashdealvendor.activities.RedeemVoucherActivity;
import com.veltalia.stashdealvendor.apiResponce.PlanedRedemptionData;
import com.veltalia.stashdealvendor.apiResponce.VoucherDetailsAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.callbacks.ApiErrorDialogInterface;
import com.veltalia.stashdealvendor.utils.Utils;

public class AbstractFragment extends Fragment {

    /**
     * Fetched once on the first hideKeyboard call with a non-null view, then reused.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Request code used when opening AddPlanedRedemptionActivity from the calendars; the
     * result comes back with this same code.
     */
    protected int requestCode = 7345;

    /**
     * Delegates to MyApplication's fetching dialog rather than holding a dialog in the fragment.
     */
    protected void showFetchingDialog() {
        MyApplication.showFetchingDialog();
    }

    /**
     * Does nothing for a null view; otherwise hides the keyboard attached to the view's window
     * token with flag 0, but only while the input method reports isActive.
     */
    public void hideKeyboard(View view) {
        if (view != null) {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) MyApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            if (inputMethodManager != null && inputMethodManager.isActive()) {
                if (view != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Asks VoucherDetailsMapper for the voucher matching processCode and handles the answer in its
     * callback. A null response or null data only logs an error. A non-null status other than
     * Success, compared ignoring case, logs the first server message. A null status or Success,
     * for example SUCCESS, opens RedeemVoucherActivity carrying the whole response under
     * voucher_details_object_key.
     */
    protected void fetchVoucherDetails(String processCode) {
        VoucherDetailsMapper mapper = new VoucherDetailsMapper(processCode);
        mapper.requestVoucherDetails(new VoucherDetailsMapper.VoucherDetailsListener() {
            @Override
            public void onResult(VoucherDetailsAPI voucherDetailsAPI) {
                if (voucherDetailsAPI != null && voucherDetailsAPI.getData() != null) {
                    if (voucherDetailsAPI.getData().getStatus() != null && !voucherDetailsAPI.getData().getStatus().equalsIgnoreCase("Success")) {
                        // Reads message index 0, so a failure status is expected to arrive with at
                        // least one message.
                        Utils.logMessage(voucherDetailsAPI.getData().getMessages().get(0).toString());
                    } else {
                        Intent intent = new Intent(MyApplication.getContext(), RedeemVoucherActivity.class);
                        // putExtra needs a type it accepts, such as Parcelable or Serializable, so
                        // VoucherDetailsAPI must stay one of them.
                        intent.putExtra("voucher_details_object_key", voucherDetailsAPI);
                        startActivity(intent);
                    }
                } else {
                    Utils.logMessage("Error! while getting the voucher details from the server");
                }
            }
        });
    }

    /**
     * Two-button dialog with the OK and Cancel string resources as labels; see showButtonsDialog
     * for behaviour.
     */
    protected void showConfirmDialog(String title, String message, ApiErrorDialogInterface listener) {
        showButtonsDialog(title, message, Utils.getStringResource(R.string.ok_label), Utils.getStringResource(R.string.cancel_lbl), listener);
    }

    /**
     * Non-cancelable, so back or an outside tap cannot close it; the user must tap a button. Each
     * button dismisses first, then calls onPositive or onNegative, and a null listener just closes
     * the dialog.
     */
    protected void showButtonsDialog(String title, String message, String positiveLabel, String negativeLabel, final ApiErrorDialogInterface listener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyApplication.getContext());
        // TextUtils.isEmpty covers both null and "", and either becomes an empty title.
        alertDialogBuilder.setTitle(TextUtils.isEmpty(title) ? "" : title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onPositive();
                }
            }
        });

        alertDialogBuilder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onNegative();
                }
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * Passes a null intent, so OK only dismisses and optionally finishes the activity.
     */
    public void showMessageDialog(String title, String message, final boolean isFinish) {
        showMessageDialogAndOpen(title, message, isFinish, null);
    }

    /**
     * Single OK button; on tap the dialog is dismissed, the intent is started if non-null, and
     * only then is the activity finished when isFinish is true, so the new screen launches before
     * the current one closes.
     */
    protected void showMessageDialogAndOpen(String title, String message, final boolean isFinish,
                                            final Intent intent) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyApplication.getContext());
        alertDialogBuilder.setTitle(TextUtils.isEmpty(title) ? "" : title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton(Utils.getStringResource(R.string.ok_label), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                if (intent != null) {
                    startActivity(intent);
                }
                // The cast fails with ClassCastException unless MyApplication.getContext() is an
                // Activity at this point.
                if (isFinish) {
                    ((Activity) MyApplication.getContext()).finish();
                }
            }
        });
        alertDialogBuilder.show();
    }

    protected void hideProgress() {
        MyApplication.hideProgress();
    }

    /**
     * One OK button only: it calls onPositive, and onNegative is never invoked from this dialog.
     */
    protected void showErrorDialog(String title, String message, final ApiErrorDialogInterface listener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyApplication.getContext());
        alertDialogBuilder.setTitle(TextUtils.isEmpty(title) ? "" : title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton(Utils.getStringResource(R.string.ok_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onPositive();
                }
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * Inner, non-static class so it can call the enclosing fragment's startActivityForResult and
     * read requestCode. The dialog passed in must already have its content set with every id
     * looked up below, or findViewById returns null and bindRedemption fails on setText.
     */
    protected class CalenderDialogViewHolder {

        private TextView customerNameText;
        private TextView processCodeText;
        private TextView orderIdText;
        private TextView planVoucherIdText;
        private TextView redemptionDateText;
        private TextView mobileNumberText;
        private TextView offerTitleText;
        private TextView dealValidText;
        private TextView voucherExpireText;
        private TextView editVoucherText;
        private Dialog dialog;

        public CalenderDialogViewHolder(Dialog dialog) {
            this.dialog = dialog;
            processCodeText = dialog.findViewById(R.id.process_code_tv);
            orderIdText = dialog.findViewById(R.id.order_id_tv);
            planVoucherIdText = dialog.findViewById(R.id.plan_voucher_id_tv);
            redemptionDateText = dialog.findViewById(R.id.redemption_date_tv);
            mobileNumberText = dialog.findViewById(R.id.mobile_number_tv);
            offerTitleText = dialog.findViewById(R.id.offer_title_tv);
            dealValidText = dialog.findViewById(R.id.deal_valid_tv);
            voucherExpireText = dialog.findViewById(R.id.voucher_expire_tv);
            customerNameText = dialog.findViewById(R.id.customer_name_tv);
            editVoucherText = dialog.findViewById(R.id.edit_voucher_tv);

        }

        /**
         * Null data leaves every view untouched. Dates go through Utils.convertDateFormat: the
         * redemption time changes from yyyy-MM-dd HH:mm:ss to dd-MM-yyyy h:mm a, so 14:30 shows as
         * 2:30 PM, while the deal-valid and voucher-expiry dates just reorder from yyyy-MM-dd to
         * dd-MM-yyyy.
         */
        public void bindRedemption(final PlanedRedemptionData data) {
            if (data != null) {
                customerNameText.setText(data.getCustomerName());
                processCodeText.setText(data.getProcessCode());
                orderIdText.setText(data.getOrderId());
                planVoucherIdText.setText(data.getNoOfPlanVoucher());
                String redemptionDate = Utils.convertDateFormat(data.getRedemptionDate(), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy h:mm a");
                redemptionDateText.setText(redemptionDate);
                mobileNumberText.setText(data.getCustomerMobileNumber());
                offerTitleText.setText(data.getOfferTitle());
                String dealValidDate = Utils.convertDateFormat(data.getDealValid(), "yyyy-MM-dd", "dd-MM-yyyy");
                dealValidText.setText(dealValidDate);
                String voucherExpireDate = Utils.convertDateFormat(data.getVoucherExpireDate(), "yyyy-MM-dd", "dd-MM-yyyy");
                voucherExpireText.setText(voucherExpireDate);
                // On tap, closes the dialog first, then opens AddPlanedRedemptionActivity with the
                // same data under redemption_object_key; the result returns to this fragment's
                // onActivityResult tagged with requestCode 7345.
                editVoucherText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Intent intent = new Intent(MyApplication.getContext(), AddPlanedRedemptionActivity.class);
                        intent.putExtra("redemption_object_key", data);
                        startActivityForResult(intent, requestCode);
                    }
                });

            }
        }
    }

}
