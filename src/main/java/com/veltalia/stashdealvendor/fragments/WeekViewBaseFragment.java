/*
 * Hosts a calendar grid in a fragment. onCreateView inflates the layout, and initWeekView finds
 * the grid, registers this fragment for event clicks, long presses on events and empty slots, and
 * month loading, then starts in the three-day view. A hidden menu with today, day, three-day and
 * week actions toggles from the title icon. Each action goes through onClick, which reinstalls the
 * date and time labels, sets the number of visible days with matching gap and text sizes, and
 * hides the menu. Subclasses supply the events and the click and long-press handling.
 */
package com.veltalia.stashdealvendor.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.veltalia.stashdealvendor.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public abstract class WeekViewBaseFragment extends AbstractFragment implements
        View.OnClickListener, MonthLoader.MonthChangeListener, WeekView.EventClickListener,WeekView.EventLongPressListener, WeekView.EmptyViewLongPressListener {

    protected WeekView weekView;

    /**
     * 1 = one day, 2 = three days, 3 = week; 0 until initWeekView applies the three-day view.
     */
    private int viewMode;

    private LinearLayout menuList;

    /**
     * The loader returned when this fragment registers as month-change listener; set in
     * initWeekView.
     */
    protected MonthLoader monthLoader;
    public interface MyMonthChangeListener{

    }

    /**
     * Installs a new interpreter on each call; isWeekVisible is captured, so date labels follow
     * the mode passed when it was installed.
     */
    private void setTimeInterpreter(final boolean isWeekVisible){
        weekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretTime(int hour) {
                String format ;
                // Converts 24-hour values to 12-hour labels: 13 gives "1 PM", 12 gives "12 PM", 0
                // gives "12 AM" and 9 gives "9 AM".
                if(hour > 11)
                {
                    format = (hour == 12 ? 12 : hour - 12) + " PM";
                }else if (hour == 0)
                {
                    format = "12 AM";
                }else {
                    format = hour + " AM";
                }
                return format;
            }

            @Override
            public String interpretDate(Calendar date) {

                // Formatters are built per call with the default locale, so day names follow the
                // device language.
                SimpleDateFormat dayFormat= new SimpleDateFormat("EEE", Locale.getDefault());
                String dayOfWeek = dayFormat.format(date.getTime());

                SimpleDateFormat dateFormat= new SimpleDateFormat(" M/d/yy", Locale.getDefault());
                String dateText = dateFormat.format(date.getTime());
                String format;

                // In week view a day name such as "Tue" shrinks to "T", otherwise it becomes
                // "TUE"; both are followed by the date text, which starts with a space.
                if(isWeekVisible){
                    format= String.valueOf(dayOfWeek.charAt(0)).toUpperCase();
                    format=format + dateText;
                }else {
                    format=dayOfWeek.toUpperCase()+dateText;

                }
                return format;
            }
        });
    }

    /**
     * Applies the three-day sizes unless they are already in place.
     */
    public void showThreeDayView() {
        if (viewMode == 2) {
            return;
        }

        // Set before resizing so a second call returns at the guard above.
        viewMode = 2;
        // applyDimension turns 8dp and 12sp into pixels for this screen's density, and the int
        // cast drops any fraction, so 8dp at density 1.5 becomes 12 px.
        weekView.setNumberOfVisibleDays(3);

        // Lets change some dimensions to best fit the view.
        weekView.setColumnGap((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        weekView.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        weekView.setEventTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }


    /**
     * The inflated layout must contain all four action ids, since each lookup result is used
     * directly.
     */
    private void setActionClickListeners(View view) {
        view.findViewById(R.id.action_today).setOnClickListener(this);
        view.findViewById(R.id.action_day_view).setOnClickListener(this);
        view.findViewById(R.id.action_three_day_view).setOnClickListener(this);
        view.findViewById(R.id.action_week_view).setOnClickListener(this);
    }

    /**
     * Has no early return, so choosing week again reapplies the same seven-day sizes of a 4dp gap
     * and 9sp text.
     */
    private void showWeekView() {

        viewMode = 3;
        weekView.setNumberOfVisibleDays(7);
        weekView.setColumnGap((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        weekView.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics()));
        weekView.setEventTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics()));
    }

    /**
     * The view must contain the grid, the menu list and the menu icon. viewMode starts at 0, so
     * the closing showThreeDayView call passes its guard and applies the three-day sizes.
     */
    public void initWeekView(View view) {
        weekView = view.findViewById(R.id.weekView);

        // Set an action when any event is clicked.
        weekView.setOnEventClickListener(this);

        // Provide the events of a month every time the month changes on the week view.
        monthLoader = weekView.setMonthChangeListener(this);

        // Set long press listener for events.
        weekView.setEventLongPressListener(this);

        weekView.setEmptyViewLongPressListener(this);

        // Full day names, matching the three-day view applied at the end.
        setTimeInterpreter(false);

        menuList = view.findViewById(R.id.menu_list_linear);
        ImageView menuIcon = view.findViewById(R.id.title_menu_iv);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between GONE and VISIBLE; an INVISIBLE menu counts as shown and becomes
                // GONE.
                if(menuList.getVisibility() == View.GONE)
                    menuList.setVisibility(View.VISIBLE);
                else
                    menuList.setVisibility(View.GONE);
            }
        });

        setActionClickListeners(view);

        showThreeDayView();

    }

    @Override
    public void onClick(View v) {

        // Only the week view shows abbreviated day names; "today" keeps those of the shown mode.
        setTimeInterpreter(v.getId() == R.id.action_week_view || (v.getId() == R.id.action_today && viewMode == 3));

        // Today only scrolls the grid, and the sizes of the shown mode stay.
        switch (v.getId()){
            case R.id.action_day_view:
                // Already in day view: resizing is skipped, but the menu is still hidden below.
                if (viewMode == 1) {
                    break;
                }

                viewMode = 1;
                weekView.setNumberOfVisibleDays(1);

                // Lets change some dimensions to best fit the view.
                weekView.setColumnGap((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                weekView.setTextSize((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                weekView.setEventTextSize((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                break;

            case R.id.action_three_day_view:

                showThreeDayView();
                break;

            case R.id.action_week_view:

                showWeekView();
                break;

            case R.id.action_today:
                weekView.goToToday();
                break;
        }

        // Every action closes the menu, including repeated choices that changed nothing.
        menuList.setVisibility(View.GONE);
    }

    /**
     * Inflates the calendar layout, wires it through initWeekView, then hides the keyboard for the
     * new view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.activity_planed_redemption_calender1, container, false);

        initWeekView(view);

        hideKeyboard(view);

        return  view;
    }
}
