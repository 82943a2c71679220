// Stand-in for SublimePicker (com.appeaser.sublimepickerlibrary), which no registry reachable here
// serves. Receives what the user did in a SublimePicker: cancelled, or set a date and time.
package com.appeaser.sublimepickerlibrary.helpers;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

public abstract class SublimeListenerAdapter {

    public abstract void onCancelled();

    public abstract void onDateTimeRecurrenceSet(SublimePicker sublimeMaterialPicker,
                                                 SelectedDate selectedDate,
                                                 int hourOfDay, int minute,
                                                 SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                 String recurrenceRule);
}
