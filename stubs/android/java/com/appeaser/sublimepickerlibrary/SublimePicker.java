// Stand-in for SublimePicker (com.appeaser.sublimepickerlibrary), which no registry reachable here
// serves. The picker view, built in code from the platform's DatePicker and TimePicker: it shows
// the date picker (limited to the options' date range, starting on the options' date) and, when
// the time picker is activated, a button that switches to a TimePicker (starting on the options'
// time). OK reports the picked date, hour and minute to the listener; Cancel reports a cancel.
// There is no recurrence screen: the recurrence reported is always DOES_NOT_REPEAT with no rule.
package com.appeaser.sublimepickerlibrary;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.util.Calendar;

public class SublimePicker extends LinearLayout {

    private DatePicker datePicker;
    private TimePicker timePicker;
    private Button switchButton, okButton, cancelButton;
    private Calendar initialDate;
    private SublimeListenerAdapter listener;

    public SublimePicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SublimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Builds the pickers for these options; the listener hears OK and Cancel. */
    @SuppressWarnings("deprecation")
    public void initializePicker(SublimeOptions options, SublimeListenerAdapter listener) {
        if (options == null) {
            options = new SublimeOptions();
        }
        this.listener = listener;
        removeAllViews();
        Context context = getContext();

        SelectedDate dateParams = options.getDateParams();
        initialDate = dateParams != null && dateParams.getFirstDate() != null
                ? (Calendar) dateParams.getFirstDate().clone() : Calendar.getInstance();

        switchButton = new Button(context);
        switchButton.setId(ViewCompat.generateViewId());
        LayoutParams switchParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        switchParams.gravity = Gravity.END;
        addView(switchButton, switchParams);

        datePicker = new DatePicker(context);
        datePicker.setId(ViewCompat.generateViewId());
        if (options.getMinDate() != -1) {
            datePicker.setMinDate(options.getMinDate());
        }
        if (options.getMaxDate() != -1) {
            datePicker.setMaxDate(options.getMaxDate());
        }
        datePicker.updateDate(initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH),
                initialDate.get(Calendar.DAY_OF_MONTH));
        addView(datePicker);

        timePicker = new TimePicker(context);
        timePicker.setId(ViewCompat.generateViewId());
        Calendar now = Calendar.getInstance();
        timePicker.setIs24HourView(options.is24HourView());
        timePicker.setCurrentHour(options.getHourOfDay() >= 0 ? options.getHourOfDay() : now.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(options.getMinute() >= 0 ? options.getMinute() : now.get(Calendar.MINUTE));
        addView(timePicker);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        cancelButton = new Button(context);
        cancelButton.setId(ViewCompat.generateViewId());
        cancelButton.setText(android.R.string.cancel);
        okButton = new Button(context);
        okButton.setId(ViewCompat.generateViewId());
        okButton.setText(android.R.string.ok);
        buttons.addView(cancelButton);
        buttons.addView(okButton);
        addView(buttons);

        boolean dateActive = options.isDatePickerActive();
        boolean timeActive = options.isTimePickerActive();
        boolean showTimeFirst = timeActive
                && (!dateActive || options.getPickerToShow() == SublimeOptions.Picker.TIME_PICKER);
        showPage(showTimeFirst);
        switchButton.setVisibility(dateActive && timeActive ? VISIBLE : GONE);
        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(timePicker.getVisibility() != VISIBLE);
            }
        });

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOk();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SublimePicker.this.listener != null) {
                    SublimePicker.this.listener.onCancelled();
                }
            }
        });
    }

    private void showPage(boolean time) {
        datePicker.setVisibility(time ? GONE : VISIBLE);
        timePicker.setVisibility(time ? VISIBLE : GONE);
        switchButton.setText(time ? "Date" : "Time");
    }

    @SuppressWarnings("deprecation")
    private void onOk() {
        datePicker.clearFocus();
        timePicker.clearFocus();
        Calendar picked = (Calendar) initialDate.clone();
        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (listener != null) {
            listener.onDateTimeRecurrenceSet(this, new SelectedDate(picked),
                    timePicker.getCurrentHour(), timePicker.getCurrentMinute(),
                    SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, null);
        }
    }

    /** The date picker; null before initializePicker. */
    public DatePicker getDatePicker() {
        return datePicker;
    }

    /** The time picker (shown only when the time picker is activated); null before initializePicker. */
    public TimePicker getTimePicker() {
        return timePicker;
    }

    public Button getOkButton() {
        return okButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }
}
