// Stand-in for FlexibleCalendar (com.p_v.flexiblecalendar, the app's modified fork), which no
// registry reachable here serves. A month grid: a row of weekday labels and six rows of seven date
// cells, the cells supplied by the CalendarView (plain MyBaseCellView / EventCountCellView cells
// until one is set). Each date cell shows its day number and gets the events stored for it by
// setEvents. A tap on a date selects it and fires onDateClick with that date's events (empty list
// when none) and, when it has none, the MyDayClickListener too (the app's "add" gesture); a long
// press on a date fires the MyDayClickListener. A tap on a date outside the month first moves to
// that month. Months change by moveToNextMonth / moveToPreviousMonth / goToCurrentMonth, each
// firing onMonthChange. The selected date always lies in the shown month (day 1, or today in the
// current month, after a month change), so getSelectedDateItem() tells the shown month.
package com.p_v.flexiblecalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.p_v.flexiblecalendar.entity.SelectedDateItem;
import com.p_v.flexiblecalendar.view.EventCountCellView;
import com.p_v.flexiblecalendar.view.MyBaseCellView;
import com.p_v.flexiblecalendar.view.impl.IEvent;
import com.p_v.flexiblecalendar.view.impl.MyDayClickListener;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class FlexibleCalendarView extends LinearLayout {

    /** Direction of onMonthChange: to a later month. */
    public static final int RIGHT = 0;
    /** Direction of onMonthChange: to an earlier month. */
    public static final int LEFT = 1;

    public interface OnMonthChangeListener {
        /** month is 0-based; direction is RIGHT or LEFT. */
        void onMonthChange(int year, int month, int direction);
    }

    public interface OnDateClickListener {
        /** month is 0-based; events is the date's events, empty when none. */
        void onDateClick(int year, int month, int day, ArrayList<IEvent> events);
    }

    /** Supplies the cells; a null return falls back to a plain cell, a null label to the default. */
    public interface CalendarView {
        MyBaseCellView getCellView(int position, View convertView, ViewGroup parent, int cellType);

        MyBaseCellView getWeekdayCellView(int position, View convertView, ViewGroup parent);

        String getDayOfWeekDisplayValue(int dayOfWeek, String defaultValue);
    }

    private static final int CELLS = 42;

    private final LinearLayout weekdayRow;
    private final LinearLayout[] weekRows = new LinearLayout[6];
    private MyBaseCellView[] weekdayCells = new MyBaseCellView[7];
    private MyBaseCellView[] dateCells = new MyBaseCellView[CELLS];

    private CalendarView calendarView;
    private OnMonthChangeListener onMonthChangeListener;
    private OnDateClickListener onDateClickListener;
    private MyDayClickListener onMyDayClickListener;
    private HashMap<String, HashMap<String, ArrayList<IEvent>>> events;

    private int startDayOfTheWeek = Calendar.SUNDAY;
    private boolean showDatesOutsideMonth;
    private boolean disableAutoDateSelection;
    private float textSize;

    /** Shown month and selected date (month 0-based). */
    private int shownYear, shownMonth;
    private int selectedYear, selectedMonth, selectedDay;
    /** Whether the selection is drawn: always with auto selection, else only after a tap. */
    private boolean selectionShown = true;

    public FlexibleCalendarView(Context context) {
        this(context, null);
    }

    public FlexibleCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        weekdayRow = new LinearLayout(context);
        addView(weekdayRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < weekRows.length; i++) {
            weekRows[i] = new LinearLayout(context);
            addView(weekRows[i], new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        Calendar today = Calendar.getInstance();
        shownYear = today.get(Calendar.YEAR);
        shownMonth = today.get(Calendar.MONTH);
        select(shownYear, shownMonth, today.get(Calendar.DAY_OF_MONTH));
        build();
    }

    // ---- settings ----

    /** The first column's day, Calendar.SUNDAY to Calendar.SATURDAY. */
    public void setStartDayOfTheWeek(int startDayOfTheWeek) {
        this.startDayOfTheWeek = startDayOfTheWeek;
        build();
    }

    public void setShowDatesOutsideMonth(boolean showDatesOutsideMonth) {
        this.showDatesOutsideMonth = showDatesOutsideMonth;
        build();
    }

    /** True: a month change does not show a selected date until one is tapped. */
    public void setDisableAutoDateSelection(boolean disableAutoDateSelection) {
        this.disableAutoDateSelection = disableAutoDateSelection;
        selectionShown = !disableAutoDateSelection;
        build();
    }

    /** Text size of the cells, in pixels. */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        build();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.onMonthChangeListener = listener;
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        this.onDateClickListener = listener;
    }

    public void setOnMyDayClickListener(MyDayClickListener listener) {
        this.onMyDayClickListener = listener;
    }

    public void setCalendarView(CalendarView calendarView) {
        this.calendarView = calendarView;
        weekdayCells = new MyBaseCellView[7];
        dateCells = new MyBaseCellView[CELLS];
        build();
    }

    /**
     * The events per date: outer key day + "" + month0 + "" + year, inner key day + "". The map is
     * kept, not copied; call refresh() after changing it.
     */
    public void setEvents(HashMap<String, HashMap<String, ArrayList<IEvent>>> events) {
        this.events = events;
        build();
    }

    public SelectedDateItem getSelectedDateItem() {
        return new SelectedDateItem(selectedYear, selectedMonth, selectedDay);
    }

    // ---- navigation ----

    public void moveToNextMonth() {
        showMonth(shownYear, shownMonth + 1);
    }

    public void moveToPreviousMonth() {
        showMonth(shownYear, shownMonth - 1);
    }

    /** Shows today's month with today selected. */
    public void goToCurrentMonth() {
        Calendar today = Calendar.getInstance();
        showMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH));
    }

    /** Redraws the cells, e.g. after the events changed. */
    public void refresh() {
        build();
    }

    private void showMonth(int year, int month) {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month, 1);
        year = first.get(Calendar.YEAR);
        month = first.get(Calendar.MONTH);
        int direction = year * 12 + month >= shownYear * 12 + shownMonth ? RIGHT : LEFT;
        boolean changed = year != shownYear || month != shownMonth;
        shownYear = year;
        shownMonth = month;
        Calendar today = Calendar.getInstance();
        boolean current = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month;
        select(year, month, current ? today.get(Calendar.DAY_OF_MONTH) : 1);
        selectionShown = !disableAutoDateSelection;
        build();
        if (changed && onMonthChangeListener != null) {
            onMonthChangeListener.onMonthChange(year, month, direction);
        }
    }

    private void select(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    // ---- cells ----

    private ArrayList<IEvent> eventsOf(int year, int month, int day) {
        HashMap<String, ArrayList<IEvent>> ofDate = events == null ? null : events.get(day + "" + month + "" + year);
        ArrayList<IEvent> ofDay = ofDate == null ? null : ofDate.get(day + "");
        return ofDay == null ? new ArrayList<IEvent>() : new ArrayList<>(ofDay);
    }

    private void build() {
        Calendar today = Calendar.getInstance();
        String[] weekdayNames = new DateFormatSymbols().getShortWeekdays();

        weekdayRow.removeAllViews();
        for (int i = 0; i < 7; i++) {
            MyBaseCellView cell = calendarView == null ? null
                    : calendarView.getWeekdayCellView(i, weekdayCells[i], weekdayRow);
            if (cell == null) {
                cell = weekdayCells[i] != null ? weekdayCells[i] : new MyBaseCellView(getContext());
                cell.setIsChangeOnMesureHeight(false);
            }
            weekdayCells[i] = cell;
            int dayOfWeek = (startDayOfTheWeek - 1 + i) % 7 + 1;
            String label = calendarView == null ? null
                    : calendarView.getDayOfWeekDisplayValue(dayOfWeek, weekdayNames[dayOfWeek]);
            cell.getTextView().setText(label != null ? label : weekdayNames[dayOfWeek]);
            applyTextSize(cell);
            addCell(weekdayRow, cell);
        }

        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(shownYear, shownMonth, 1);
        date.add(Calendar.DATE, -((date.get(Calendar.DAY_OF_WEEK) - startDayOfTheWeek + 7) % 7));
        for (int row = 0; row < weekRows.length; row++) {
            weekRows[row].removeAllViews();
            boolean rowInMonth = false;
            for (int col = 0; col < 7; col++) {
                final int position = row * 7 + col;
                final int year = date.get(Calendar.YEAR);
                final int month = date.get(Calendar.MONTH);
                final int day = date.get(Calendar.DAY_OF_MONTH);
                boolean outside = month != shownMonth;
                rowInMonth |= !outside;
                boolean isToday = year == today.get(Calendar.YEAR) && month == today.get(Calendar.MONTH)
                        && day == today.get(Calendar.DAY_OF_MONTH);
                boolean isSelected = selectionShown && year == selectedYear && month == selectedMonth
                        && day == selectedDay;
                int cellType = outside ? MyBaseCellView.OUTSIDE_MONTH
                        : isSelected ? (isToday ? MyBaseCellView.SELECTED_TODAY : MyBaseCellView.SELECTED)
                        : isToday ? MyBaseCellView.TODAY : MyBaseCellView.REGULAR;

                MyBaseCellView cell = calendarView == null ? null
                        : calendarView.getCellView(position, dateCells[position], weekRows[row], cellType);
                if (cell == null) {
                    cell = dateCells[position] != null ? dateCells[position] : new EventCountCellView(getContext());
                }
                dateCells[position] = cell;
                cell.setCellType(cellType);
                cell.getTextView().setText(String.valueOf(day));
                cell.setEvents(eventsOf(year, month, day));
                applyTextSize(cell);
                cell.setVisibility(outside && !showDatesOutsideMonth ? INVISIBLE : VISIBLE);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDateTapped(year, month, day);
                    }
                });
                cell.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (onMyDayClickListener != null) {
                            onMyDayClickListener.onDayClick(day, month, year, eventsOf(year, month, day));
                        }
                        return true;
                    }
                });
                addCell(weekRows[row], cell);
                date.add(Calendar.DATE, 1);
            }
            weekRows[row].setVisibility(rowInMonth || showDatesOutsideMonth ? VISIBLE : GONE);
        }
    }

    private void onDateTapped(int year, int month, int day) {
        if (year != shownYear || month != shownMonth) {
            showMonth(year, month);
        }
        select(year, month, day);
        selectionShown = true;
        build();
        ArrayList<IEvent> dayEvents = eventsOf(year, month, day);
        if (onDateClickListener != null) {
            onDateClickListener.onDateClick(year, month, day, dayEvents);
        }
        if (dayEvents.isEmpty() && onMyDayClickListener != null) {
            onMyDayClickListener.onDayClick(day, month, year, dayEvents);
        }
    }

    private void applyTextSize(MyBaseCellView cell) {
        if (textSize > 0) {
            cell.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    private static void addCell(LinearLayout row, View cell) {
        if (cell.getParent() instanceof ViewGroup) {
            ((ViewGroup) cell.getParent()).removeView(cell);
        }
        row.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }
}
