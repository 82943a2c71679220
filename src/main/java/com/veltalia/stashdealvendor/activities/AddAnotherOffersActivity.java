/*
 * Lets a vendor attach one or more offers to an existing deal. Each offer is a collapsible form
 * inflated into a vertical container and managed by an inner holder object. Setup reads the deal
 * id and deal model id from the launching intent, wires the add and submit buttons, and adds the
 * first offer at once; nothing is wired if either id is missing or empty. Each holder stores
 * itself as its root view's tag, so submission walks the container's children, asks every holder
 * to validate and fill its OfferDetails, and sends the offers that pass in one request. Model id
 * "2" gives every holder a form without the stash price field, where the discount is typed by hand
 * instead of derived.
 */
package com.veltalia.stashdealvendor.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntDef;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.veltalia.stashdealvendor.Mapper.AddDealOffersMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.callbacks.ApiErrorDialogInterface;
import com.veltalia.stashdealvendor.core.OfferDetails;
import com.veltalia.stashdealvendor.fragments.SublimePickerFragment;
import com.veltalia.stashdealvendor.utils.Utils;
import com.veltalia.stashdealvendor.views.MyEditTextWhiteCursorSR;
import com.veltalia.stashdealvendor.views.MyTextViewSR;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AddAnotherOffersActivity extends AbstractActivity {

    /**
     * Holds one inflated offer view per offer, in display order; this child order drives both the
     * offer titles and the submission order.
     */
    private LinearLayout offersContainer;
    /**
     * Obtained during setup; every holder uses it to inflate its offer layout, so holders can only
     * be created after setup has bound it.
     */
    private LayoutInflater inflater;
    private MyTextViewSR addOfferButton;
    private MyTextViewSR submitButton;
    /**
     * Read from the launching intent and sent unchanged with the offers, together with
     * dealModelId.
     */
    private String dealId;
    private String dealModelId;
    /**
     * True only when the model id equals "2", ignoring case; passed to every new holder as its
     * isStashDeal flag.
     */
    private boolean isModelTwo;

    /**
     * Checks the intent extras before binding any view: the deal id is checked first, then the
     * model id, and a missing or empty value shows an alert instead, leaving both buttons without
     * listeners.
     */
    private void setupClickListeners() {
        if (getIntent() != null && getIntent().hasExtra("deal_id_key")) {
            dealId = getIntent().getStringExtra("deal_id_key");
            if (TextUtils.isEmpty(dealId)) {
                showDialog("Alert", "Invalid deal details", true);
            } else {
                if (getIntent() != null && getIntent().hasExtra("deal_model_id")) {
                    dealModelId = getIntent().getStringExtra("deal_model_id");
                    if (TextUtils.isEmpty(dealModelId)) {
                        showDialog("Alert", "Invalid deal offer details", true);
                    } else {
                        // Any other model id keeps the default false, so new offers show the stash
                        // price field.
                        if (dealModelId.equalsIgnoreCase("2")) {
                            isModelTwo = true;
                        }
                        inflater = (LayoutInflater) MyApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        offersContainer = findViewById(R.id.offers_linear);
                        addOfferButton = findViewById(R.id.add_offer_tv);
                        submitButton = findViewById(R.id.submit_tv);
                        addOfferButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The holder reads the container's child count for its title and
                                // delete button while it is being built, so construction must come
                                // before addView.
                                final AddOfferHolder holder = new AddOfferHolder(isModelTwo);
                                offersContainer.addView(holder.getRootView());
                            }
                        });
                        submitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onSubmitButtonClick(v);
                            }
                        });
                        // Adds the first offer immediately so the screen does not open empty; that
                        // first holder sees zero children and so hides its delete button.
                        addOfferButton.callOnClick();
                    }
                } else {
                    showDialog("Alert", "Invalid deal offer details", true);
                }
            }
        } else {
            showDialog("Alert", "Invalid deal details", true);
        }
    }

    /**
     * Builds the submission list in container order. Each holder validates itself, logs the first
     * missing field it finds and returns null on failure, so invalid offers are left out rather
     * than blocking the rest. Returns an empty list when setup never bound the container or no
     * offers exist.
     */
    private ArrayList<OfferDetails> getOfferDetailsList() {
        ArrayList<OfferDetails> details = new ArrayList<>();
        if (offersContainer == null || offersContainer.getChildCount() == 0) {
            return details;
        } else {

            for (int i = 0; i < offersContainer.getChildCount(); i++) {
                View view = offersContainer.getChildAt(i);
                if (view != null) {
                    // Children are matched to holders through the tag each holder sets on its root
                    // view at the end of binding.
                    Object obj = view.getTag();
                    if (obj != null) {
                        if (obj instanceof AddOfferHolder) {
                            AddOfferHolder holder = (AddOfferHolder) obj;
                            OfferDetails offerDetails = holder.getOfferDetails();
                            if (offerDetails != null) {
                                details.add(offerDetails);
                            }
                        }
                    } //end getTag check
                }
            }

        }
        return details;
    }

    //if offer item is deleted
    private void refreshOfferTitles() {
        // Renumbers titles from 1 in current child order after a removal; for example, deleting
        // the second of three offers relabels the third as DealOffer - 2. Views without a title
        // view do not use up a number.
        if (offersContainer.getChildCount() > 0) {
            int oCount = 1;
            for (int i = 0; i < offersContainer.getChildCount(); i++) {
                View view = offersContainer.getChildAt(i);
                if (view != null) {
                    TextView tv = view.findViewById(R.id.offer_title_tv);
                    if (tv != null) {
                        tv.setText("DealOffer" + " - " + oCount);
                        oCount++;
                    }

                }

            }
        }
    }

    /**
     * Sends no request when no offer passes validation; otherwise one mapper request carries the
     * deal id, the model id and every valid offer.
     */
    private void onSubmitButtonClick(final View v) {
        ArrayList<OfferDetails> details = getOfferDetailsList();
        if (details == null || details.size() == 0) {

        } else {
            AddDealOffersMapper mapper = new AddDealOffersMapper(dealId, dealModelId, details);
            mapper.submit(new AddDealOffersMapper.AddDealOffersListener() {
                @Override
                public void onResult(AbstractAPIResponse responce) {
                    // A status code of "1" counts as success; a null response or any other code
                    // only logs a message and keeps the screen open.
                    if (responce == null) {
                        Utils.logMessage(R.string.invalid_service_responce);
                    } else if (!responce.getStatusCode().equalsIgnoreCase("1")) {
                        Utils.logMessage(responce.getStatusMessage());
                    } else {
                        // The activity finishes only when the success dialog's positive action is
                        // taken.
                        showErrorDialog("Success", responce.getStatusMessage(), new ApiErrorDialogInterface() {
                            @Override
                            public void onPositive() {
                                finish();
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    void setupContent() {
        setupToolbar();
        setupClickListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupContent, because every view lookup there searches it.
        setContentView(R.layout.activity_add_offer_main);
        setupContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Owns one offer's form view and the OfferDetails object that validation fills. A holder is
     * created on each add-button click and is found again later through its root view's tag.
     */
    private class AddOfferHolder {
        private MyTextViewSR titleTextView;
        private MyEditTextWhiteCursorSR titleEditText;
        private MyEditTextWhiteCursorSR actualPriceEditText;
        private MyEditTextWhiteCursorSR stashPriceEditText;
        private MyEditTextWhiteCursorSR discountEditText;
        private MyEditTextWhiteCursorSR couponsEditText;

        private MyTextViewSR startDateTextView;
        private MyTextViewSR endDateTextView;
        private MyTextViewSR specificDateTextView;

        private LinearLayout expandHeader;

        private LinearLayout startDateRow;
        private LinearLayout endDateRow;
        private LinearLayout specificDateRow;
        private LinearLayout daysRow;
        private LinearLayout stashPriceRow;

        private MyEditTextWhiteCursorSR daysEditText;
        private RadioGroup expiryRadioGroup;
        /**
         * Selects which voucher-expiry input validation reads; the radio group listener sets it,
         * and it becomes true once binding checks the specific-date option.
         */
        private boolean useSpecificDate;

        /**
         * The last dates picked, kept so that reopening a picker starts on the previous choice.
         */
        private SelectedDate startDate;
        private SelectedDate endDate;
        private SelectedDate specificDate;

        /**
         * A single instance per holder, filled field by field during validation and returned on
         * each successful call, so repeated submits overwrite the same object.
         */
        private OfferDetails offerDetails;

        /**
         * Used for all three date labels; validation copies those label texts straight into the
         * offer, so the dates are sent in this form.
         */
        final String dateFormatPattern = "dd-MM-yyyy";

        private ImageView deleteButton;
        private final View rootView; //add offer view
        /**
         * When true, the stash price row is hidden and the discount is entered by hand; when
         * false, the discount field is disabled and derived from the two prices.
         */
        private final boolean isStashDeal;

        public AddOfferHolder(boolean isStashDeal) {
            this.isStashDeal = isStashDeal;
            // Inflated without a parent so the activity can add it to the container afterwards.
            rootView = inflater.inflate(R.layout.add_offer_expand_layout, null, false);
            deleteButton = rootView.findViewById(R.id.delete_iv);
            offerDetails = new OfferDetails();
            // Binding also installs every listener and the tag, so it has to run after rootView
            // and offerDetails exist.
            bindViews();
        }

        /**
         * Returns a picker callback tied to one of the three date fields; dateType selects which
         * stored date and which label are updated.
         */
        private SublimePickerFragment.Callback createDateCallback(final @DateInputType int dateType) {
            return new SublimePickerFragment.Callback() {
                @Override
                public void onCancelled() {
                }

                //updated date in dd-MM-yyyy format
                @Override
                public void onDateTimeRecurrenceSet(SelectedDate selectedDate, int hourOfDay,
                                           int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                           String recurrenceRule) {
                    // A cancelled or empty pick leaves the previous date and label unchanged.
                    if (selectedDate == null || selectedDate.getFirstDate() == null) {
                        return;
                    }

                    Calendar calendar = selectedDate.getFirstDate();
                    // Only the first date of the selection is shown, as a two-digit day and month
                    // and a four-digit year separated by dashes.
                    SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern);

                    switch (dateType) {
                        case TYPE_START_DATE:
                            startDate = selectedDate;
                            startDateTextView.setText(sdf.format(calendar.getTime()));
                            break;

                        case TYPE_END_DATE:
                            endDate = selectedDate;
                            endDateTextView.setText(sdf.format(calendar.getTime()));
                            break;

                        case TYPE_SPECIFIC_DATE:
                            specificDate = selectedDate;
                            specificDateTextView.setText(sdf.format(calendar.getTime()));
                            break;
                    };
                }
            };
        }

        /**
         * Starts the section collapsed with a plus icon; opening switches the icon to minus after
         * 200 ms, while closing restores the plus immediately.
         */
        private void setupExpandable(final ExpandableLinearLayout expandableLayout, View view, final int imageId) {
            expandableLayout.setInRecyclerView(false);
            expandableLayout.setInterpolator(com.github.aakira.expandablelayout.Utils.createInterpolator(com.github.aakira.expandablelayout.Utils.LINEAR_OUT_SLOW_IN_INTERPOLATOR));
            expandableLayout.setExpanded(false);

            final ImageView icon = view.findViewById(imageId);
            icon.setBackgroundResource(R.drawable.plus_icon_grey);
            expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
                @Override
                public void onPreOpen() {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (icon != null) {
                                icon.setBackgroundResource(R.drawable.minus_icon_grey);
                            }

                        }
                    }, 200);

                }

                @Override
                public void onPreClose() {
                    if (icon != null) {
                        icon.setBackgroundResource(R.drawable.plus_icon_grey);
                    }

                }
            });
        }

        /**
         * The header click toggles the section and also calls hideKeyBord with the layout on every
         * toggle.
         */
        private void setupExpandToggle() {
            final ExpandableLinearLayout expandableLayout = rootView.findViewById(R.id.expandableLayout_offer_el);
            setupExpandable(expandableLayout, expandHeader, R.id.offer_iv);

            expandHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandableLayout.toggle();
                    hideKeyBord(expandableLayout);
                }
            });
        }

        //get all views
        private void bindViews() {

            // Looks up every field, then sets up price behaviour, the expiry choice, date pickers,
            // expansion, title, delete button and tag. The title and delete visibility read the
            // container before this holder has been added to it.
            titleEditText = rootView.findViewById(R.id.offer_title_et);
            titleTextView = rootView.findViewById(R.id.offer_title_tv);
            actualPriceEditText = rootView.findViewById(R.id.actual_deal_price_et);
            stashPriceEditText = rootView.findViewById(R.id.stash_deal_price_et);
            discountEditText = rootView.findViewById(R.id.discount_et);
            couponsEditText = rootView.findViewById(R.id.no_of_coupons_et);
            startDateTextView = rootView.findViewById(R.id.deal_sale_start_from_tv);
            endDateTextView = rootView.findViewById(R.id.deal_sale_end_date_tv);
            expandHeader = rootView.findViewById(R.id.offer_expand_linear);
            startDateRow = rootView.findViewById(R.id.deal_sale_start_linear);
            endDateRow = rootView.findViewById(R.id.deal_sale_end_linear);
            stashPriceRow = rootView.findViewById(R.id.stashdeal_price_linear);
            specificDateRow = rootView.findViewById(R.id.by_specific_date_linear);
            daysRow = rootView.findViewById(R.id.number_of_days_linear);
            expiryRadioGroup = rootView.findViewById(R.id.voucher_expiry_radio_group);
            specificDateTextView = rootView.findViewById(R.id.by_specific_date_tv);
            daysEditText = rootView.findViewById(R.id.no_of_days_et);

            // For model two, the discount is editable and there is no stash price. Otherwise the
            // discount is read-only and is recomputed from the actual and stash prices whenever
            // either one changes.
            if (isStashDeal) {
                stashPriceRow.setVisibility(View.GONE);
                discountEditText.setEnabled(true);
            } else {
                discountEditText.setEnabled(false);
                stashPriceRow.setVisibility(View.VISIBLE);
                actualPriceEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // Recomputes on every edit of the actual price, passing the stash price as
                        // currently typed, which may be empty.
                        discountEditText.setText(String.valueOf(calculatePercentageDiscount(s.toString(), stashPriceEditText.getText().toString())));


                    }
                });

                stashPriceEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String value = actualPriceEditText.getText().toString();

                        // A stash price cannot be checked without an actual price to compare
                        // against, so both the stash price and the discount are cleared.
                        if (TextUtils.isEmpty(value)) {
                            Utils.logMessage(R.string.please_enter_actual_valid_amount);
                            // The watcher is detached around setText because clearing the field
                            // would otherwise re-enter afterTextChanged, which would clear the
                            // field again and recurse without end.
                            stashPriceEditText.removeTextChangedListener(this);
                            stashPriceEditText.setText(null);
                            stashPriceEditText.addTextChangedListener(this);
                            discountEditText.setText("");
                        } else {


                            // Both prices are parsed as whole numbers; an empty stash field counts
                            // as zero, so it falls into the invalid branch below.
                            int intValue = Integer.parseInt(value);

                            String stashDealValue = editable.toString();

                            int stashDeal = Integer.parseInt(TextUtils.isEmpty(stashDealValue) ? "0" : stashDealValue);

                            // Accepts only 0 < stash <= actual. With an actual price of 500, a
                            // stash price of 600 or 0 is cleared, while 400 goes on to compute the
                            // discount.
                            if (stashDeal <= 0) {
                                stashPriceEditText.removeTextChangedListener(this);
                                Utils.logMessage(R.string.please_enter_valid_amount);
                                stashPriceEditText.setText(null);
                                stashPriceEditText.addTextChangedListener(this);
                                discountEditText.setText("");
                            } else if (stashDeal > intValue) {
                                stashPriceEditText.removeTextChangedListener(this);
                                Utils.logMessage(R.string.please_enter_valid_amount);
                                stashPriceEditText.setText(null);
                                stashPriceEditText.addTextChangedListener(this);
                                discountEditText.setText("");
                            } else {
                                discountEditText.setText(String.valueOf(calculatePercentageDiscount(actualPriceEditText.getText().toString(), editable.toString())));
                            }


                        }


                    }
                });
            }

            // Shows exactly one expiry input, either the specific-date row or the days row; any
            // other checked id changes nothing.
            expiryRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.by_specific_date_rb:
                            useSpecificDate = true;
                            specificDateRow.setVisibility(View.VISIBLE);

                            daysRow.setVisibility(View.GONE);
                            break;

                        case R.id.no_of_days_rb:
                            useSpecificDate = false;
                            specificDateRow.setVisibility(View.GONE);

                            daysRow.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });
            // Checked after the listener is set so that the listener runs and applies the initial
            // row visibility and flag; checking first would skip that first update.
            expiryRadioGroup.check(R.id.by_specific_date_rb);

            setupDateClicks();

            setupExpandToggle();

            // The number is the count of existing children plus one; for example, the third offer
            // added becomes DealOffer - 3.
            titleTextView.setText("DealOffer" + " - " + (offersContainer.getChildCount() + 1));

            // The first offer's delete button is made invisible rather than gone, so it keeps its
            // space but cannot be tapped, and that offer stays on screen.
            if (offersContainer.getChildCount() == 0) {
                deleteButton.setVisibility(View.INVISIBLE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }

            Handler handler = new Handler();
            // After half a second the header is clicked in code, toggling the collapsed section
            // open so the new offer appears expanded.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    expandHeader.callOnClick();

                }
            }, 500);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal happens only on confirmation; titles are then renumbered so they
                    // stay consecutive.
                    showConfirmDialog("Alert", "Are you sure to delete this Offer?", "Yes", "No", new ApiErrorDialogInterface() {
                        @Override
                        public void onPositive() {

                            offersContainer.removeView(rootView);
                            refreshOfferTitles();
                        }

                        @Override
                        public void onNegative() {


                        }
                    });

                }
            });

            // The tag is how getOfferDetailsList finds this holder again from its view.
            rootView.setTag(this);

        }

        //get the inputs from views
        private boolean validateInputs() {
            // Checks fields in a fixed order and stops at the first missing or invalid one,
            // logging a single message. Each accepted value is written into offerDetails along the
            // way, so a failed run can leave earlier fields updated. Some failures return false
            // directly and others fall through to the flag; both give the same result.
            boolean validationStatus = true;
            String text;
            text = titleEditText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                Utils.logMessage("Please enter Deal offer title");
                validationStatus = false;
            } else {
                offerDetails.setOfferTitle(text);
                text = actualPriceEditText.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    Utils.logMessage("Please enter actual deal price");
                    validationStatus = false;
                } else {
                    offerDetails.setActualDealPrice(text);
                    // The stash price is required and compared only when its row is shown, which
                    // means non-model-two offers.
                    if (!isStashDeal) {
                        text = stashPriceEditText.getText().toString();
                        if (TextUtils.isEmpty(text)) {
                            Utils.logMessage("Please enter StashDeal price");
                            return false;
                        } else if (Integer.parseInt(text) > Integer.parseInt(offerDetails.getActualDealPrice())) {
                            // The actual price may have been lowered after the stash price was typed.
                            Utils.logMessage(R.string.please_enter_valid_amount);
                            return false;
                        } else {
                            offerDetails.setStashDealPrice(text);
                        }
                    }

                    // For non-model-two offers this is the derived value, so it is empty whenever
                    // the watchers have cleared it.
                    text = discountEditText.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        Utils.logMessage("Please enter discount");
                        validationStatus = false;
                    } else {
                        offerDetails.setDiscount(text);
                        text = couponsEditText.getText().toString();
                        if (TextUtils.isEmpty(text)) {
                            Utils.logMessage("Please enter No of coupons");
                            validationStatus = false;
                        } else {
                            offerDetails.setNoOfCoupons(text);

                            // The dates come from the labels that the pickers filled, already in
                            // dd-MM-yyyy form.
                            text = startDateTextView.getText().toString();
                            if (TextUtils.isEmpty(text)) {
                                Utils.logMessage("Please enter Deal-sale start date");
                                validationStatus = false;
                            } else {
                                offerDetails.setDealSaleStartFrom(text);
                                text = endDateTextView.getText().toString();

                                if (TextUtils.isEmpty(text)) {
                                    Utils.logMessage("Please select Deal-sale end date");
                                    validationStatus = false;
                                } else {
                                    offerDetails.setDealSaleEndDate(text);
                                    // Only the expiry input that matches the radio choice is read
                                    // and stored.
                                    if (useSpecificDate) {
                                        text = specificDateTextView.getText().toString();
                                        if (TextUtils.isEmpty(text)) {
                                            Utils.logMessage("Please select specific date");
                                            return false;
                                        } else {
                                            offerDetails.setVoucherExpiresDate(text);
                                        }
                                    } else {
                                        text = daysEditText.getText().toString();
                                        if (TextUtils.isEmpty(text)) {
                                            Utils.logMessage("Please enter no of days");
                                            return false;
                                        } else {
                                            offerDetails.setVoucherExpireDays(text);
                                        }

                                    }
                                    // Recorded only after the chosen expiry value has passed, so
                                    // the flag matches the value just stored.
                                    offerDetails.setBySpecificDate(useSpecificDate);

                                }


                            }
                        }

                    }

                }
            }


            return validationStatus;
        }


        //handle start, end and specific date clicks
        private void setupDateClicks() {
            // Each row opens the picker with a fresh callback for its own field and the last date
            // chosen there, or none on the first open.
            startDateRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker(createDateCallback(TYPE_START_DATE), startDate, false);
                }
            });

            specificDateRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker(createDateCallback(TYPE_SPECIFIC_DATE), specificDate, false);
                }
            });

            endDateRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker(createDateCallback(TYPE_END_DATE), endDate, false);
                }
            });

        }

        //While showing date picker
        Pair<Boolean, SublimeOptions> buildPickerOptions(SelectedDate date, boolean limitToPastDates) {

            // Every caller here passes false for limitToPastDates, so no date range is set; when
            // it is true, the range runs from 120 years ago to now. The first value of the
            // returned pair is always true.
            SublimeOptions options = new SublimeOptions();
            if (limitToPastDates) {
                Calendar now = Calendar.getInstance();
                Calendar past = Calendar.getInstance();
                past.set(Calendar.YEAR, past.get(Calendar.YEAR) - 120);
                options.setDateRange(past.getTimeInMillis(), now.getTimeInMillis());
            }

            // Set options
            if (date != null) {
                options.setDateParams(date);
            }
            options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);
            options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);

            return new Pair<>(true, options);

        }

        /**
         * Returns null when validation fails, which getOfferDetailsList uses to leave this offer
         * out.
         */
        public OfferDetails getOfferDetails() {
            if (!validateInputs()) {
                return null;
            } else {
                return offerDetails;
            }
        }

        //show the date picker dialog
        public void showDatePicker(SublimePickerFragment.Callback callback, SelectedDate date, boolean limitToPastDates) {
            // The options reach the fragment in its arguments bundle under the key
            // "SUBLIME_OPTIONS", and the fragment is shown through a support fragment manager.
            SublimePickerFragment pickerFrag = new SublimePickerFragment();
            pickerFrag.setCallback(callback);

            // Options
            Pair<Boolean, SublimeOptions> optionsPair = buildPickerOptions(date, limitToPastDates);

            if (!optionsPair.first) { // If options are not valid
                return;
            }

            // Valid options
            Bundle bundle = new Bundle();
            bundle.putParcelable("SUBLIME_OPTIONS", optionsPair.second);
            pickerFrag.setArguments(bundle);
            pickerFrag.setStyle(SublimePickerFragment.STYLE_NO_TITLE, 0);
            pickerFrag.show(((FragmentActivity) MyApplication.getContext()).getSupportFragmentManager(), "SUBLIME_PICKER");
        }

        public View getRootView() {
            return rootView;
        }
    }

    /**
     * Limits the arguments of createDateCallback to the three date constants when compiling;
     * source retention means nothing of it remains at runtime.
     */
    @IntDef({TYPE_START_DATE, TYPE_SPECIFIC_DATE, TYPE_END_DATE})
    @Retention(RetentionPolicy.SOURCE)
    private @interface DateInputType {
    }

    private static final int TYPE_START_DATE = 1;
    private static final int TYPE_END_DATE = 2;
    private static final int TYPE_SPECIFIC_DATE = 3;
}
