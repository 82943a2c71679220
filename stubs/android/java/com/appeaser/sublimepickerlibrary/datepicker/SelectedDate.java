// Stand-in for SublimePicker (com.appeaser.sublimepickerlibrary), which no registry reachable here
// serves. The date a SublimePicker starts on or hands back; only a single date (no range) is kept.
package com.appeaser.sublimepickerlibrary.datepicker;

import java.util.Calendar;

public class SelectedDate {

    private Calendar date;

    public SelectedDate(Calendar date) {
        this.date = date;
    }

    /** The date itself (not a copy), as the library does. */
    public Calendar getFirstDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    /** Sets one Calendar field (e.g. Calendar.HOUR_OF_DAY) of the date. */
    public void set(int field, int value) {
        date.set(field, value);
    }
}
