// Stand-in for SublimePicker (com.appeaser.sublimepickerlibrary), which no registry reachable here
// serves. The settings a SublimePicker is opened with (which pickers, first picker, date range,
// initial date and time); Parcelable so it can travel in a fragment's arguments.
package com.appeaser.sublimepickerlibrary.helpers;

import android.os.Parcel;
import android.os.Parcelable;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Keeps the options a picker opens with, set by chained setters, and writes them to a Parcel in
 * the order the private Parcel constructor reads them back, so the two must change together.
 */
public class SublimeOptions implements Parcelable {

    public static final int ACTIVATE_DATE_PICKER = 0x01;
    public static final int ACTIVATE_TIME_PICKER = 0x02;
    public static final int ACTIVATE_RECURRENCE_PICKER = 0x04;

    public enum Picker {
        DATE_PICKER, TIME_PICKER, REPEAT_OPTION_PICKER
    }

    private int displayOptions = ACTIVATE_DATE_PICKER | ACTIVATE_TIME_PICKER | ACTIVATE_RECURRENCE_PICKER;
    private Picker pickerToShow = Picker.DATE_PICKER;
    /** -1 means no limit of the picker's own. */
    private long minDate = -1, maxDate = -1;
    private SelectedDate dateParams;
    /** -1 means the current time. */
    private int hourOfDay = -1, minute = -1;
    private boolean is24HourView;

    public SublimeOptions() {
    }

    /**
     * Any bit combination is accepted here, unlike the library, which throws
     * IllegalArgumentException for invalid display options.
     */
    public SublimeOptions setDisplayOptions(int displayOptions) {
        this.displayOptions = displayOptions;
        return this;
    }

    public SublimeOptions setPickerToShow(Picker picker) {
        this.pickerToShow = picker;
        return this;
    }

    public SublimeOptions setDateRange(long minDate, long maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
        return this;
    }

    public SublimeOptions setDateParams(SelectedDate selectedDate) {
        this.dateParams = selectedDate;
        return this;
    }

    public SublimeOptions setTimeParams(int hourOfDay, int minute, boolean is24HourView) {
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        this.is24HourView = is24HourView;
        return this;
    }

    public int getDisplayOptions() {
        return displayOptions;
    }

    public boolean isDatePickerActive() {
        return (displayOptions & ACTIVATE_DATE_PICKER) != 0;
    }

    public boolean isTimePickerActive() {
        return (displayOptions & ACTIVATE_TIME_PICKER) != 0;
    }

    public boolean isRecurrencePickerActive() {
        return (displayOptions & ACTIVATE_RECURRENCE_PICKER) != 0;
    }

    public Picker getPickerToShow() {
        return pickerToShow;
    }

    public long getMinDate() {
        return minDate;
    }

    public long getMaxDate() {
        return maxDate;
    }

    /** The initial date, or null for today. */
    public SelectedDate getDateParams() {
        return dateParams;
    }

    public int getHourOfDay() {
        return hourOfDay;
    }

    public int getMinute() {
        return minute;
    }

    public boolean is24HourView() {
        return is24HourView;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(displayOptions);
        out.writeInt(pickerToShow.ordinal());
        out.writeLong(minDate);
        out.writeLong(maxDate);
        // Only the first date is written, so a date range comes back as one date; the library
        // keeps both ends.
        Calendar date = dateParams == null ? null : dateParams.getFirstDate();
        out.writeInt(date == null ? 0 : 1);
        if (date != null) {
            out.writeLong(date.getTimeInMillis());
            out.writeString(date.getTimeZone().getID());
        }
        out.writeInt(hourOfDay);
        out.writeInt(minute);
        out.writeInt(is24HourView ? 1 : 0);
    }

    private SublimeOptions(Parcel in) {
        displayOptions = in.readInt();
        pickerToShow = Picker.values()[in.readInt()];
        minDate = in.readLong();
        maxDate = in.readLong();
        if (in.readInt() == 1) {
            long millis = in.readLong();
            Calendar date = Calendar.getInstance(TimeZone.getTimeZone(in.readString()));
            date.setTimeInMillis(millis);
            dateParams = new SelectedDate(date);
        }
        hourOfDay = in.readInt();
        minute = in.readInt();
        is24HourView = in.readInt() == 1;
    }

    public static final Creator<SublimeOptions> CREATOR = new Creator<SublimeOptions>() {
        @Override
        public SublimeOptions createFromParcel(Parcel in) {
            return new SublimeOptions(in);
        }

        @Override
        public SublimeOptions[] newArray(int size) {
            return new SublimeOptions[size];
        }
    };
}
