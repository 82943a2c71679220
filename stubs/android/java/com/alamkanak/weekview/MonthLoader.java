// Stand-in for Android Week View (com.alamkanak.weekview), which no registry reachable here
// serves. Asks its MonthChangeListener for the events of one month, for WeekView.
package com.alamkanak.weekview;

import java.util.List;

public class MonthLoader {

    public interface MonthChangeListener {
        /** The events of a month; newMonth is 1-based (1 = January). */
        List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }

    private final MonthChangeListener onMonthChangeListener;

    public MonthLoader(MonthChangeListener listener) {
        this.onMonthChangeListener = listener;
    }

    /** The listener's events for that month (1-based), never null. */
    List<? extends WeekViewEvent> loadMonth(int year, int month) {
        List<? extends WeekViewEvent> events =
                onMonthChangeListener == null ? null : onMonthChangeListener.onMonthChange(year, month);
        return events == null ? java.util.Collections.<WeekViewEvent>emptyList() : events;
    }
}
