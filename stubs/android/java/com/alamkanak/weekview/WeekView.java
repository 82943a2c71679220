// Stand-in for Android Week View (com.alamkanak.weekview, the app's modified fork), which no
// registry reachable here serves. A day-column calendar: a header row with each visible day's label
// (from the DateTimeInterpreter), an hour column, and one column per visible day showing the
// events that fall on it as coloured boxes with their names (events that overlap share the column
// side by side). Whole days fit the view's height; a horizontal fling pages by the number of
// visible days. Events come from the MonthChangeListener, asked for the previous, current and next
// month of the first visible day (1-based month) on layout, when the first visible day moves to
// another month, and on notifyDatasetChanged(). A tap on an event goes to the EventClickListener, a
// long press on an event to the EventLongPressListener, and a long press on an empty slot to the
// EmptyViewLongPressListener with that day and hour.
package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class WeekView extends View {

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public interface EventLongPressListener {
        void onEventLongPress(WeekViewEvent event, RectF eventRect);
    }

    public interface EmptyViewLongPressListener {
        void onEmptyViewLongPress(Calendar time);
    }

    private static final int DEFAULT_EVENT_COLOR = 0xFF59DBE0;
    private static final long HOUR = 60L * 60 * 1000;

    private EventClickListener eventClickListener;
    private EventLongPressListener eventLongPressListener;
    private EmptyViewLongPressListener emptyViewLongPressListener;
    private MonthLoader monthLoader;
    private DateTimeInterpreter dateTimeInterpreter = new DefaultInterpreter();

    private int numberOfVisibleDays = 3;
    private int columnGap;
    private Calendar firstVisibleDay = startOfDay(Calendar.getInstance());

    /** Events of the loaded months; loadedMonth is year * 12 + month0 of the first visible day. */
    private List<WeekViewEvent> events = new ArrayList<>();
    private int loadedMonth = Integer.MIN_VALUE;
    private int loadGeneration;
    /** Where each event is drawn on the visible days (an event over midnight has one per day). */
    private final List<EventRect> eventRects = new ArrayList<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final GestureDetector gestureDetector;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float sp12 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        columnGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        textPaint.setTextSize(sp12);
        textPaint.setColor(Color.DKGRAY);
        eventTextPaint.setTextSize(sp12);
        eventTextPaint.setColor(Color.WHITE);
        linePaint.setColor(0xFFE0E0E0);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                EventRect hit = eventAt(e.getX(), e.getY());
                if (hit != null && eventClickListener != null) {
                    playSoundEffect(android.view.SoundEffectConstants.CLICK);
                    eventClickListener.onEventClick(hit.event, new RectF(hit.rect));
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                EventRect hit = eventAt(e.getX(), e.getY());
                if (hit != null) {
                    if (eventLongPressListener != null) {
                        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        eventLongPressListener.onEventLongPress(hit.event, new RectF(hit.rect));
                    }
                } else if (emptyViewLongPressListener != null) {
                    Calendar time = timeAt(e.getX(), e.getY());
                    if (time != null) {
                        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        emptyViewLongPressListener.onEmptyViewLongPress(time);
                    }
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                Calendar day = getFirstVisibleDay();
                day.add(Calendar.DATE, velocityX < 0 ? numberOfVisibleDays : -numberOfVisibleDays);
                goToDate(day);
                return true;
            }
        });
    }

    // ---- listeners and settings ----

    public void setOnEventClickListener(EventClickListener listener) {
        this.eventClickListener = listener;
    }

    public void setEventLongPressListener(EventLongPressListener listener) {
        this.eventLongPressListener = listener;
    }

    public void setEmptyViewLongPressListener(EmptyViewLongPressListener listener) {
        this.emptyViewLongPressListener = listener;
    }

    /** Sets where events come from and returns the loader that asks it. */
    public MonthLoader setMonthChangeListener(MonthLoader.MonthChangeListener listener) {
        monthLoader = new MonthLoader(listener);
        notifyDatasetChanged();
        return monthLoader;
    }

    public void setDateTimeInterpreter(DateTimeInterpreter interpreter) {
        this.dateTimeInterpreter = interpreter == null ? new DefaultInterpreter() : interpreter;
        relayout();
    }

    public int getNumberOfVisibleDays() {
        return numberOfVisibleDays;
    }

    public void setNumberOfVisibleDays(int numberOfVisibleDays) {
        this.numberOfVisibleDays = Math.max(1, numberOfVisibleDays);
        relayout();
    }

    /** Gap between day columns, in pixels. */
    public void setColumnGap(int columnGap) {
        this.columnGap = columnGap;
        relayout();
    }

    /** Size of the header and hour labels, in pixels. */
    public void setTextSize(int textSize) {
        textPaint.setTextSize(textSize);
        relayout();
    }

    /** Size of the event names, in pixels. */
    public void setEventTextSize(int eventTextSize) {
        eventTextPaint.setTextSize(eventTextSize);
        invalidate();
    }

    // ---- navigation and data ----

    /** The first visible day, at midnight. */
    public Calendar getFirstVisibleDay() {
        return (Calendar) firstVisibleDay.clone();
    }

    /** Shows today as the first visible day. */
    public void goToToday() {
        goToDate(Calendar.getInstance());
    }

    /** Shows date as the first visible day. */
    public void goToDate(Calendar date) {
        firstVisibleDay = startOfDay(date);
        relayout();
    }

    /** Asks the listener again for the events of the months around the first visible day. */
    public void notifyDatasetChanged() {
        loadedMonth = Integer.MIN_VALUE;
        relayout();
    }

    /** The events drawn on the visible days, in drawing order. */
    public List<WeekViewEvent> getVisibleEvents() {
        List<WeekViewEvent> visible = new ArrayList<>();
        for (EventRect r : eventRects) {
            if (!visible.contains(r.event)) {
                visible.add(r.event);
            }
        }
        return visible;
    }

    /** Where event is drawn (its first box when it spans days), or null when it is not visible. */
    public RectF getEventRect(WeekViewEvent event) {
        for (EventRect r : eventRects) {
            if (r.event == event) {
                return new RectF(r.rect);
            }
        }
        return null;
    }

    // ---- loading and geometry ----

    private void relayout() {
        if (getWidth() > 0 && getHeight() > 0) {
            loadIfNeeded();
            computeEventRects();
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        loadIfNeeded();
        computeEventRects();
    }

    private void loadIfNeeded() {
        int month = firstVisibleDay.get(Calendar.YEAR) * 12 + firstVisibleDay.get(Calendar.MONTH);
        if (monthLoader == null || month == loadedMonth) {
            return;
        }
        loadedMonth = month;
        int generation = ++loadGeneration;
        List<WeekViewEvent> loaded = new ArrayList<>();
        for (int m = month - 1; m <= month + 1; m++) {
            loaded.addAll(monthLoader.loadMonth(m / 12, m % 12 + 1));
            if (generation != loadGeneration) {
                return; // the listener asked for a reload meanwhile, and that one has finished
            }
        }
        events = loaded;
    }

    private float headerHeight() {
        return textPaint.getTextSize() * 2.5f;
    }

    private float timeColumnWidth() {
        float widest = 0;
        for (int hour = 0; hour < 24; hour++) {
            String label = dateTimeInterpreter.interpretTime(hour);
            widest = Math.max(widest, label == null ? 0 : textPaint.measureText(label));
        }
        return widest + textPaint.getTextSize();
    }

    private float dayWidth(float timeColumnWidth) {
        return Math.max(1, (getWidth() - timeColumnWidth - columnGap * (numberOfVisibleDays - 1)) / numberOfVisibleDays);
    }

    private float hourHeight() {
        return Math.max(1, (getHeight() - headerHeight()) / 24f);
    }

    private Calendar visibleDay(int index) {
        Calendar day = getFirstVisibleDay();
        day.add(Calendar.DATE, index);
        return day;
    }

    private void computeEventRects() {
        eventRects.clear();
        float timeColumnWidth = timeColumnWidth();
        float dayWidth = dayWidth(timeColumnWidth);
        float hourHeight = hourHeight();
        float top0 = headerHeight();
        for (int i = 0; i < numberOfVisibleDays; i++) {
            long dayStart = visibleDay(i).getTimeInMillis();
            long dayEnd = visibleDay(i + 1).getTimeInMillis();
            // Each event's part of this day, in start order.
            List<long[]> spans = new ArrayList<>();
            final List<WeekViewEvent> dayEvents = new ArrayList<>();
            for (WeekViewEvent event : events) {
                if (event.getStartTime() == null || event.getEndTime() == null) {
                    continue;
                }
                long start = event.getStartTime().getTimeInMillis();
                long end = Math.max(event.getEndTime().getTimeInMillis(), start + HOUR / 4);
                if (event.isAllDay()) {
                    start = startOfDay(event.getStartTime()).getTimeInMillis();
                    end = Math.max(end, start + 24 * HOUR);
                }
                long from = Math.max(start, dayStart);
                long to = Math.min(end, dayEnd);
                if (from < to) {
                    spans.add(new long[]{from, to, dayEvents.size()});
                    dayEvents.add(event);
                }
            }
            Collections.sort(spans, new Comparator<long[]>() {
                @Override
                public int compare(long[] a, long[] b) {
                    return a[0] != b[0] ? Long.compare(a[0], b[0]) : Long.compare(a[2], b[2]);
                }
            });
            // Overlapping events go side by side: each takes the first lane free at its start.
            List<Long> laneEnds = new ArrayList<>();
            int[] laneOf = new int[spans.size()];
            for (int k = 0; k < spans.size(); k++) {
                long[] span = spans.get(k);
                int lane = 0;
                while (lane < laneEnds.size() && laneEnds.get(lane) > span[0]) {
                    lane++;
                }
                if (lane == laneEnds.size()) {
                    laneEnds.add(span[1]);
                } else {
                    laneEnds.set(lane, span[1]);
                }
                laneOf[k] = lane;
            }
            float left0 = timeColumnWidth + i * (dayWidth + columnGap);
            float laneWidth = dayWidth / Math.max(1, laneEnds.size());
            for (int k = 0; k < spans.size(); k++) {
                long[] span = spans.get(k);
                RectF rect = new RectF(
                        left0 + laneOf[k] * laneWidth,
                        top0 + (span[0] - dayStart) * hourHeight / HOUR,
                        left0 + (laneOf[k] + 1) * laneWidth,
                        top0 + (span[1] - dayStart) * hourHeight / HOUR);
                eventRects.add(new EventRect(dayEvents.get((int) span[2]), rect));
            }
        }
    }

    private EventRect eventAt(float x, float y) {
        for (int i = eventRects.size() - 1; i >= 0; i--) {
            if (eventRects.get(i).rect.contains(x, y)) {
                return eventRects.get(i);
            }
        }
        return null;
    }

    /** The visible day and hour under (x, y), or null outside the day columns. */
    private Calendar timeAt(float x, float y) {
        float timeColumnWidth = timeColumnWidth();
        float dayWidth = dayWidth(timeColumnWidth);
        if (x < timeColumnWidth || y < headerHeight()) {
            return null;
        }
        int index = (int) ((x - timeColumnWidth) / (dayWidth + columnGap));
        int hour = (int) ((y - headerHeight()) / hourHeight());
        if (index >= numberOfVisibleDays || hour > 23) {
            return null;
        }
        Calendar time = visibleDay(index);
        time.set(Calendar.HOUR_OF_DAY, hour);
        return time;
    }

    // ---- drawing and touch ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        float timeColumnWidth = timeColumnWidth();
        float dayWidth = dayWidth(timeColumnWidth);
        float hourHeight = hourHeight();
        float header = headerHeight();
        float textSize = textPaint.getTextSize();

        fillPaint.setColor(0xFFF5F5F5);
        canvas.drawRect(0, 0, getWidth(), header, fillPaint);
        Calendar today = startOfDay(Calendar.getInstance());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < numberOfVisibleDays; i++) {
            Calendar day = visibleDay(i);
            float left = timeColumnWidth + i * (dayWidth + columnGap);
            if (day.getTimeInMillis() == today.getTimeInMillis()) {
                fillPaint.setColor(0xFFE8F4FF);
                canvas.drawRect(left, header, left + dayWidth, getHeight(), fillPaint);
            }
            String label = dateTimeInterpreter.interpretDate(day);
            if (label != null) {
                canvas.drawText(label, left + dayWidth / 2, header / 2 + textSize / 3, textPaint);
            }
        }

        // Hour lines, with as many labels as fit.
        textPaint.setTextAlign(Paint.Align.RIGHT);
        int labelEvery = (int) Math.ceil(textSize * 1.2f / hourHeight);
        for (int hour = 0; hour < 24; hour++) {
            float y = header + hour * hourHeight;
            canvas.drawLine(timeColumnWidth, y, getWidth(), y, linePaint);
            String label = dateTimeInterpreter.interpretTime(hour);
            if (label != null && hour % labelEvery == 0) {
                canvas.drawText(label, timeColumnWidth - textSize / 2, y + textSize, textPaint);
            }
        }

        for (EventRect r : eventRects) {
            int color = r.event.getColor();
            fillPaint.setColor(color == 0 ? DEFAULT_EVENT_COLOR : color);
            canvas.drawRect(r.rect, fillPaint);
            if (r.event.getName() != null) {
                canvas.save();
                canvas.clipRect(r.rect);
                float pad = eventTextPaint.getTextSize() / 4;
                canvas.drawText(r.event.getName(), r.rect.left + pad,
                        r.rect.top + pad + eventTextPaint.getTextSize(), eventTextPaint);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private static Calendar startOfDay(Calendar date) {
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static final class EventRect {
        final WeekViewEvent event;
        final RectF rect;

        EventRect(WeekViewEvent event, RectF rect) {
            this.event = event;
            this.rect = rect;
        }
    }

    /** Labels used until setDateTimeInterpreter: "Mon 3/14" and "9 AM". */
    private static final class DefaultInterpreter implements DateTimeInterpreter {
        @Override
        public String interpretDate(Calendar date) {
            return new SimpleDateFormat("EEE M/d", Locale.getDefault()).format(date.getTime());
        }

        @Override
        public String interpretTime(int hour) {
            Calendar time = Calendar.getInstance();
            time.set(Calendar.HOUR_OF_DAY, hour);
            time.set(Calendar.MINUTE, 0);
            return new SimpleDateFormat("h a", Locale.getDefault()).format(time.getTime());
        }
    }
}
