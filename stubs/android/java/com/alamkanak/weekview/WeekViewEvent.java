// Stand-in for Android Week View (com.alamkanak.weekview, the app's modified fork), which no
// registry reachable here serves. One event on the WeekView: id, name, place, start and end,
// colour, and (fork addition) the app object it stands for.
package com.alamkanak.weekview;

import java.util.Calendar;

public class WeekViewEvent {

    private final long id;
    private final String name;
    private final String location;
    private final Calendar startTime;
    private final Calendar endTime;
    private final boolean allDay;
    private int color;
    private EventInterface data;

    public WeekViewEvent(long id, String name, String location, Calendar startTime, Calendar endTime,
                         boolean allDay) {
        this.id = id;
        this.name = name;
        this.location = location;
        this.startTime = startTime;
        this.endTime = endTime;
        this.allDay = allDay;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public boolean isAllDay() {
        return allDay;
    }

    /** The fill colour (ARGB); 0 means WeekView's default colour. */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public EventInterface getData() {
        return data;
    }

    public void setData(EventInterface data) {
        this.data = data;
    }
}
