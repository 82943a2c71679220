// Stand-in for FlexibleCalendar (com.p_v.flexiblecalendar, the app's modified fork), which no
// registry reachable here serves. Hears the "add on this day" gesture of a FlexibleCalendarView:
// a tap on a day without events, or a long press on any day. month is 0-based.
package com.p_v.flexiblecalendar.view.impl;

import java.util.ArrayList;

public interface MyDayClickListener {
    void onDayClick(int day, int month, int year, ArrayList<IEvent> events);
}
