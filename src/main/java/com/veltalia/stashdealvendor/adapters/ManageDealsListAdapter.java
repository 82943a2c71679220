/*
 * Shows a vendor's deals in a RecyclerView, one row per ManageDeal, and turns each row's buttons
 * into extend, restore, delete, edit, image, offer and web-page actions. bindDeal fills the row
 * and wires its listeners. Restore and delete go through showConfirmDialog, then a mapper call,
 * then reloadDeals, which replaces the data through setDeals. Extending opens a dialog:
 * setDateText seeds the adapter-wide startDate and endDate, showDatePicker and createDateCallback
 * edit them, and submitExtendOffer patches the deal in place. Every result handler treats a server
 * status code of "1" as success.
 */
package com.veltalia.stashdealvendor.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.veltalia.stashdealvendor.Mapper.DeleteDealMapper;
import com.veltalia.stashdealvendor.Mapper.ExtendOfferMapper;
import com.veltalia.stashdealvendor.Mapper.ManageDealsMapper;
import com.veltalia.stashdealvendor.Mapper.RestoreDealMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.activities.EditDealActivity;
import com.veltalia.stashdealvendor.activities.EditDealImagesActivity;
import com.veltalia.stashdealvendor.activities.OffersListActivity;
import com.veltalia.stashdealvendor.activities.WebviewActivity;
import com.veltalia.stashdealvendor.apiCore.ManageDeal;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.apiResponce.ManageDealsAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.callbacks.ApiErrorDialogInterface;
import com.veltalia.stashdealvendor.fragments.SublimePickerFragment;
import com.veltalia.stashdealvendor.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ManageDealsListAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, held by reference; getItemCount and bindHolder index it directly, and setDeals
     * either swaps it for another list or clears it in place.
     */
    private List<ManageDeal> deals;
    private LayoutInflater inflater;
    /**
     * Last start date seeded or picked. There is one field for the whole adapter, so every row's
     * extend dialog reads and overwrites the same value.
     */
    private SelectedDate startDate;
    /**
     * Last end date seeded or picked, shared across rows like startDate; showExtendDialog hands it
     * to the picker so the calendar opens on it.
     */
    private SelectedDate endDate;
    /**
     * Display format for dates in the extend dialog; submitExtendOffer parses the dialog text back
     * with this same pattern, so display and parse must keep using it together.
     */
    private final String datePattern = "dd-MM-yyyy";
    SimpleDateFormat dateFormatter = new SimpleDateFormat(datePattern);

    /**
     * The given list is kept by reference, not copied. setDeals later changes this same list
     * object.
     */
    public ManageDealsListAdapter(List<ManageDeal> deals) {
        this.deals = deals;
        // Built once from the application context and reused for every row in inflateHolder.
        this.inflater = (LayoutInflater) MyApplication.getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Builds the picker callback for one date field: dateType chooses which shared field
     * (startDate or endDate) receives the choice, and dateView receives the text in dd-MM-yyyy.
     */
    private SublimePickerFragment.Callback createDateCallback(final int dateType, final TextView
            dateView) {
        return new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate, int hourOfDay, int minute,
                                       SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                       String recurrenceRule) {
                // A null selection, or one without a first date, is ignored and leaves both field
                // and text as they were.
                if (selectedDate != null && (selectedDate.getFirstDate() != null)) {
                    Calendar cal = selectedDate.getFirstDate();
                    SimpleDateFormat dt = new SimpleDateFormat(datePattern);
                    // A dateType other than ST_DATE or ED_DATE matches no case, so nothing is
                    // stored or shown.
                    switch (dateType) {
                        case DateInputType.ST_DATE:
                            // Stored so that the next showDatePicker call for this field opens on
                            // the chosen day.
                            startDate = selectedDate;
                            dateView.setText(dt.format(cal.getTime()));
                            break;
                        case DateInputType.ED_DATE:
                            endDate = selectedDate;
                            dateView.setText(dt.format(cal.getTime()));
                            break;
                    }
                }
            }
        };
    }

    /**
     * Renders "label value" as one spannable text: a space is appended to the label, the label is
     * coloured black over its full length and the value dark blue. For example, label "Status :"
     * and value "Live" give "Status : Live" with the first 9 characters black.
     */
    private void setLabelValueText(TextView valueTv, String labelString, String valueString) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        labelString += " ";
        SpannableString labelSpan = new SpannableString(labelString);
        labelSpan.setSpan(new ForegroundColorSpan(valueTv
                        .getResources().getColor(R.color.black)), 0, labelString.length(),
                0);
        builder.append(labelSpan);
        SpannableString valueSpan = new SpannableString(valueString);
        valueSpan.setSpan(new ForegroundColorSpan(valueTv
                        .getResources().getColor(R.color.darkblue)), 0, valueString.length(),
                0);
        builder.append(valueSpan);
        valueTv.setText(builder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Opens a modal extend-offer dialog for one deal. The start date is shown from validFrom with
     * no picker attached, and only the end-date row opens a picker. Cancel and outside touches are
     * disabled, so the dialog closes only through the close icon or a successful submit.
     */
    private void showExtendDialog(final ManageDeal deal) {
        final Dialog dialog = new Dialog(MyApplication.getContext(), R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.extend_offer_layout);
        // The window is transparent, so only the layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView closeIv = dialog.findViewById(R.id.delete_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final TextView dealSaleStartTv = dialog.findViewById(R.id
                .deal_sale_start_from_tv);
        // Seeds startDate and the start text from the deal's stored yyyy-MM-dd value.
        setDateText(deal.getValidFrom(), DateInputType.ST_DATE, dealSaleStartTv);
        final TextView dealSaleEndTv = dialog.findViewById(R.id
                .deal_sale_end_date_tv);
        LinearLayout dealSaleEndLl = dialog.findViewById(R.id
                .deal_sale_end_linear);
        dealSaleEndLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing false sets no date range on the picker; endDate preselects the last
                // seeded or picked end date.
                showDatePicker(createDateCallback(DateInputType.ED_DATE, dealSaleEndTv), endDate,
                        false);
            }
        });
        // Seeds endDate and the end text from validTill before the dialog shows, so the picker
        // first opens on the deal's current end date.
        setDateText(deal.getValidTill(), DateInputType.ED_DATE,
                dealSaleEndTv);
        TextView submitTv = dialog.findViewById(R.id.submit_tv);
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the presence of text is checked; the displayed dd-MM-yyyy strings are what
                // get submitted.
                if (validateDates(dealSaleStartTv, dealSaleEndTv)) {
                    String validFrom = dealSaleStartTv.getText().toString();
                    String validTill = dealSaleEndTv.getText().toString();
                    String dealId = deal.getDealId();
                    submitExtendOffer(validFrom, validTill, dealId, deal, dialog);
                }
            }
        });
        dialog.show();
    }

    /**
     * Parses a server date in yyyy-MM-dd order and copies it into the matching shared
     * SelectedDate, reusing an existing object through setDate. It then writes the date to the
     * view in dd-MM-yyyy order, so the year moves from first to last position. When
     * Utils.parseDate returns null, neither the field nor the view changes.
     */
    private void setDateText(String dateStr, int dateType, TextView dateTextView) {
        Date parsedDate = Utils.parseDate(dateStr, "yyyy-MM-dd");
        if (parsedDate != null) {
            Calendar currentCal = Calendar.getInstance();
            currentCal.setTime(parsedDate);
            if (dateType == DateInputType.ST_DATE) {
                if (startDate == null) {
                    startDate = new SelectedDate(currentCal);
                } else {
                    startDate.setDate(currentCal);
                }
            } else if (dateType == DateInputType.ED_DATE) {
                if (endDate == null) {
                    endDate = new SelectedDate(currentCal);
                } else {
                    endDate.setDate(currentCal);
                }
            }
            dateTextView.setText(dateFormatter.format(parsedDate));
        }
    }

    /**
     * Sends the dialog's dd-MM-yyyy strings to the server. On status "1" it converts both strings
     * back to yyyy-MM-dd before storing them on the deal, because setDateText parses that order
     * the next time the dialog opens. It then redraws the list and closes the dialog. A null
     * result or any other status only logs a message and leaves the dialog open for another try.
     */
    private void submitExtendOffer(final String validFrom, final String validTill, final String
            dealId, final ManageDeal deal, final Dialog dialog) {
        ExtendOfferMapper mapper = new ExtendOfferMapper(validFrom, validTill, dealId);
        mapper.submit(new ExtendOfferMapper.ExtendOfferListener() {
            @Override
            public void onResult(AbstractAPIResponse result) {
                if (result == null) {
                    Utils.logMessage(R.string.invalid_service_responce);
                } else if (result.getStatusCode().equalsIgnoreCase("1")) {
                    Utils.logMessage(result.getStatusMessage());
                    String validFromNew = Utils.convertDateFormat(validFrom, datePattern,
                            "yyyy-MM-dd");
                    deal.setValidFrom(validFromNew);
                    String validTillNew = Utils.convertDateFormat(validTill, datePattern,
                            "yyyy-MM-dd");
                    deal.setValidTill(validTillNew);
                    ManageDealsListAdapter.this.notifyDataSetChanged();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {
                    Utils.logMessage(result.getStatusMessage());
                }
            }
        });
    }

    /**
     * Checks only that both fields hold text, the start field first; the two dates are not
     * compared with each other.
     */
    private boolean validateDates(TextView dealSaleStartTv, TextView dealSaleEndTv) {
        if (TextUtils.isEmpty(dealSaleStartTv.getText().toString())) {
            Utils.logMessage("Please enter Deal sale start date");
            return false;
        } else if (TextUtils.isEmpty(dealSaleEndTv.getText().toString())) {
            Utils.logMessage("Please select Deal sale end date");
            return false;
        }
        return true;
    }

    /**
     * Builds date-only picker options, and the Boolean in the returned pair is always true. With
     * isMaxRange, the range runs from this moment moved back 120 years up to now. If the current
     * year is Y, the earliest selectable day is the same day in year Y minus 120, and no later day
     * than today can be chosen. Without isMaxRange no range is set. A non-null selectedDate
     * preselects that date.
     */
    Pair<Boolean, SublimeOptions> buildDateOptions(SelectedDate selectedDate, boolean isMaxRange) {
        SublimeOptions options = new SublimeOptions();
        Calendar maxDate = Calendar.getInstance();
        if (isMaxRange) {
            Calendar minDate = Calendar.getInstance();
            int currentYear = minDate.get(Calendar.YEAR);
            currentYear -= 120;
            minDate.set(Calendar.YEAR, currentYear);
            long minDateTime = minDate.getTimeInMillis();
            options.setDateRange(minDateTime, maxDate.getTimeInMillis());
        }
        if (selectedDate != null) {
            options.setDateParams(selectedDate);
        }
        options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);
        return new Pair<>(true, options);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from inflateHolder, so the cast to ManageDealsHolder matches.
        bindHolder((ManageDealsHolder) holder, position);
    }

    /**
     * Inflates one row from manage_deal_single_layout without attaching it; viewType is not read,
     * so every row uses the same layout.
     */
    public ManageDealsHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.manage_deal_single_layout, parent, false);
        return new ManageDealsHolder(view);
    }

    /**
     * Shows the row's popup menu anchored at view. Reflection reads PopupMenu's private mPopup
     * helper and calls setForceShowIcon(true) on it so item icons are drawn. If that step throws,
     * the exception is printed and the menu still shows. Any other failure is printed and no menu
     * appears. A null view does nothing.
     */
    protected void showPopupMenu(View view, final ManageDeal deal) {
        if (view != null) {
            //Creating the instance of PopupMenu
            try {
                PopupMenu popup = new PopupMenu(MyApplication.getContext(), view);
                try {
                    Field[] fields = popup.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        if ("mPopup".equals(field.getName())) {
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(popup);
                            Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass()
                                    .getName());
                            Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon",
                                    boolean.class);
                            setForceIcons.invoke(menuPopupHelper, true);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.audio_list_item_option, popup.getMenu());
                popup.show();
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.extend_offer:
                                showExtendDialog(deal);
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void bindHolder(ManageDealsHolder holder, int position) {
        ManageDeal deal = deals.get(position);
        holder.bindDeal(deal);
    }

    /**
     * Shows the date picker with callback attached and the options from buildDateOptions stored
     * under the argument key SUBLIME_OPTIONS. The application context is cast to FragmentActivity
     * to reach its fragment manager, and the picker is shown without a title under the tag
     * SUBLIME_PICKER.
     */
    public void showDatePicker(SublimePickerFragment.Callback callback, SelectedDate selectedDate,
                               boolean isMaxRange) {
        SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(callback);
        Pair<Boolean, SublimeOptions> optionsPair = buildDateOptions(selectedDate, isMaxRange);
        if (optionsPair.first) { // valid options
            Bundle bundle = new Bundle();
            bundle.putParcelable("SUBLIME_OPTIONS", optionsPair.second);
            pickerFrag.setArguments(bundle);
            pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            pickerFrag.show(((FragmentActivity) MyApplication.getContext())
                    .getSupportFragmentManager(), "SUBLIME_PICKER");
        }
    }

    /**
     * Shows a non-cancelable two-button alert, so the user must press one of the buttons. Each
     * button dismisses the alert first and then calls the matching listener method; with a null
     * listener it only dismisses. A null or empty title becomes an empty string.
     */
    protected void showConfirmDialog(String title, String msg, String positiveBtnTitle, String
            negativeBtnTitle, final ApiErrorDialogInterface listener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyApplication.getContext());
        alertDialog.setTitle(TextUtils.isEmpty(title) ? "" : title);
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(positiveBtnTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onPositive();
                }
            }
        });
        alertDialog.setNegativeButton(negativeBtnTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onNegative();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * A non-empty list replaces the held reference and redraws. A null or empty list instead
     * clears the currently held list in place and redraws, which also empties the caller's list
     * while that list is the one held. When no list is held, nothing happens.
     */
    public void setDeals(List<ManageDeal> deals) {
        if (deals != null && deals.size() != 0) {
            this.deals = deals;
            notifyDataSetChanged();
        } else {
            if (this.deals != null) {
                this.deals.clear();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Lists the deals again from the server, so a deleted or restored deal shows its new status.
     */
    private void reloadDeals() {
        new ManageDealsMapper().loadDeals(new ManageDealsMapper.ManageDealListener() {
            @Override
            public void onDealsLoaded(ManageDealsAPI response) {
                // A null response leaves the current rows untouched; a response with no deals
                // clears them through setDeals.
                if (response != null) {
                    setDeals(response.getDeals());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }

    /**
     * Caches one row's views once, at construction; bindDeal then rewires them for whichever deal
     * the recycled row now shows.
     */
    public class ManageDealsHolder extends RecyclerView.ViewHolder {

        private TextView orderIdText;
        private TextView dealNameText;
        private TextView dealOfferText;
        private TextView categoryText;
        private ImageView menuIcon;
        private LinearLayout deleteLayout;
        private LinearLayout offersLayout;
        private LinearLayout editDealLayout;
        private LinearLayout dealImagesLayout;
        private LinearLayout extendLayout;
        private TextView statusText;
        private TextView reasonText;
        private TextView extendLabelText;
        private ImageView extendRestoreIcon;

        public ManageDealsHolder(View itemView) {
            super(itemView);
            orderIdText = itemView.findViewById(R.id.order_id_tv);
            dealNameText = itemView.findViewById(R.id.deal_name_tv);
            dealOfferText = itemView.findViewById(R.id.deal_offer_tv);
            categoryText = itemView.findViewById(R.id.category_tv);
            menuIcon = itemView.findViewById(R.id.sidemenu_items_iv);
            deleteLayout = itemView.findViewById(R.id.delete_linear);
            offersLayout = itemView.findViewById(R.id.offers_linear);
            editDealLayout = itemView.findViewById(R.id.edit_deal_linear);
            dealImagesLayout = itemView.findViewById(R.id.deal_images_linear);
            extendLayout = itemView.findViewById(R.id.extend_linear);
            statusText = itemView.findViewById(R.id.status_tv);
            reasonText = itemView.findViewById(R.id.reason_tv);
            extendLabelText = itemView.findViewById(R.id.extend_lbl_tv);
            extendRestoreIcon = itemView.findViewById(R.id.extend_restore_iv);

        }

        /**
         * Fills the row for one deal and installs fresh listeners that capture it, replacing those
         * left by any earlier deal this recycled row showed. A null deal skips everything, so the
         * row keeps its previous text and listeners.
         */
        public void bindDeal(final ManageDeal deal) {
            if (deal != null) {
                // Hidden first because the row may be reused; only a Disapproved status shows it
                // again.
                reasonText.setVisibility(View.GONE);
                setLabelValueText(orderIdText, "Deal Id :", deal.getDealId());
                setLabelValueText(dealNameText, "Deal Name:", deal.getName());
                setLabelValueText(dealOfferText, "DealOffer :", deal.getOffer());
                setLabelValueText(categoryText, "Category :", deal.getCategories());
                setLabelValueText(statusText, "Status :", deal.getDisplayStatus());
                // Status comparisons ignore case. An empty reason falls back to a single space so
                // the label still renders.
                if (!TextUtils.isEmpty(deal.getDisplayStatus()) && deal.getDisplayStatus()
                        .equalsIgnoreCase("Disapproved")) {
                    reasonText.setVisibility(View.VISIBLE);
                    String reasonStr = " ";
                    if (!TextUtils.isEmpty(deal.getDisapprovedReason())) {
                        reasonStr = deal.getDisapprovedReason();
                    }
                    setLabelValueText(reasonText, "Reason :", reasonStr);
                }
                // A Deleted status turns the extend button into a restore button; every other
                // status, empty included, keeps it as extend.
                if (!TextUtils.isEmpty(deal.getDisplayStatus()) && deal.getDisplayStatus()
                        .equalsIgnoreCase("Deleted")) {
                    extendLabelText.setText("Restore");
                    MyApplication.getInstance().loadImageResource(extendRestoreIcon, R.drawable
                            .restore_button);
                } else {
                    extendLabelText.setText("Extend");
                    MyApplication.getInstance().loadImageResource(extendRestoreIcon, R.drawable
                            .extend_deal);
                }

                orderIdText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the deal's web page only when seoUrl is non-null.
                        if (deal.getSeoUrl() != null) {
                            Intent intent = new Intent(MyApplication.getContext(),
                                    WebviewActivity.class);
                            intent.putExtra("WebviewActivity_url_key", deal.getSeoUrl());
                            MyApplication.getContext().startActivity(intent);
                        }
                    }
                });
                // Same action as tapping the deal id text.
                dealNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (deal.getSeoUrl() != null) {
                            Intent intent = new Intent(MyApplication.getContext(),
                                    WebviewActivity.class);
                            intent.putExtra("WebviewActivity_url_key", deal.getSeoUrl());
                            MyApplication.getContext().startActivity(intent);
                        }
                    }
                });
                extendLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Status is read again at click time, so the choice between restore and
                        // extend follows the deal's status when the user taps.
                        if (!TextUtils.isEmpty(deal.getDisplayStatus()) && deal.getDisplayStatus
                                ().equalsIgnoreCase("Deleted")) {
                            showConfirmDialog("Restore Deal",
                                    "Are you sure you want restore this deal?", "Yes", "No", new
                                            ApiErrorDialogInterface() {
                                        @Override
                                        public void onPositive() {
                                            RestoreDealMapper mapper = new RestoreDealMapper
                                                    (deal.getDealId());
                                            mapper.requestRestoreDeal(new RestoreDealMapper
                                                    .RestoreDealListener() {
                                                @Override
                                                public void onResult(AbstractAPIResponse result) {
                                                    if (result == null) {
                                                        Utils.logMessage(R.string
                                                                .invalid_service_responce);
                                                    } else if (result.getStatusCode()
                                                            .equalsIgnoreCase("1")) {
                                                        Utils.logMessage(result.getStatusMessage());
                                                        // Success reloads the full list from the server
                                                        // rather than patching this deal, so the row picks
                                                        // up its new status.
                                                        reloadDeals();
                                                    } else {
                                                        Utils.logMessage(result.getStatusMessage());
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onNegative() {

                                        }
                                    });

                        } else {
                            showExtendDialog(deal);
                        }
                    }
                });
                dealImagesLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MyApplication.getContext(),
                                EditDealImagesActivity.class);
                        // SINGLE_TOP reuses the edit-images screen if it is already on top; the
                        // whole deal travels as an object extra under manage_deal_obj_key.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent = Utils.putObjectExtra(intent, deal,
                                "manage_deal_obj_key");
                        MyApplication.getContext().startActivity(intent);
                    }
                });
                menuIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPopupMenu(view, deal);
                    }
                });
                editDealLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MyApplication.getContext(),
                                EditDealActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Passes the whole deal under the same key the images screen uses.
                        intent = Utils.putObjectExtra(intent, deal,
                                "manage_deal_obj_key");
                        MyApplication.getContext().startActivity(intent);
                    }
                });

                offersLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MyApplication.getContext(),
                                OffersListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // The offers screen receives only the deal id and model id, not the deal
                        // object.
                        intent.putExtra("deal_id_key", deal.getDealId());
                        intent.putExtra("deal_model_id", deal.getDealModelId());
                        MyApplication.getContext().startActivity(intent);
                    }
                });

                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletion starts only after Yes; No does nothing.
                        showConfirmDialog("Alert", "Are you sure to delete deal?", "Yes", "No",
                                new ApiErrorDialogInterface() {
                                    @Override
                                    public void onPositive() {
                                        DeleteDealMapper mapper = new DeleteDealMapper(deal
                                                .getDealId());
                                        mapper.submit(new DeleteDealMapper.DeleteDealListener() {
                                            @Override
                                            public void onResult(AbstractAPIResponse result) {
                                                if (result == null) {
                                                    Utils.logMessage(R.string
                                                            .invalid_service_responce);
                                                } else if (result.getStatusCode().equalsIgnoreCase
                                                        ("1")) {
                                                    Utils.logMessage(result.getStatusMessage());
                                                    // As with restore, success reloads the list from the
                                                    // server; a null result or another status only logs,
                                                    // and the rows stay as they are.
                                                    reloadDeals();
                                                } else {
                                                    Utils.logMessage(result.getStatusMessage());
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onNegative() {

                                    }
                                });
                    }
                });
            }
        }
    }

    /**
     * Tags which date field a picker callback or setDateText targets: 1 for the start date, 2 for
     * the end date.
     */
    private interface DateInputType {
        int ST_DATE = 1;
        int ED_DATE = 2;
    }
}
