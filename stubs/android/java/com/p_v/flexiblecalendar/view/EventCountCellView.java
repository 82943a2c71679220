// Stand-in for FlexibleCalendar (com.p_v.flexiblecalendar, the app's modified fork), which no
// registry reachable here serves. A date cell that shows, under the date, how many events the
// date has (nothing when none).
package com.p_v.flexiblecalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.p_v.flexiblecalendar.view.impl.IEvent;

import java.util.List;

public class EventCountCellView extends MyBaseCellView {

    private final TextView countView;

    public EventCountCellView(Context context) {
        this(context, null);
    }

    public EventCountCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        countView = new TextView(context);
        countView.setGravity(Gravity.CENTER);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        countView.setTextColor(0xFFFFFFFF);
        countView.setBackgroundColor(0xFFE53935);
        countView.setVisibility(INVISIBLE);
        addView(countView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setEvents(List<? extends IEvent> events) {
        int count = events == null ? 0 : events.size();
        countView.setText(count == 0 ? "" : String.valueOf(count));
        countView.setVisibility(count == 0 ? INVISIBLE : VISIBLE);
    }
}
