// Stand-in for Android Week View (com.alamkanak.weekview), which no registry reachable here
// serves. Supplies the labels WeekView draws: the hour labels and the day headers.
package com.alamkanak.weekview;

import java.util.Calendar;

public interface DateTimeInterpreter {
    /** Label of the day header for date. */
    String interpretDate(Calendar date);

    /** Label of the hour row, hour 0-23. */
    String interpretTime(int hour);
}
