// Stand-in for SlideDateTimePicker (com.github.jjobes.slidedatetimepicker), which no registry
// reachable here serves. The listener a SlideDateTimePicker reports to: a date and time was set,
// or the picker was cancelled (ignored unless overridden).
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel() {
    }
}
