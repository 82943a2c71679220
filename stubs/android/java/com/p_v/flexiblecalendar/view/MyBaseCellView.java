// Stand-in for FlexibleCalendar (com.p_v.flexiblecalendar, the app's modified fork), which no
// registry reachable here serves. One cell of a FlexibleCalendarView (a weekday label or a date):
// a LinearLayout holding a centred TextView, square unless setIsChangeOnMesureHeight(false). The
// calendar sets its text and its cell type (today, selected, outside the month), which it shows
// by bold text, the selected state (a tinted background unless the cell has its own) and faded text.
package com.p_v.flexiblecalendar.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.p_v.flexiblecalendar.view.impl.IEvent;

import java.util.List;

public class MyBaseCellView extends LinearLayout {

    public static final int REGULAR = 0;
    public static final int TODAY = 1;
    public static final int SELECTED = 2;
    public static final int SELECTED_TODAY = 3;
    public static final int OUTSIDE_MONTH = 4;

    private final TextView textView;
    private boolean changeOnMeasureHeight = true;
    private int cellType = REGULAR;

    public MyBaseCellView(Context context) {
        this(context, null);
    }

    public MyBaseCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = Math.round(4 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        if (getBackground() == null) {
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(0x3300A0E0));
            setBackground(background);
        }
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextView() {
        return textView;
    }

    /** True (the default) makes the cell as tall as it is wide. */
    public void setIsChangeOnMesureHeight(boolean changeOnMeasureHeight) {
        this.changeOnMeasureHeight = changeOnMeasureHeight;
        requestLayout();
    }

    public int getCellType() {
        return cellType;
    }

    /** One of REGULAR, TODAY, SELECTED, SELECTED_TODAY, OUTSIDE_MONTH. */
    public void setCellType(int cellType) {
        this.cellType = cellType;
        textView.setTypeface(null, cellType == TODAY || cellType == SELECTED_TODAY ? Typeface.BOLD : Typeface.NORMAL);
        setSelected(cellType == SELECTED || cellType == SELECTED_TODAY);
        setAlpha(cellType == OUTSIDE_MONTH ? 0.4f : 1f);
    }

    /** The events of this cell's date; a plain cell does not show them. */
    public void setEvents(List<? extends IEvent> events) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (changeOnMeasureHeight && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
