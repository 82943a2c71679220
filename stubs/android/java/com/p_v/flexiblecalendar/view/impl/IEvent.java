// Stand-in for FlexibleCalendar (com.p_v.flexiblecalendar, the app's modified fork), which no
// registry reachable here serves. One event shown on a FlexibleCalendarView date.
package com.p_v.flexiblecalendar.view.impl;

public interface IEvent {
    /** The label a list of the day's events shows for this one. */
    String getTitle();
}
