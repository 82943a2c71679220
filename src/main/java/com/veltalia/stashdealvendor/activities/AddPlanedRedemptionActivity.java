/*
 * Lets the user create or edit a planned voucher redemption: a process code is entered or scanned,
 * verified with the server, then a voucher count and a date and time are chosen and submitted. The
 * process code comes from the text field, from a scanned QR URI whose last path segment is
 * Base64-decoded, or from a PlanedRedemptionData passed in the intent, which also prefills the
 * count and the date. verifyVoucher unlocks the count and date fields and records the pending
 * voucher count as the upper bound. Any edit of the code field hides the form, locks those fields
 * and resets that bound to 0, so the code must be verified again after each change.
 * onSubmitButtonClick checks the count against the bound, sends the redemption through
 * SetPlanedRedemptionMapper and finishes with RESULT_OK on success.
 */
package com.veltalia.stashdealvendor.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.veltalia.stashdealvendor.Mapper.SetPlanedRedemptionMapper;
import com.veltalia.stashdealvendor.Mapper.VoucherDetailsMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiResponce.AddRedemptionsAPI;
import com.veltalia.stashdealvendor.apiResponce.PlanedRedemptionData;
import com.veltalia.stashdealvendor.apiResponce.VoucherDetailsAPI;
import com.veltalia.stashdealvendor.fragments.SublimePickerFragment;
import com.veltalia.stashdealvendor.utils.Utils;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;

public class AddPlanedRedemptionActivity extends AbstractActivity implements NavigationView.OnNavigationItemSelectedListener {
    private LinearLayout redeemVoucherLayout;
    private EditText processCodeEt;
    /**
     * The two formats describe the same instant: at 14:30, displayDateFormat writes the time as
     * 2:30 PM after day-month-year, while apiDateFormat writes year-month-day then 14:30:00, which
     * is the string sent to the server.
     */
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yyyy h:mm a");
    private SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Holds the chosen redemption time, set from a loaded redemption or the picker callback, or
     * defaulted to the current time in setupContent.
     */
    private Date selectedDate;
    /**
     * Upper bound for the voucher count, taken from the pending count of a successful verify
     * response. A value of 0 means no verified code, so every count fails the submit check.
     */
    private int maxVoucherCount = 0;
    private TextView dateTimeTv;
    private PlanedRedemptionData redemptionData;
    /**
     * Runs on every edit of the process code, including each keystroke, so any change cancels an
     * earlier verification. Code that sets the text itself detaches this watcher first, so that
     * filling the field from a scan or a loaded redemption does not trigger the reset.
     */
    private TextWatcher processCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            redeemVoucherLayout.setVisibility(View.INVISIBLE);
            maxVoucherCount = 0;
            setFieldsLocked(true);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            redeemVoucherLayout.setVisibility(View.INVISIBLE);
            maxVoucherCount = 0;
            setFieldsLocked(true);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            redeemVoucherLayout.setVisibility(View.INVISIBLE);
            maxVoucherCount = 0;
            setFieldsLocked(true);
        }
    };

    private SlideDateTimeListener slideDateTimeListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            if (date != null && dateTimeTv != null) {
                dateTimeTv.setText(displayDateFormat.format(date));
                selectedDate = date;
            }
        }

        @Override
        public void onDateTimeCancel() {
        }

    };
    /**
     * Picker state that reopens the dialog at the last chosen day and time; setupContent seeds it
     * from selectedDate.
     */
    private SelectedDate sublimeSelectedDate;

    SublimePickerFragment.Callback sublimeCallback = new SublimePickerFragment.Callback() {
        @Override
        public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                            int hourOfDay, int minute,
                                            SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                            String recurrenceRule) {
            // The hour and minute arrive separately from the date, so they are written into the
            // SelectedDate before its first date is read. A null selection or a null first date
            // leaves everything unchanged.
            if (selectedDate != null && selectedDate.getFirstDate() != null) {
                selectedDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                selectedDate.set(Calendar.MINUTE, minute);
                // Kept so the next opening of the picker starts from this choice.
                sublimeSelectedDate = selectedDate;
                Calendar dateTime = selectedDate.getFirstDate();
                AddPlanedRedemptionActivity.this.selectedDate = dateTime.getTime();
                dateTimeTv.setText(displayDateFormat.format(dateTime.getTime()));
            }
        }

        @Override
        public void onCancelled() {
        }
    };

    @Override
    protected void setupContent() {
        // The camera permission is requested here with request code 1, because the QR scan path on
        // this screen uses the camera.
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        if (!Utils.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }

        setupToolbar();
        redeemVoucherLayout = findViewById(R.id.add_redeem_voucher_linear);
        redeemVoucherLayout.setVisibility(View.INVISIBLE);
        processCodeEt = findViewById(R.id.processing_code);
        processCodeEt.addTextChangedListener(processCodeWatcher);
        dateTimeTv = findViewById(R.id.date_time_et);
        // Fields start locked; populateRedemption below unlocks them when an existing redemption
        // is passed in.
        setFieldsLocked(true);

        // An existing redemption arrives as a Serializable extra. Populating it before the default
        // below lets its stored date take precedence over the current time.
        if (getIntent() != null && getIntent().hasExtra("redemption_object_key")) {
            redemptionData = (PlanedRedemptionData) getIntent().getSerializableExtra("redemption_object_key");
            if (redemptionData != null) {
                populateRedemption(redemptionData);
            }
        }

        if (selectedDate == null) {
            selectedDate = new Date();
        }

        // The picker state is built only after selectedDate is settled, so the dialog opens on the
        // loaded date or on the current time.
        Calendar dateTime = Calendar.getInstance();
        dateTime.setTime(selectedDate);

        if (sublimeSelectedDate == null) {
            sublimeSelectedDate = new SelectedDate(dateTime);
        } else {
            sublimeSelectedDate.setDate(dateTime);
        }

        // The label and its surrounding layout both open the same picker, with time selection
        // enabled because hideTime is false.
        dateTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(sublimeCallback, sublimeSelectedDate, false);
            }
        });

        findViewById(R.id.date_time_relative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(sublimeCallback, sublimeSelectedDate, false);
            }
        });
    }

    public void showDatePicker(SublimePickerFragment.Callback sublimeCallback, SelectedDate selectedDate, boolean hideTime) {
        SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(sublimeCallback);

        // Options
        Pair<Boolean, SublimeOptions> optionsPair = buildPickerOptions(selectedDate, hideTime);

        // A false flag from buildPickerOptions returns without showing the dialog.
        if (!optionsPair.first) {
            return;
        }

        // Valid options
        Bundle bundle = new Bundle();
        // The options reach the fragment through its arguments bundle under this key.
        bundle.putParcelable("SUBLIME_OPTIONS", optionsPair.second);

        pickerFrag.setArguments(bundle);

        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getSupportFragmentManager(), "SUBLIME_PICKER");
    }

    Pair<Boolean, SublimeOptions> buildPickerOptions(SelectedDate selectedDate, boolean hideTime) {
        // Pass options
        SublimeOptions options = new SublimeOptions();

        // With hideTime the range ends at the current moment, so future days cannot be chosen; for
        // example, in year Y the earliest selectable year is Y minus 120.
        if (hideTime) { // Limit the selectable range to the last 120 years
            Calendar today = Calendar.getInstance();
            Calendar earliest = Calendar.getInstance();

            earliest.set(Calendar.YEAR, earliest.get(Calendar.YEAR) - 120);

            options.setDateRange(earliest.getTimeInMillis(), today.getTimeInMillis());
        }
        // A null selection leaves the picker at its own defaults. Otherwise the day, hour and
        // minute are all preset from the selection's first date.
        if (selectedDate != null) {
            options.setDateParams(selectedDate);
            options.setTimeParams(selectedDate.getFirstDate().get(Calendar.HOUR_OF_DAY), selectedDate.getFirstDate().get(Calendar.MINUTE), false);
        }

        options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);
        // Both the date and the time pickers are enabled, and the dialog opens on the date page
        // first.
        options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER | SublimeOptions.ACTIVATE_TIME_PICKER);

        return new Pair<>(Boolean.TRUE, options);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here. The call only refreshes the user info, and returning true
        // keeps the options menu enabled.
        updateUserInfo();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_palned_redem_main);
        // The layout must be set before setupContent, because it looks up views by id.
        setupContent();
    }

    public void QRcodenew(View view) {
        startScanner();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Picking the scan item only closes the drawer, and returning false leaves the item
        // unselected. Every other item goes to the parent's handler.
        if (id == R.id.qrcode_scan) {
            closeDrawer();
            return false;
        }
        return super.onNavigationItemSelected(item);
    }

    public void startScanner() {
        if (hasCamera()) {
            // onActivityResult matches request code 52323 to read the scanned text.
            startActivityForResult(new Intent(this, ZXingScannerActivity.class), 52323);
        } else {
            Toast.makeText(this, R.string.scan_msg2, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 52323: {
                // Cancelling, missing data and a missing SCAN_RESULT extra all end in the scan
                // failure toast. A result code that is neither OK nor CANCELED, with text present,
                // does nothing.
                if (resultCode == RESULT_CANCELED || data == null || data.getStringExtra("SCAN_RESULT") == null) {
                    Toast.makeText(this, R.string.scan_msg2, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (resultCode == RESULT_OK) {

                    String contents = data.getStringExtra("SCAN_RESULT"); // Getting QR Code
                    contents = contents.replace("'", "`");

                    if (!TextUtils.isEmpty(contents)) {
                        contents = contents.replaceAll("'", "`");

                        try {
                            URI contentUri = new URI(contents); // throws on content that is not a valid URI
                            // getHost returns null for a URI without an authority, such as a bare
                            // path. The equalsIgnoreCase call then throws, and the catch below
                            // shows the same rejection toast.
                            String apiHostName = contentUri.getHost();

                            // Only the two listed host names are accepted, compared without regard
                            // to case.
                            if (apiHostName.equalsIgnoreCase("staging.dealbox.example") || apiHostName.equalsIgnoreCase("www.dealbox.example")) {
                                // The last path segment holds the Base64-encoded process code
                                byte[] decodedBytes = Base64.decodeBase64(contents.substring(contents.lastIndexOf("/") + 1).getBytes());
                                // The decoded bytes are turned into text with the platform default
                                // charset.
                                String processCode = new String(decodedBytes);
                                // The watcher is detached while writing, so the scanned code does
                                // not trigger the hide-and-lock reset. The code still has to be
                                // verified with the verify button.
                                processCodeEt.removeTextChangedListener(processCodeWatcher);
                                processCodeEt.setText(processCode);
                                processCodeEt.addTextChangedListener(processCodeWatcher);
                            } else {
                                Toast.makeText(getBaseContext(), "Scan DealBox QRCode Only", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {

                            Toast.makeText(getBaseContext(), "Scan DealBox QRCode Only", Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }
        }
    }

    /**
     * Only non-empty input reaches the server check; whitespace-only text counts as non-empty.
     */
    public void onVerifyButtonClick(View view) {
        String processCode = processCodeEt.getText().toString();
        if (TextUtils.isEmpty(processCode)) {
            showDialog("Alert", "Fields can't be empty", false);
        } else {
            verifyVoucher(processCode);
        }
    }

    public void onSubmitButtonClick(View view) {
        EditText vouchersET = findViewById(R.id.no_of_vouchers_et);
        int voucherCount = 0;
        try {
            // Blank or non-numeric input throws and leaves voucherCount at 0, which the range
            // check below rejects.
            voucherCount = Integer.parseInt(vouchersET.getText().toString());
        } catch (Exception e) {
            //Skip
        }
        // Valid counts run from 1 to maxVoucherCount inclusive. For example, with 5 pending, 5
        // passes while 6 or 0 fail; with no verified code the bound is 0 and every count fails.
        if (voucherCount <= 0 || maxVoucherCount < voucherCount) {
            showMessage("Please enter voucher count lessthan or equal to " + maxVoucherCount);
        } else if (selectedDate == null) {
            showMessage("Please select date &amp; time");
        } else {
            String processCode = processCodeEt.getText().toString();
            if (TextUtils.isEmpty(processCode)) {
                showMessage("Please enter valid process code");
            } else {
                String redemptionId = null;
                // The loaded redemption's id is sent only while the field still holds that
                // redemption's process code; a different code is submitted with a null id.
                if (redemptionData != null && !TextUtils.isEmpty(redemptionData.getProcessCode()) && processCode.equals(redemptionData.getProcessCode())) {
                    redemptionId = redemptionData.getId();
                }
                // selectedDate is formatted with the API pattern here, so the server receives a
                // 24-hour timestamp.
                submitRedemption(processCode, voucherCount, apiDateFormat.format(selectedDate), redemptionId);
            }
        }
    }

    private void populateRedemption(PlanedRedemptionData redemptionData) {
        // When the layout view is not bound, the null check skips all prefilling.
        if (redeemVoucherLayout != null) {
            redeemVoucherLayout.setVisibility(View.VISIBLE);
            setFieldsLocked(false);
            // The stored date is parsed with the same pattern as apiDateFormat. A null result
            // leaves selectedDate unchanged, so setupContent falls back to the current time.
            Date date = Utils.parseDate(redemptionData.getRedemptionDate(), "yyyy-MM-dd HH:mm:ss");
            if (date != null) {
                dateTimeTv.setText(displayDateFormat.format(date));
                selectedDate = date;
            }
            if (!TextUtils.isEmpty(redemptionData.getNoOfPlanVoucher())) {
                EditText vouchersET = findViewById(R.id.no_of_vouchers_et);
                vouchersET.setText(redemptionData.getNoOfPlanVoucher());
            }
            if (!TextUtils.isEmpty(redemptionData.getProcessCode())) {
                processCodeEt.removeTextChangedListener(processCodeWatcher);
                processCodeEt.setText(redemptionData.getProcessCode());
                processCodeEt.addTextChangedListener(processCodeWatcher);
                // Verifying the stored code again refreshes maxVoucherCount from the server. Until
                // that response arrives the bound stays 0 and every submit is rejected.
                verifyVoucher(redemptionData.getProcessCode());
            }
        }
    }

    private void submitRedemption(String processCode, int voucherCount, String redemptionDate, String redemptionId) {
        // The count is sent as a string, and redemptionId may be null.
        SetPlanedRedemptionMapper mapper = new SetPlanedRedemptionMapper(processCode, "" + voucherCount, redemptionDate, redemptionId);
        mapper.requestSetPlanedRedemption(new SetPlanedRedemptionMapper.SetPlanedRedemptionListener() {
            @Override
            public void onResult(AddRedemptionsAPI response) {
                if (response != null && response.getData() != null) {
                    // A response is valid only if it has a status and at least one message. A
                    // status other than Success, compared without regard to case, shows the first
                    // message; Success returns RESULT_OK to the caller and closes the screen.
                    if (response.getData().getStatus() == null || response.getData().getMessages() == null || response.getData().getMessages().size() == 0) {
                        showMessageResource(R.string.invalid_service_responce);
                    } else if (!response.getData().getStatus().equalsIgnoreCase("Success")) {
                        showMessage(response.getData().getMessages().get(0));
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    showMessageResource(R.string.invalid_service_responce);
                }
            }
        });
    }

    /**
     * Passing true locks the voucher count and date fields, false unlocks them.
     */
    private void setFieldsLocked(boolean locked) {
        // The process code field is not part of this lock, so it stays editable in every state.
        findViewById(R.id.no_of_vouchers_et).setEnabled(!locked);
        dateTimeTv.setEnabled(!locked);
    }

    private void verifyVoucher(String processCode) {
        VoucherDetailsMapper mapper = new VoucherDetailsMapper(processCode);
        mapper.requestVoucherDetails(new VoucherDetailsMapper.VoucherDetailsListener() {
            @Override
            public void onResult(VoucherDetailsAPI response) {
                if (response != null && response.getData() != null) {
                    // Only a non-null status other than Success counts as a failure; a null status
                    // takes the valid branch.
                    if (response.getData().getStatus() != null && !response.getData().getStatus().equalsIgnoreCase("Success")) {
                        showMessage(response.getData().getMessages().get(0).toString());
                        // Unlike the INVISIBLE set by the watcher, GONE also frees the layout's
                        // space.
                        redeemVoucherLayout.setVisibility(View.GONE);
                        setFieldsLocked(true);
                    } else {
                        showMessage("Valid voucher");
                        redeemVoucherLayout.setVisibility(View.VISIBLE);
                        setFieldsLocked(false);
                        // Without metadata the bound keeps its previous value, which is 0 after
                        // any edit of the code field.
                        if (response.getData().getMetaData() != null) {
                            maxVoucherCount = response.getData().getMetaData().getPendingCount();
                        }
                    }
                } else {
                    // A missing response or missing data is treated as a server error: the form is
                    // hidden and its fields locked.
                    redeemVoucherLayout.setVisibility(View.GONE);
                    setFieldsLocked(true);
                    showDialog("Alert", "Error! while getting the voucher details from the server", false);
                }
            }
        });
    }
}
