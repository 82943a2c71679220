/*
 * Drives the planned-redemption calendar through Robolectric against a stub server and checks the
 * month grid and the three-day WeekView against the server's own plan list. Each test signs in and
 * opens the calendar from the dashboard. It then waits until the screen matches counts or names
 * computed from server.state() under its lock, so expectations follow the seed data rather than
 * fixed numbers. Plans are made or edited on the add screen: a voucher code is typed or scanned,
 * verified, given a date-time in the SublimePicker dialog and submitted. The test then passes that
 * screen's result code back to the calendar itself, and helpers at the end read grid cells, tap
 * days and events, and find views by their text.
 */
package com.veltalia.stashdealvendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.p_v.flexiblecalendar.view.EventCountCellView;
import com.p_v.flexiblecalendar.view.MyBaseCellView;
import com.veltalia.stashdealvendor.activities.AddPlanedRedemptionActivity;
import com.veltalia.stashdealvendor.activities.PlanedRedemptionCalenderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import stubserver.State;

/** J31-J33: planned redemptions on the month calendar and the three-day view, planned and edited. */
public class PlannedRedemptionsTest extends AppTestBase {

    /**
     * Captured once when the class loads; every expected month, day and three-day window is
     * computed from it, so the tests follow the device clock rather than fixed dates.
     */
    private static final LocalDate TODAY = LocalDate.now();

    /**
     * Signs in as the seed vendor, taps the plan-redemption tile and follows the started intent,
     * asserting it is the calendar screen.
     */
    private Activity openCalendar() {
        Activity dashboard = signIn("demovendor", "password123");
        click(dashboard, R.id.planredemption_linear);
        Activity calendar = follow();
        assertEquals(PlanedRedemptionCalenderActivity.class, calendar.getClass());
        return calendar;
    }

    @Test
    public void monthCalendarShowsThePlansOnTheirDaysAndMovesBetweenMonths() {
        Activity calendar = openCalendar();
        // TreeMap equality means the same days with the same counts, so this holds only once the
        // grid shows exactly what the server has for this month; two empty maps are also equal.
        waitFor(() -> shownCounts(calendar).equals(serverCounts(TODAY)));
        click(calendar, R.id.right_arrow);
        assertEquals(monthLabel(TODAY.plusMonths(1)), text(calendar, R.id.month_text_view));
        waitFor(() -> shownCounts(calendar).equals(serverCounts(TODAY.plusMonths(1))));
        // Fails if the seed has no plan in either month, which would let the two waits above pass
        // against an empty grid.
        assertTrue(serverCounts(TODAY).size() + serverCounts(TODAY.plusMonths(1)).size() > 0);
        click(calendar, R.id.left_arrow);
        assertEquals(monthLabel(TODAY), text(calendar, R.id.month_text_view));

        // plan 701 (voucher SDV1001A of order 1001) is tomorrow: a tap on its day shows it
        goToMonth(calendar, TODAY.plusDays(1));
        waitFor(() -> shownCounts(calendar).equals(serverCounts(TODAY.plusDays(1))));
        tapDay(calendar, TODAY.plusDays(1));
        // tapDay on a day with plans opens a dialog, and dialogText reads from the latest dialog
        // shown.
        assertEquals("SDV1001A", dialogText(R.id.process_code_tv));
        assertEquals("Ravi Kumar", dialogText(R.id.customer_name_tv));
    }

    @Test
    public void threeDayViewShowsThePlansOfItsDays() {
        Activity calendar = openCalendar();
        shadowOf(calendar).clickMenuItem(R.id.week_item);
        WeekView week = calendar.findViewById(R.id.weekView);
        // Both sides are sorted lists, so duplicates count: two plans of one customer must appear
        // as two events.
        waitFor(() -> names(week.getVisibleEvents()).equals(serverNamesOfThreeDays()));
        assertTrue(names(week.getVisibleEvents()).contains("Ravi Kumar")); // plan 701, tomorrow

        WeekViewEvent event = week.getVisibleEvents().get(0);
        // Taps the centre of the first visible event's rectangle; the dialog must name that same
        // customer.
        tap(week, week.getEventRect(event));
        assertEquals(event.getName(), dialogText(R.id.customer_name_tv));
    }

    @Test
    public void planAVoucherScannedByQrShowsOnBothViews() {
        // Marks the device as having a camera before the scan path is exercised.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Activity calendar = openCalendar();
        shadowOf(calendar).clickMenuItem(R.id.week_item);
        WeekView week = calendar.findViewById(R.id.weekView);
        // Waits for the first load, so the new plan shows up later as an addition to an already
        // loaded view.
        waitFor(() -> !week.getVisibleEvents().isEmpty());

        clickText(calendar, "Plan a redemption");
        // Kept so that the same intent is the request matched by receiveResult once the add screen
        // finishes.
        Intent request = shadowOf(app()).getNextStartedActivity();
        Activity add = start(request);
        clickText(add, "Scan QR code");
        // The scanner is never run; the test answers its intent directly.
        Intent scan = shadowOf(app()).getNextStartedActivity();
        // NO_WRAP keeps a trailing newline out of the Base64 text appended to the URL; the add
        // screen must turn the last path segment back into the voucher code, as the next assertion
        // checks.
        String code = Base64.encodeToString("SDV1005A".getBytes(), Base64.NO_WRAP);
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://www.dealbox.example/voucher/" + code));
        assertEquals("SDV1005A", text(add, R.id.processing_code));
        clickText(add, "Verify");
        waitFor(() -> "Valid voucher".equals(ShadowToast.getTextOfLatestToast()));

        LocalDate day = TODAY.plusDays(2);
        // submitPlan always picks minute 30, so hour 15 is stored as 15:30; the startsWith check
        // leaves the seconds unchecked.
        submitPlan(add, day, 15);
        // planOf also fails if more than one plan carries this code.
        assertTrue(planOf("SDV1005A").date.startsWith(day + " 15:30:"));

        // Delivers the add screen's result code to the calendar for the original request, with no
        // data, so the calendar's reload path runs.
        shadowOf(calendar).receiveResult(request, shadowOf(add).getResultCode(), null);
        waitFor(() -> names(week.getVisibleEvents()).contains("Karan Singh"));
        shadowOf(calendar).clickMenuItem(R.id.month_item);
        goToMonth(calendar, day);
        waitFor(() -> shownCounts(calendar).equals(serverCounts(day)));
        // Equality alone would also pass with an older plan on that day; this pins the count at
        // one, so the seed must hold no other plan of vendor 101 on it.
        assertEquals(1, (int) shownCounts(calendar).get(day.getDayOfMonth()));
    }

    @Test
    public void planFromAnEmptyDayOfTheMonthReloadsTheMonth() {
        Activity calendar = openCalendar();
        // Two days ahead is expected to have no plan, so tapping it starts the add screen instead
        // of showing a dialog.
        LocalDate day = TODAY.plusDays(2);
        goToMonth(calendar, day);
        waitFor(() -> shownCounts(calendar).equals(serverCounts(day)));
        tapDay(calendar, day);
        Intent request = shadowOf(app()).getNextStartedActivity();
        Activity add = start(request);
        type(add, R.id.processing_code, "SDV1005A");
        clickText(add, "Verify");
        waitFor(() -> "Valid voucher".equals(ShadowToast.getTextOfLatestToast()));
        submitPlan(add, day, 11);

        shadowOf(calendar).receiveResult(request, shadowOf(add).getResultCode(), null);
        // Waits until the new day appears before comparing the whole month.
        waitFor(() -> shownCounts(calendar).containsKey(day.getDayOfMonth()));
        assertEquals(serverCounts(day), shownCounts(calendar));

        // The three-day view, loaded before the plan was made, shows it once switched to.
        shadowOf(calendar).clickMenuItem(R.id.week_item);
        WeekView week = calendar.findViewById(R.id.weekView);
        waitFor(() -> names(week.getVisibleEvents()).equals(serverNamesOfThreeDays()));
    }

    @Test
    public void editingAPlanMovesItToTheNewDate() {
        Activity calendar = openCalendar();
        LocalDate from = TODAY.plusDays(1);
        goToMonth(calendar, from);
        waitFor(() -> shownCounts(calendar).equals(serverCounts(from)));
        tapDay(calendar, from);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The edit link in the day's dialog starts the edit screen.
        dialog.findViewById(R.id.edit_voucher_tv).performClick();
        Intent request = shadowOf(app()).getNextStartedActivity();
        Activity edit = start(request);
        // No Verify tap here: the edit screen checks the existing voucher on its own when it
        // opens.
        waitFor(() -> "Valid voucher".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("SDV1001A", text(edit, R.id.processing_code));

        LocalDate to = TODAY.plusDays(5);
        pickDateTime(edit, to, 10, 0);
        clickText(edit, "Submit");
        waitFor(edit::isFinishing);
        // Exact match including seconds, since the picker set minute 0 and the stored time ends in
        // :00.
        assertEquals(to + " 10:00:00", planOf("SDV1001A").date);
        // The plan keeps its id, so the edit updated plan 701 in place; planOf would fail if a
        // second plan had been added.
        assertEquals("701", planOf("SDV1001A").id);

        shadowOf(calendar).receiveResult(request, shadowOf(edit).getResultCode(), null);
        // The calendar still shows the old month, which must now match the server without the
        // moved plan.
        waitFor(() -> shownCounts(calendar).equals(serverCounts(from)));
        // goToMonth only goes forward, which works because the new date is later than the old one.
        goToMonth(calendar, to);
        waitFor(() -> shownCounts(calendar).equals(serverCounts(to)));
        assertTrue(shownCounts(calendar).containsKey(to.getDayOfMonth()));
    }

    @Test
    public void unknownVoucherCodeShowsTheServersMessage() {
        Activity calendar = openCalendar();
        clickText(calendar, "Plan a redemption");
        Activity add = follow();
        assertEquals(AddPlanedRedemptionActivity.class, add.getClass());
        type(add, R.id.processing_code, "NOPE999");
        clickText(add, "Verify");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("NOPE999"));
        // The message must carry the fixed prefix as well as the rejected code, and the plan form
        // stays hidden.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Invalid voucher code."));
        assertEquals(View.GONE, add.findViewById(R.id.add_redeem_voucher_linear).getVisibility());
    }

    @Test
    public void threeDaysOverNewYearShowPlansOfBothYears() {
        int year = TODAY.getYear();
        // Both plans go straight into server state before the calendar opens, one on the last day
        // of this year and one on the first day of the next.
        addPlan("9901", "SDV1001A", year + "-12-31 10:00:00");
        addPlan("9902", "SDV1002A", (year + 1) + "-01-01 11:00:00");
        Activity calendar = openCalendar();
        shadowOf(calendar).clickMenuItem(R.id.week_item);
        WeekView week = calendar.findViewById(R.id.weekView);
        // getInstance keeps the current time of day; only the date is set.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(year, java.util.Calendar.DECEMBER, 30);
        // Starting the three days on the 30th makes them span the 30th, the 31st and the 1st of
        // the next year.
        week.goToDate(day);
        // containsAll rather than equality, since other plans on those days may also be shown.
        waitFor(() -> names(week.getVisibleEvents()).containsAll(List.of("Ravi Kumar", "Priya Sharma")));
    }

    @Test
    public void leavingTheCalendarBeforeItsPlansArriveDoesNotCrash() {
        Activity dashboard = signIn("demovendor", "password123");
        click(dashboard, R.id.planredemption_linear);
        // The server's handlers wait for this lock, so the plans arrive after the screen is gone.
        synchronized (server.state()) {
            // Built and resumed while the lock is held, so any request it sends stalls on the
            // server side.
            ActivityController<PlanedRedemptionCalenderActivity> calendar = Robolectric.buildActivity(
                    PlanedRedemptionCalenderActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
            calendar.get().onBackPressed();
            // Takes the screen all the way to destroyed before the lock is released.
            calendar.pause().stop().destroy();
        }
        // Once the lock is released, two seconds of wall clock pass while the main looper idles,
        // so late callbacks reach the destroyed screen; the test passes if nothing throws.
        long answered = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > answered);
    }

    // ---------------------------------------------------------------- helpers

    private void addPlan(String id, String processCode, String date) {
        // Vendor 101 is the seed vendor that every count and name helper filters on, with a count
        // of one voucher.
        State.Plan plan = new State.Plan();
        plan.id = id;
        plan.vendorId = "101";
        plan.processCode = processCode;
        plan.date = date;
        plan.count = "1";
        // Taken on server.state(), the same lock every other read and write of its lists in these
        // tests uses.
        synchronized (server.state()) {
            server.state().plans.add(plan);
        }
    }

    private State.Plan planOf(String processCode) {
        synchronized (server.state()) {
            State.Plan found = null;
            for (State.Plan p : server.state().plans) {
                if (p.processCode.equals(processCode)) {
                    // Fails on a second match; returns null when no plan matches.
                    assertEquals("one plan for " + processCode, null, found);
                    found = p;
                }
            }
            return found;
        }
    }

    /** The seed vendor's plans per day of the month of the given day, from the server's state. */
    private Map<Integer, Integer> serverCounts(LocalDate inMonth) {
        Map<Integer, Integer> counts = new TreeMap<>();
        synchronized (server.state()) {
            for (State.Plan p : server.state().plans) {
                // The first ten characters are the yyyy-MM-dd part, so the time of day is ignored.
                LocalDate day = LocalDate.parse(p.date.substring(0, 10));
                // Comparing the first of each month matches year and month together, so the 31st
                // of one month and the 1st of the next fall into different maps.
                if (p.vendorId.equals("101") && day.withDayOfMonth(1).equals(inMonth.withDayOfMonth(1))) {
                    counts.merge(day.getDayOfMonth(), 1, Integer::sum);
                }
            }
        }
        return counts;
    }

    /** Customer names of the seed vendor's plans on today and the next two days, sorted. */
    private List<String> serverNamesOfThreeDays() {
        List<String> names = new ArrayList<>();
        synchronized (server.state()) {
            for (State.Plan p : server.state().plans) {
                LocalDate day = LocalDate.parse(p.date.substring(0, 10));
                // The window is today up to, but not including, three days from today: today,
                // tomorrow and the day after.
                if (p.vendorId.equals("101") && !day.isBefore(TODAY) && day.isBefore(TODAY.plusDays(3))) {
                    // Each voucher with the plan's code adds its order's customer name, so a code
                    // found on two orders would add two names.
                    for (State.Order o : server.state().orders) {
                        o.vouchers.stream().filter(v -> v.processCode.equals(p.processCode))
                                .forEach(v -> names.add(o.customerName));
                    }
                }
            }
        }
        // A null comparator sorts by natural order, the same as names() does.
        names.sort(null);
        return names;
    }

    private static List<String> names(List<WeekViewEvent> events) {
        List<String> names = new ArrayList<>();
        events.forEach(e -> names.add(e.getName()));
        names.sort(null);
        return names;
    }

    /** The event counts the month calendar shows, per day of the shown month. */
    private static Map<Integer, Integer> shownCounts(Activity calendar) {
        Map<Integer, Integer> counts = new TreeMap<>();
        for (EventCountCellView cell : cells(calendar)) {
            // Child 1 of the cell holds the count; an empty count means no plans, so that day is
            // left out of the map.
            String count = ((TextView) cell.getChildAt(1)).getText().toString();
            if (!count.isEmpty()) {
                // The key is the day number parsed from the cell's date text.
                counts.put(Integer.parseInt(cell.getTextView().getText().toString()), Integer.parseInt(count));
            }
        }
        return counts;
    }

    /** The date cells of the shown month. */
    private static List<EventCountCellView> cells(Activity calendar) {
        List<EventCountCellView> cells = new ArrayList<>();
        collect(calendar.findViewById(R.id.calendar_view), cells);
        // Drops the neighbouring months' days shown in the grid, so each day number appears once.
        cells.removeIf(c -> c.getCellType() == MyBaseCellView.OUTSIDE_MONTH);
        return cells;
    }

    /**
     * Depth-first, and it does not search inside a cell once one is found.
     */
    private static void collect(View view, List<EventCountCellView> out) {
        if (view instanceof EventCountCellView) {
            out.add((EventCountCellView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String monthLabel(LocalDate day) {
        // The full English month name, a space and the year, compared with the grid's header text.
        return day.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + day.getYear();
    }

    /** Moves the month calendar forward to the month of the given (not past) day. */
    private static void goToMonth(Activity calendar, LocalDate day) {
        // Each click moves one month forward; a day already in the shown month needs none.
        while (!monthLabel(day).equals(text(calendar, R.id.month_text_view))) {
            click(calendar, R.id.right_arrow);
        }
    }

    private static void tapDay(Activity calendar, LocalDate day) {
        for (EventCountCellView cell : cells(calendar)) {
            // Matching on the day number alone is enough, because cells() holds only the shown
            // month.
            if (cell.getTextView().getText().toString().equals("" + day.getDayOfMonth())) {
                cell.performClick();
                // waitFor(() -> true) just idles the main looper once, so the dialog or started
                // activity from the click is processed.
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no cell for " + day);
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** A real tap (down, up) in the middle of a rectangle of the view. */
    private static void tap(View view, RectF rect) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        // Same point and down time, with the up event 50 ms later, so the view treats the pair as
        // a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        waitFor(() -> true);
    }

    /** One voucher of the verified code on the given day at hour:30, submitted. */
    private static void submitPlan(Activity add, LocalDate day, int hour) {
        type(add, R.id.no_of_vouchers_et, "1");
        pickDateTime(add, day, hour, 30);
        clickText(add, "Submit");
        waitFor(add::isFinishing);
    }

    /** Opens the screen's date-time field and picks the day and time in the SublimePicker. */
    @SuppressWarnings("deprecation")
    private static void pickDateTime(Activity screen, LocalDate day, int hour, int minute) {
        click(screen, R.id.date_time_et);
        Dialog picker = ShadowDialog.getLatestDialog();
        SublimePicker sublime = find(picker.getWindow().getDecorView(), SublimePicker.class);
        // DatePicker months start at 0 and LocalDate months at 1, so month 3 is passed as 2.
        sublime.getDatePicker().updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        sublime.getTimePicker().setCurrentHour(hour);
        sublime.getTimePicker().setCurrentMinute(minute);
        // OK closes the dialog and writes the chosen date-time into the screen's field.
        sublime.getOkButton().performClick();
        waitFor(() -> true);
    }

    /**
     * Depth-first; returns the first match in child order, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown view with this text (buttons the layouts wire by onClick only). */
    private static void clickText(Activity activity, String text) {
        // Searches only the activity's own window, not dialog windows.
        View view = findShownText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no view with text " + text);
        }
        view.performClick();
        waitFor(() -> true);
    }

    private static View findShownText(View view, String text) {
        // isShown skips hidden views that have the same label, and contentEquals compares the text
        // whether it is plain or styled.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
