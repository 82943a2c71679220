/*
 * Lets a vendor edit an existing deal offer that arrives in the launching intent, then send the
 * changes to the server. onCreate inflates the layout and calls setupContent, which reads the
 * DealOffer extra. When the extra is present, setupContent binds the views, wires the expiry radio
 * group and the date pickers, and copies the offer's values into the form. Each date picker writes
 * its result into startDate, endDate or specificDate and into the matching text view, chosen by an
 * integer type. On submit, validateInputs copies each input into the shared offerDetails object
 * and stops at the first empty one. updateOffer then sends that object through EditOfferMapper and
 * offers a retry when no response comes back.
 */
package com.veltalia.stashdealvendor.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.veltalia.stashdealvendor.Mapper.EditOfferMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiCore.DealOffer;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.callbacks.ApiErrorDialogInterface;
import com.veltalia.stashdealvendor.core.OfferDetails;
import com.veltalia.stashdealvendor.fragments.SublimePickerFragment;
import com.veltalia.stashdealvendor.utils.Utils;
import com.veltalia.stashdealvendor.views.MyEditTextWhiteCursorSR;
import com.veltalia.stashdealvendor.views.MyTextViewSR;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditOfferActivity extends AbstractActivity  {
    private LinearLayout startDateLayout,endDateLayout,specificDateLayout,daysLayout,stashPriceLayout;
    private MyTextViewSR startDateTv,endDateTv,specificDateTv;
    private RadioGroup expiryRadioGroup;
    private MyEditTextWhiteCursorSR titleEt,actualPriceEt,stashPriceEt,discountEt,couponsEt,daysEt ;
    /**
     * True only when the offer's deal type is "2". It decides whether discount is typed by hand or
     * recomputed from the two prices.
     */
    private boolean stashDeal;
    /**
     * Tracks whether the specific-date radio button is checked. validateInputs uses it to choose
     * which expiry input to read and send.
     */
    private boolean specificDateMode;
    private DealOffer dealOffer;
    /**
     * Request object created in bindViews. populateFields fills in the offer id and validateInputs
     * fills in every other value; it is the object that updateOffer submits.
     */
    private OfferDetails offerDetails;
    final String dateFormatPattern = "dd-MM-yyyy";
    /**
     * Formats dates as day-month-year with dashes for display. This displayed text is also what
     * validateInputs later sends, while the offer's own dates are parsed as yyyy-MM-dd.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern);
    /**
     * Holds the last picked or loaded value for each date. It is handed back to the picker so the
     * dialog opens on the current value.
     */
    private SelectedDate startDate,endDate,specificDate;


    private interface DateInputType{
    }
    /**
     * Submits the offer through EditOfferMapper. The listener tells a missing response apart from
     * a server reply and branches on the reply's status code.
     */
    private void updateOffer(final OfferDetails offer){

        new EditOfferMapper(offer).submit(new EditOfferMapper.EditOfferListener() {
            @Override
            public void onResult(AbstractAPIResponse response) {
                // A null response counts as a failed call. The dialog's positive button calls
                // updateOffer again with the same offer, so retries can repeat until the user
                // picks negative.
                if(response == null)
                    showErrorDialog("Alert", "Unable to modify offer details, please try again", new ApiErrorDialogInterface() {
                        @Override
                        public void onPositive() {
                            updateOffer(offer);
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                else {
                    // Status code "1" means success and any other code shows the server's message
                    // as an alert. The final boolean passed to showDialog is true only in the
                    // success branch.
                    if (!response.getStatusCode().equalsIgnoreCase("1")) {
                        showDialog("Alert", response.getStatusMessage(), false);
                    } else {
                        showDialog("Success", response.getStatusMessage(), true);
                    }
                }
            }
        });
    }

    /*
        -1- Start
        -2- End
        -3- Specific
     */


    private void showPicker(SublimePickerFragment.Callback callback,SelectedDate date,boolean givenRange){
        // Opens a date-only picker dialog. The callback decides where the chosen date goes, date
        // preselects the current value, and givenRange is passed on to buildPickerOptions as
        // relativeRange.
        SublimePickerFragment sublimePickerFragment = new SublimePickerFragment();
        sublimePickerFragment.setCallback(callback);
        Pair<Boolean, SublimeOptions> optionsPair = buildPickerOptions(date,givenRange);

        // buildPickerOptions as shown always returns true as the first value, so the dialog is
        // always shown.
        if (!optionsPair.first) { // If options are not valid
            return;
        }

        // Valid options
        Bundle bundle = new Bundle();
        // The options are handed to the fragment as a parcelable argument rather than through a
        // setter.
        bundle.putParcelable("SUBLIME_OPTIONS", optionsPair.second);
        sublimePickerFragment.setArguments(bundle);

        sublimePickerFragment.setStyle(SublimePickerFragment.STYLE_NO_TITLE, 0);
        // The fragment manager comes from MyApplication.getContext() cast to FragmentActivity. If
        // that context is not a FragmentActivity, the cast throws ClassCastException.
        sublimePickerFragment.show(((FragmentActivity) MyApplication.getContext()).getSupportFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Builds a picker callback that stores the chosen date according to dateInputType: 1 is the
     * start date, 2 the end date and 3 the specific expiry date. Any other value ignores the
     * selection.
     */
    private SublimePickerFragment.Callback createDateCallback(final int dateInputType){
        return new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate, int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
                // A missing selection, or one without a first date, leaves both the stored date
                // and the displayed text unchanged.
                if(selectedDate == null)
                    return;
                if(selectedDate.getFirstDate() == null)
                    return;
                // Only the first date of the selection is displayed. The whole SelectedDate is
                // stored so the picker can reopen on it.
                Calendar calendar = selectedDate.getFirstDate();

                switch (dateInputType){
                    case 1:
                        startDate = selectedDate;
                        startDateTv.setText(dateFormat.format(calendar.getTime()));
                        return;
                    case 2:
                        endDate = selectedDate;
                        endDateTv.setText(dateFormat.format(calendar.getTime()));
                        return;
                    case 3:
                        specificDate = selectedDate;
                        specificDateTv.setText(dateFormat.format(calendar.getTime()));
                        return;
                    default:
                        return;
                }
            }
        };
    }

    /**
     * Finds the form views, sets up the expiry toggle and the date listeners, then fills the form.
     * populateFields has to run last because it writes into these views and may check a radio
     * button, which relies on the listener already being set.
     */
    private void bindViews(){
        offerDetails = new OfferDetails();
        titleEt = findViewById(R.id.offer_title_et);
        actualPriceEt = findViewById(R.id.actual_deal_price_et);
        stashPriceEt = findViewById(R.id.stash_deal_price_et);
        discountEt = findViewById(R.id.discount_et);
        couponsEt = findViewById(R.id.no_of_coupons_et);
        startDateTv = findViewById(R.id.deal_sale_start_from_tv);
        endDateTv = findViewById(R.id.deal_sale_end_date_tv);
        startDateLayout = findViewById(R.id.deal_sale_start_linear);
        endDateLayout = findViewById(R.id.deal_sale_end_linear);
        specificDateLayout = findViewById(R.id.by_specific_date_linear);
        daysLayout = findViewById(R.id.number_of_days_linear);
        expiryRadioGroup = findViewById(R.id.voucher_expiry_radio_group);
        specificDateTv = findViewById(R.id.by_specific_date_tv);
        daysEt = findViewById(R.id.no_of_days_et);
        stashPriceLayout = findViewById(R.id.stashdeal_price_linear);
        expiryRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each choice shows only its own input row and records the mode in
                // specificDateMode. Ids other than these two change nothing.
                switch (checkedId){
                    case R.id.by_specific_date_rb:
                        specificDateMode = true;
                        specificDateLayout.setVisibility(View.VISIBLE);
                        daysLayout.setVisibility(View.GONE);
                        return;
                    case R.id.no_of_days_rb:
                        specificDateMode = false;
                        specificDateLayout.setVisibility(View.GONE);
                        daysLayout.setVisibility(View.VISIBLE);
                        return;
                }
            }
        });
        // Starts in specific-date mode. Checking the button after the listener is attached makes
        // the listener run, so visibility and specificDateMode begin in step.
        expiryRadioGroup.check(R.id.by_specific_date_rb);
        setupDateClickListeners();
        populateFields();
    }

    /**
     * Copies the offer into the form and keeps its id in offerDetails. With no offer, the form
     * stays empty.
     */
    private void populateFields() {
        if(dealOffer == null)
            return;

        offerDetails.setIdOffer(dealOffer.getIdOffer());
        titleEt.setText(dealOffer.getTitle());
        actualPriceEt.setText(dealOffer.getActualPrice());
        stashPriceEt.setText(dealOffer.getStashPrice());
        discountEt.setText(dealOffer.getDiscount());
        couponsEt.setText(dealOffer.getNoOfCoupons());

        if(dealOffer.getDealType().equalsIgnoreCase("2"))
            stashDeal = true;

        // For a stash deal the stash price row is hidden and discount stays editable. Otherwise
        // discount is disabled and recomputed whenever either price changes.
        if(stashDeal){
            stashPriceLayout.setVisibility(View.GONE);
            discountEt.setEnabled(true);
        }else{
            discountEt.setEnabled(false);
            stashPriceLayout.setVisibility(View.VISIBLE);
            // The watchers are added after the prices were set above, so the prefilled values
            // trigger no recompute. Discount keeps the offer's value until a price is edited.
            actualPriceEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Recomputes discount from the new actual price and the stash price currently
                    // in its field.
                    discountEt.setText("" + calculatePercentageDiscount(s.toString(),stashPriceEt.getText().toString()));
                }
            });
            stashPriceEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Recomputes discount from the actual price currently in its field and the new
                    // stash price.
                    discountEt.setText("" + calculatePercentageDiscount(actualPriceEt.getText().toString(),s.toString()));
                }
            });
        }

        // Offer dates are parsed as yyyy-MM-dd and displayed as dd-MM-yyyy. When parseDate gives
        // null, this date and its text are left as they were.
        Date startDateobj = Utils.parseDate(dealOffer.getStartDate(),"yyyy-MM-dd");
        if(startDateobj != null ){
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(startDateobj);
            // An existing SelectedDate is updated in place instead of being replaced.
            if(startDate == null)
                startDate = new SelectedDate(startCal);
            else startDate.setDate(startCal);
            startDateTv.setText(dateFormat.format(startDateobj));
        }



        Date endDateobj = Utils.parseDate(dealOffer.getEndDate(),"yyyy-MM-dd");
        if(endDateobj != null ){
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(endDateobj);
            if(endDate == null)
                endDate = new SelectedDate(endCal);
            else endDate.setDate(endCal);
            endDateTv.setText(dateFormat.format(endDateobj));
        }

        // Without an expiry type, the radio group stays on its default specific-date choice and no
        // expiry value is filled in.
        if(TextUtils.isEmpty(dealOffer.getExpiryType()))
            return;

        // Type "1" means expiry on a given date and "2" means expiry after a number of days. Any
        // other value keeps the default mode.
        if(dealOffer.getExpiryType().equalsIgnoreCase("1")){ // if selected expiry type is by date.
            expiryRadioGroup.check(R.id.by_specific_date_rb);
            // Any exception while reading the expiry date clears the specific-date text.
            try{
                Date date = Utils.parseDate(dealOffer.getExpiryDate(),"yyyy-MM-dd");
                if(date != null ){
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    if(specificDate == null)
                        specificDate =  new SelectedDate(cal);
                    else specificDate.setDate(cal);
                    specificDateTv.setText(dateFormat.format(date));
                }
            }catch(Exception ex){specificDateTv.setText(null); }
        }else if(dealOffer.getExpiryType().equalsIgnoreCase("2")){ // if selected expiry type is by no of days
            expiryRadioGroup.check(R.id.no_of_days_rb);
            // The day count is filled in only for the days mode.
            daysEt.setText(dealOffer.getNoOfDays());
        }

    }

    /**
     * Reads the inputs in a fixed order and copies each into offerDetails, returning false after
     * logging a message at the first empty one. Values before that point stay written. Example: if
     * coupons is empty, title, both prices and discount are already set when it returns false.
     */
    private boolean validateInputs(){
        String offerTitle,actualPrice,stashPrice,discount,coupons,dealDaysOrDate,dealStartDate,dealEndDate;

        offerTitle = titleEt.getText().toString();
        if(TextUtils.isEmpty(offerTitle)){
            Utils.logMessage("Please enter DealOffer title");
            return false;
        }
        offerDetails.setOfferTitle(offerTitle);

        actualPrice = actualPriceEt.getText().toString();
        if(TextUtils.isEmpty(actualPrice)) {
            Utils.logMessage("Please enter actual deal price");
            return false;
        }
        offerDetails.setActualDealPrice(actualPrice);

        // Stash price is required for both deal types. For a stash deal its row is hidden, so the
        // value is whatever populateFields put there.
        stashPrice = stashPriceEt.getText().toString();
        if(TextUtils.isEmpty(stashPrice)){
            Utils.logMessage("Please enter stash deal price");
            return false;
        }
        offerDetails.setStashDealPrice(stashPrice);

        discount = discountEt.getText().toString();
        if(TextUtils.isEmpty(discount))
        {
            Utils.logMessage("Please enter discount");
            return false;
        }
        offerDetails.setDiscount(discount);

        coupons = couponsEt.getText().toString();
        if(TextUtils.isEmpty(coupons)){
            Utils.logMessage("Please enter No of coupons");
            return false;
        }
        offerDetails.setNoOfCoupons(coupons);

        // Dates are read from the text views, so they are sent in the displayed dd-MM-yyyy form.
        dealStartDate = startDateTv.getText().toString();
        if(TextUtils.isEmpty(dealStartDate)){
            Utils.logMessage("Please enter Deal sale start date");
            return false;
        }
        offerDetails.setDealSaleStartFrom(dealStartDate);

        dealEndDate = endDateTv.getText().toString();
        if(TextUtils.isEmpty(dealEndDate)){
            Utils.logMessage("Please select Deal sale end date");
            return false;
        }
        offerDetails.setDealSaleEndDate(dealEndDate);

        // Only the input for the current expiry mode is checked and stored. The other expiry field
        // in offerDetails keeps its earlier value.
        if(specificDateMode){
            dealDaysOrDate = specificDateTv.getText().toString();
            if(TextUtils.isEmpty(dealDaysOrDate)){
                Utils.logMessage("Please select specific date");
                return false;
            }
            offerDetails.setVoucherExpiresDate(dealDaysOrDate);
        }else{
            dealDaysOrDate = daysEt.getText().toString();
            if(TextUtils.isEmpty(dealDaysOrDate)){
                Utils.logMessage("Please enter no of days");
                return false;
            }

            offerDetails.setVoucherExpireDays(dealDaysOrDate);
        }

        offerDetails.setBySpecificDate(specificDateMode);

        return true;

    }

    private interface ExpiryType{
    }

    /**
     * Each row opens the picker with its own type number and current date. All three pass false,
     * so none of them limits the date range.
     */
    private void setupDateClickListeners(){
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker(createDateCallback(1),startDate,false);
            }
        });

        specificDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker(createDateCallback(3),specificDate,false);
            }
        });

        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker(createDateCallback(2),endDate,false);
            }
        });
    }

    /**
     * With relativeRange, choices are limited to the span from 120 years ago up to now. A given
     * selectedDate is preselected. The picker always shows only dates, and the first value of the
     * pair is always true.
     */
    Pair<Boolean, SublimeOptions> buildPickerOptions(SelectedDate selectedDate,boolean relativeRange) {


        // Pass options
        SublimeOptions options = new SublimeOptions();

        if (relativeRange) {
            Calendar calendar = Calendar.getInstance();

            Calendar pastDate = Calendar.getInstance();
            // Moves the year back by 120 and keeps the month, day and time of now.
            pastDate.set(Calendar.YEAR, pastDate.get(Calendar.YEAR) - 120);

            options.setDateRange(pastDate.getTimeInMillis(), calendar.getTimeInMillis());
        }
        if(selectedDate != null)
            options.setDateParams(selectedDate);

        options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);

        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);

        return new Pair<>(true, options);
    }

    @Override
    void setupContent() {
        // Reads the offer stored under "deal_offer_obj_key". When it is absent or not a DealOffer,
        // only an alert is shown and no toolbar or views are set up.
        Object deal = getObjectExtra(getIntent(),"deal_offer_obj_key");
        if(deal == null || !(deal instanceof DealOffer)){
            showDialog("Alert","Invalid offer details",true);
        }else{
            dealOffer = (DealOffer)deal;
            setupToolbar();
            bindViews();
        }

    }

    /**
     * Returns the shared offerDetails instance only when every check passes, and null otherwise.
     */
    public OfferDetails getOfferDetails(){
        if(!validateInputs())
            return null;
        return offerDetails;
    }

    /*
    -----------------------lifecycle methods--------------------------------
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_offer_main);
        // Must follow setContentView, because setupContent looks up views in this layout.
        setupContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reports the menu as handled without adding any items.
        return true;
    }

    /**
     * Sends the update only when validation passes. A failed check just logs its message.
     */
    public void onSubmitButtonClick(View view) {
        OfferDetails offerDetails = getOfferDetails();
        if(offerDetails != null)
            updateOffer(offerDetails);
    }


}
