/*
 * Shows a month grid of planned redemptions and lets the user open the plans of a tapped date.
 * Each load requests the plans between the first and last day of a month and buckets them by date
 * in a nested map. That map grows across visited months and is handed whole to the calendar. The
 * first load waits behind a fetching dialog, later loads follow month changes, and a successful
 * return from the add screen clears the map and reloads the selected month. A date with one plan
 * opens its detail dialog directly; several plans go through a picker first.
 */
package com.veltalia.stashdealvendor.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.p_v.flexiblecalendar.FlexibleCalendarView;
import com.p_v.flexiblecalendar.view.EventCountCellView;
import com.p_v.flexiblecalendar.view.MyBaseCellView;
import com.p_v.flexiblecalendar.view.impl.IEvent;
import com.p_v.flexiblecalendar.view.impl.MyDayClickListener;
import com.veltalia.stashdealvendor.Mapper.PlanedRedemptionsMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.activities.AddPlanedRedemptionActivity;
import com.veltalia.stashdealvendor.apiResponce.PlanedRedemptionAPI;
import com.veltalia.stashdealvendor.apiResponce.PlanedRedemptionData;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Month calendar of planned redemptions. Tapping a day that has events shows its plans, and the
 * day callback onDayClick(...) opens the add screen.
 */
public class CalenderViewFragment extends AbstractFragment implements FlexibleCalendarView.OnDateClickListener, MyDayClickListener {

    private FlexibleCalendarView calendarView;
    private TextView monthLabel;

    /**
     * The outer key is the day, the zero-based Calendar.MONTH and the year joined with no
     * separator; the inner key is the day alone. A plan on 5 March 2024 lands under "522024" and
     * then "5". The map is created in onCreateView and emptied only by refresh().
     */
    private HashMap<String, HashMap<String, ArrayList<IEvent>>> eventsByDate; //For different month events

    /**
     * month is zero-based, matching Calendar.MONTH and the calendar's month callback. Both bounds
     * are passed as yyyy-MM-dd strings.
     */
    private void loadPlans(int year, int month) {
        PlanedRedemptionsMapper mapper = new PlanedRedemptionsMapper(firstDayOfMonth(year, month), lastDayOfMonth(year, month));
        mapper.loadRedemptions(new PlanedRedemptionsMapper.PlanedRedemptionListener() {
            @Override
            public void onRedemptionsLoaded(PlanedRedemptionAPI redemptionAPI) {
                // An empty or missing reply returns before setEvents, so the calendar keeps the
                // events it already had.
                if (redemptionAPI == null || redemptionAPI.getData() == null || redemptionAPI.getData().size() == 0) {
                    return;
                }
                for (PlanedRedemptionData data : redemptionAPI.getData()) {
                    if (!TextUtils.isEmpty(data.getRedemptionDate())) {
                        // Plans with an empty or unparseable date are skipped rather than failing
                        // the whole batch.
                        Date tempDate = Utils.parseDate(data.getRedemptionDate(), "yyyy-MM-dd HH:mm:ss");
                        if (tempDate != null) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(tempDate);
                            int dd = calendar.get(Calendar.DATE);
                            int mm = calendar.get(Calendar.MONTH);
                            int yy = calendar.get(Calendar.YEAR);
                            // Buckets are created lazily, the outer map first, so the lookups
                            // below always find a map.
                            if (eventsByDate.get(dd + "" + mm + "" + yy) == null) {
                                HashMap<String, ArrayList<IEvent>> tempByDate = new HashMap<String, ArrayList<IEvent>>();
                                eventsByDate.put(dd + "" + mm + "" + yy, tempByDate);
                            }
                            ArrayList<IEvent> eventsDayWise = eventsByDate.get(dd + "" + mm + "" + yy).get(dd + "");

                            if (eventsDayWise == null) {
                                eventsDayWise = new ArrayList<IEvent>();
                                eventsByDate.get(dd + "" + mm + "" + yy).put(dd + "", eventsDayWise);
                            }
                            // indexOf compares with equals, so a plan equal to one already in that
                            // day's list is not added again when the same month loads twice.
                            if (eventsDayWise.indexOf(data) == -1) {
                                eventsByDate.get(dd + "" + mm + "" + yy).get(dd + "").add(data);
                            }

                        }
                    }
                }
                // The whole map, including months loaded earlier, is handed over each time,
                // followed by a redraw.
                calendarView.setEvents(eventsByDate);
                calendarView.refresh();
            }
        });
    }

    /**
     * Neither Back nor an outside tap closes this dialog; only the close button dismisses it, and
     * the redeem button leaves it open.
     */
    private void showRedemptionDialog(final PlanedRedemptionData planedRedemptionData) {
        final Dialog dialog = new Dialog(MyApplication.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.calender_dialog_layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The window background is transparent, so only the custom layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        CalenderDialogViewHolder holder = new CalenderDialogViewHolder(dialog);
        holder.bindRedemption(planedRedemptionData);
        dialog.findViewById(R.id.redeem_voucher_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchVoucherDetails(planedRedemptionData.getProcessCode());
            }
        });

        dialog.findViewById(R.id.close_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Titles are added in list order, so the tapped index maps straight back to the same event in
     * listEvents.
     */
    private void showEventPicker(final ArrayList<IEvent> listEvents) {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                MyApplication.getContext());
        builderSingle.setTitle("Select One Name");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                MyApplication.getContext(),
                android.R.layout.select_dialog_singlechoice);

        for (IEvent ev : listEvents) {
            arrayAdapter.add(ev.getTitle());
        }

        builderSingle.setNegativeButton(Utils.getStringResource(R.string.cancel_lbl), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Events reach the calendar from loadPlans, which adds only
                        // PlanedRedemptionData, so the cast matches them.
                        showRedemptionDialog((PlanedRedemptionData) listEvents.get(which));
                    }
                });

        builderSingle.show();
    }


    private String firstDayOfMonth(int year, int month) {
        // assuming start at January
        Calendar calStart = Calendar.getInstance();

        // The time fields are cleared even though only the date is formatted.
        calStart.set(Calendar.HOUR_OF_DAY, 0);
        calStart.set(Calendar.MINUTE, 0);
        calStart.set(Calendar.SECOND, 0);
        calStart.set(Calendar.MILLISECOND, 0);

        calStart.set(Calendar.YEAR, year);
        calStart.set(Calendar.MONTH, month);

        // Calendar resolves its fields at getTime, so setting the day to 1 after the year and
        // month avoids a roll-over. Called on the 31st with year 2024 and month 1, it still gives
        // 2024-02-01.
        calStart.set(Calendar.DATE, 1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(calStart.getTime());
    }

    private void setupViews(View view) {
        calendarView = view.findViewById(R.id.calendar_view);
        calendarView.setStartDayOfTheWeek(Calendar.SUNDAY);
        ImageView leftArrow = view.findViewById(R.id.left_arrow);
        ImageView rightArrow = view.findViewById(R.id.right_arrow);
        monthLabel = view.findViewById(R.id.month_text_view);
        Calendar calendar = Calendar.getInstance();
        // The label starts from the calendar's selected date. Month names are always English,
        // whatever the device locale.
        calendar.set(calendarView.getSelectedDateItem().getYear(), calendarView.getSelectedDateItem().getMonth(), 1);
        monthLabel.setText(calendar.getDisplayName(Calendar.MONTH,
                Calendar.LONG, Locale.ENGLISH) + " " + calendarView.getSelectedDateItem().getYear());
        // init leftArrow button and rightArrow button
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.moveToPreviousMonth();
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.moveToNextMonth();
            }
        });

        // set listener to listen Month view's changed
        calendarView.setOnMonthChangeListener(new FlexibleCalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month, int direction) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, 1);
                monthLabel.setText(calendar.getDisplayName(Calendar.MONTH,
                        Calendar.LONG, Locale.ENGLISH) + " " + year);
                // Each month change fetches that month's plans into the shared map, and plans
                // already loaded for other months stay.
                loadPlans(year, month);
            }
        });

        calendarView.setShowDatesOutsideMonth(true);

        // There are two listeners: the date listener receives the tapped date's events for the
        // detail flow, while the day listener opens the add screen.
        calendarView.setOnDateClickListener(this);

        calendarView.setDisableAutoDateSelection(true);

        calendarView.setOnMyDayClickListener(this);

        calendarView.setTextSize(getResources().getDimension(R.dimen.calendar_text_size));

        // Custom cell views for the calendar grid
        calendarView.setCalendarView(new FlexibleCalendarView.CalendarView() {
            @Override
            public MyBaseCellView getWeekdayCellView(int position, View convertView, ViewGroup parent) {
                MyBaseCellView cellView = (MyBaseCellView) convertView;
                // For reuse
                if (cellView == null) {
                    LayoutInflater.from(MyApplication.getContext());
                    // Weekday header cells are built in code and reused when the grid passes back
                    // a convertView; only new cells get the black text colour.
                    cellView = new MyBaseCellView(MyApplication.getContext());
                    cellView.setIsChangeOnMesureHeight(false);
                    cellView.getTextView().setTextColor(getResources().getColor(android.R.color.black));
                }
                return cellView;
            }

            @Override
            public MyBaseCellView getCellView(int position, View convertView, ViewGroup parent, int weekNumber) {
                MyBaseCellView cellView = (MyBaseCellView) convertView;
                // Date cells are inflated from a layout whose root is cast to EventCountCellView,
                // and a reused view is returned as it is.
                return cellView == null
                        ? (EventCountCellView) LayoutInflater.from(MyApplication.getContext())
                        .inflate(R.layout.calendar3_date_cell_view, null) : cellView;
            }

            @Override
            public String getDayOfWeekDisplayValue(int position, String defaultLabel) {
                return null;
            }
        });

        view.findViewById(R.id.reset_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.goToCurrentMonth();
            }
        });
        // The first load of the selected month comes from this delayed call rather than from
        // setupViews itself.
        scheduleRefresh();
    }

    private String lastDayOfMonth(int year, int month) {
        // assuming start at January
        Calendar calEnd = Calendar.getInstance();
        calEnd.set(Calendar.HOUR_OF_DAY, 0);
        calEnd.set(Calendar.MINUTE, 0);
        calEnd.set(Calendar.SECOND, 0);
        calEnd.set(Calendar.MILLISECOND, 0);
        calEnd.set(Calendar.YEAR, year);
        // month + 1 can be 12, which the lenient Calendar rolls into January of the next year.
        // Month 11 of 2024 gives 1 January 2025 and then 2024-12-31; month 1 of 2024 gives
        // 2024-02-29.
        calEnd.set(Calendar.MONTH, month + 1);
        // First day of the next month, then one day back
        calEnd.set(Calendar.DATE, 1);
        calEnd.add(Calendar.DATE, -1);
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(calEnd.getTime());
    }


    /**
     * Shows the fetching dialog now; hides it and reloads 4000 ms later.
     */
    private void scheduleRefresh() {
        showFetchingDialog();

        //Then reload after some time
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The only task: cancelling ends the timer's thread once this run returns.
                timer.cancel();
                Activity myActivity = (Activity) MyApplication.getContext();
                // Null once the app has been left with a double Back: nothing to reload then.
                if (myActivity == null)
                    return;
                // The TimerTask runs on the timer's own thread, so the dialog and the calendar are
                // touched only from the UI thread through runOnUiThread.
                myActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // Loads whichever month is selected when the timer fires, not the one
                        // shown when the load was scheduled.
                        loadPlans(calendarView.getSelectedDateItem().getYear(), calendarView.getSelectedDateItem().getMonth());
                    }
                });


            }
        }, 4000);
    }

    @Override
    public void onDateClick(int year, int month, int day, final ArrayList<IEvent> listEvents) {
        // A date with no events does nothing, and a single event skips the picker.
        if (listEvents == null || listEvents.size() == 0) {
            return;
        }
        if (listEvents != null && listEvents.size() == 1) {
            showRedemptionDialog((PlanedRedemptionData) listEvents.get(0));
        } else {
            showEventPicker(listEvents);
        }
    }

    @Override
    public void onDayClick(int day, int month, int year, ArrayList<IEvent> listEvents) {
        // The tapped day and its events are not passed on. The add screen reports back through
        // onActivityResult under this fragment's requestCode.
        Intent intent = new Intent(MyApplication.getContext(), AddPlanedRedemptionActivity.class);
        startActivityForResult(intent, requestCode);
    }

    public void refresh() {
        // Clearing the map first drops plans that were deleted or changed elsewhere. Only the
        // selected month is reloaded; other months refill when the user navigates to them.
        eventsByDate.clear();
        calendarView.invalidate();
        calendarView.refresh();
        loadPlans(calendarView.getSelectedDateItem().getYear(), calendarView.getSelectedDateItem().getMonth());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a matching request code with RESULT_OK reloads data. Any other result just calls
        // refresh() on the calendar.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            refresh();
        } else {
            calendarView.refresh();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before setupViews because the month callbacks and loads write into it.
        eventsByDate = new HashMap<String, HashMap<String, ArrayList<IEvent>>>();
        View view = inflater.inflate(R.layout.fragment_calender_view, container, false);
        setupViews(view);
        return view;
    }

}
