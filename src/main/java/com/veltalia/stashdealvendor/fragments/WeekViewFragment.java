/*
 * Shows planned redemptions on the calendar grid, loaded one year at a time. onCreate starts a
 * fetch for the current year, and each reply is turned by cacheEvents into one-hour events stored
 * under its year in eventsByYear, after which the grid reloads. When the grid asks onMonthChange
 * for a month, a cached year is filtered to that month. An uncached year starts a fetch and
 * returns an empty list until that reply triggers a reload. Tapping an event opens a details
 * dialog, long presses open the add screen, and a successful result from it clears the cache and
 * refetches.
 */
package com.veltalia.stashdealvendor.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.alamkanak.weekview.EventInterface;
import com.alamkanak.weekview.WeekViewEvent;
import com.veltalia.stashdealvendor.Mapper.PlanedRedemptionsMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.activities.AddPlanedRedemptionActivity;
import com.veltalia.stashdealvendor.apiResponce.PlanedRedemptionAPI;
import com.veltalia.stashdealvendor.apiResponce.PlanedRedemptionData;
import com.veltalia.stashdealvendor.application.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class WeekViewFragment extends WeekViewBaseFragment {

    /**
     * The events of each fetched year, so three days spanning New Year show both years.
     */
    private HashMap<Integer,List<WeekViewEvent>> eventsByYear;
    /**
     * True while a request is pending; one flag serves all years, so while one year loads, another
     * year is requested only by a later onMonthChange call that finds it clear.
     */
    private boolean fetching;
    /**
     * One of these four colours is picked at random per event, so colours can differ each time
     * events are rebuilt.
     */
    private int[] eventColors = {R.color.event_color_01, R.color.event_color_02, R.color.event_color_03, R.color.event_color_04};
    /**
     * Parses redemption date strings in the default locale and time zone; shared by all records of
     * a reply.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private Calendar calculateEndTime(Date startDateTime) {

        Calendar endCal = Calendar.getInstance();

        endCal.setTime(startDateTime);
        // Keeps the start's minutes and seconds and moves only the hour on by one, so 10:30 ends
        // at 11:30; at 23:15 the hour is set to 24, which the lenient Calendar rolls into 00:15 of
        // the next day.
        int startHour = endCal.get(Calendar.HOUR_OF_DAY);
        int endHour = (startHour + 1) % 59;
        endCal.set(Calendar.HOUR_OF_DAY, endHour);
        return (Calendar) endCal.clone();
    }


    /**
     * The request covers the whole year: year Y asks for "Y-01-01" to "Y-12-31".
     */
    private void fetchEvents(final int year) {
        fetching = true;

        final PlanedRedemptionsMapper mapper = new PlanedRedemptionsMapper(getYearStartDate(year),getYearEndDate(year));
        mapper.loadRedemptions(new PlanedRedemptionsMapper.PlanedRedemptionListener() {
            @Override
            public void onRedemptionsLoaded(PlanedRedemptionAPI api) {
                // Cleared before the isAdded check, so a dropped reply does not block later
                // fetches.
                fetching = false;
                // A response that arrives after the fragment has left its activity is dropped.
                if(!isAdded())
                    return;
                // An empty or missing reply caches nothing, so the year stays absent and the next
                // onMonthChange for it fetches again.
                if((api == null) || (api.getData() == null) || (api.getData().size() == 0))
                {

                }else{
                    cacheEvents(year,api.getData());
                }
            }
        });

    }

    /**
     * Builds all events first and stores the list only if it is non-empty; the grid is reloaded
     * either way.
     */
    private void cacheEvents(final int year, List<PlanedRedemptionData> data){
        List<WeekViewEvent> events = new ArrayList<>();
        Calendar calendar;
        for(PlanedRedemptionData rdata:data){
            // A fresh calendar per record: an empty date string leaves it at the current time,
            // while an unparsable date skips the record.
            calendar = Calendar.getInstance();
            if(!TextUtils.isEmpty(rdata.getRedemptionDate()))
            {
                try {
                    calendar.setTime(dateTimeFormat.parse(rdata.getRedemptionDate()));
                }catch (ParseException e){
                    continue;
                }
            }
            long orderId;
            try{
                // A missing or non-numeric order id becomes 0, so such events share id 0.
                orderId = Long.parseLong(rdata.getOrderId());
            }catch (Exception e){
                orderId = 0;
            }
            WeekViewEvent event = new WeekViewEvent(orderId,rdata.getCustomerName(),null,calendar,calculateEndTime(calendar.getTime()),false);
            event.setData(rdata);
            // getColor resolves the picked colour resource to the int the grid draws with.
            Random r = new Random();
            int color = eventColors[ r.nextInt(4)];
            event.setColor(getResources().getColor(color));
            events.add(event);
        }
        if(events.size() > 0){
            // Replaces any earlier list stored for the same year.
            eventsByYear.put(year,events);
        }
        refreshWeekView();
    }

    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        List<WeekViewEvent> matchedEvents;
        // newMonth counts from 1 while Calendar.MONTH counts from 0, which isEventInMonth allows
        // for.
        if (!eventsByYear.containsKey(newYear)) {
            if (!fetching) {
                fetchEvents(newYear);
            }
            matchedEvents = new ArrayList<WeekViewEvent>();
        } else {
            matchedEvents = new ArrayList<WeekViewEvent>();
            for (WeekViewEvent event : eventsByYear.get(newYear)) {
                if (isEventInMonth(event,newYear,newMonth)) {
                    matchedEvents.add(event);
                }
            }
        }
        return matchedEvents;
    }

    /**
     * newMonth 3 is compared with Calendar.MONTH 2, March; an event starting on the last day of
     * one month and ending on the next matches both months.
     */
    private boolean isEventInMonth(WeekViewEvent event, int newYear, int newMonth) {
        // Matches when the event starts or ends in the given month.
        return (event.getStartTime().get(Calendar.YEAR) == newYear
                && event.getStartTime().get(Calendar.MONTH) == (newMonth - 1))
                || (event.getEndTime().get(Calendar.YEAR) == newYear
                && event.getEndTime().get(Calendar.MONTH) == (newMonth - 1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the first fetch and before onCreateView, so onMonthChange and cacheEvents
        // find it set.
        eventsByYear = new HashMap<>();
        fetchEvents(Calendar.getInstance().get(Calendar.YEAR));
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        showEventDialog(event.getData());
    }

    private void showEventDialog(final EventInterface eventData) {
        // The cast holds for events built by cacheEvents, which attach their PlanedRedemptionData.
        final PlanedRedemptionData data = (PlanedRedemptionData) eventData;
        final Dialog dialog = new Dialog(MyApplication.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.calender_dialog_layout);
        // Neither back nor outside taps close the dialog; only the close button dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets only the layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        CalenderDialogViewHolder holder = new CalenderDialogViewHolder(dialog);
        holder.bindRedemption(data);
        dialog.findViewById(R.id.redeem_voucher_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the redemption's process code on; the dialog stays open.
                fetchVoucherDetails(data.getProcessCode());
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

    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
        // Opens the add screen without the pressed event's details; the result returns to
        // onActivityResult under requestCode.
        Intent intent = new Intent(MyApplication.getContext(), AddPlanedRedemptionActivity.class);
        startActivityForResult(intent, requestCode);
    }

    public void refreshWeekView() {
        // weekView is null until onCreateView runs, yet the first fetch starts in onCreate, so a
        // reply can arrive before the grid exists.
        if (weekView != null) {
            weekView.invalidate();
            // Makes the grid drop its events and load them again through onMonthChange.
            weekView.notifyDatasetChanged();
        }
    }

    @Override
    public void onEmptyViewLongPress(Calendar time) {
        // The pressed time is not passed to the add screen.
        Intent intent = new Intent(MyApplication.getContext(), AddPlanedRedemptionActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful add refetches everything; any other result only redraws.
        if((resultCode == Activity.RESULT_OK) && (requestCode == this.requestCode))
        {
            refresh();

        }else{
            refreshWeekView();
        }
    }

    /**
     * Drops every cached year and fetches the current year again.
     */
    public void refresh() {
        // Null when called before onCreate has run.
        if(eventsByYear != null)
            eventsByYear.clear();
        // Only the current year is fetched now; other years are fetched again when the grid asks
        // for their months.
        fetchEvents(Calendar.getInstance().get(Calendar.YEAR));
    }
    /**
     * Formats with the default locale; the time fields are zeroed, but the date-only pattern
     * leaves them out.
     */
    private String getYearStartDate(int year){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.YEAR,year);
        cal.set(Calendar.MONTH,Calendar.JANUARY);
        cal.set(Calendar.DAY_OF_MONTH,1);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(cal.getTime());
    }

    /**
     * Same steps as getYearStartDate, for the last day of December.
     */
    private String getYearEndDate(int year){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.YEAR,year);
        cal.set(Calendar.MONTH,Calendar.DECEMBER);
        cal.set(Calendar.DAY_OF_MONTH,31);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(cal.getTime());
    }
}
