// Stand-in for SublimePicker (com.appeaser.sublimepickerlibrary), which no registry reachable here
// serves. Only the recurrence options type is provided; the stand-in picker has no recurrence
// screen and always reports DOES_NOT_REPEAT.
package com.appeaser.sublimepickerlibrary.recurrencepicker;

public class SublimeRecurrencePicker {

    private SublimeRecurrencePicker() {
    }

    public enum RecurrenceOption {
        DOES_NOT_REPEAT, DAILY, WEEKLY, MONTHLY, YEARLY, CUSTOM
    }
}
