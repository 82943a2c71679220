package com.veltalia.stashdealvendor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import stubserver.State;

/** Screens opened on top of each other: the one under pauses, and resumes when the top one is left. */
public abstract class ScreenStackBase extends AppTestBase {

    protected final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    /** Adds a third location, "Spare counter" (id 299), to the seed vendor's two. */
    protected void addSpareLocation() {
        synchronized (server.state()) {
            State.Location spare = new State.Location();
            spare.id = "299";
            spare.vendorId = "101";
            spare.title = "Spare counter";
            spare.location = "1, Church Street, Bengaluru";
            spare.lat = "12.975";
            spare.lan = "77.605";
            server.state().locations.add(spare);
        }
    }

    /** Starts the activity the app asked for last; the screen under it pauses. */
    @SuppressWarnings("unchecked")
    protected Activity next() {
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (!screens.isEmpty()) {
            screens.peek().pause();
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            screens.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return screens.peek().get();
    }

    /** Leaves the top screen (Back unless it closed itself); the one under it resumes. */
    protected void back() {
        Activity top = screens.pop().get();
        if (!top.isFinishing()) {
            top.onBackPressed();
        }
        screens.peek().resume();
        waitFor(() -> true);
    }

    /** Waits for an alert with this message and taps its positive button. */
    protected static void confirm(String message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    /** The screen's list, laid out tall enough to hold every row. */
    protected static RecyclerView laidOut(Activity screen) {
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 20000);
        return rows;
    }

    protected static View row(Activity screen, int position) {
        return laidOut(screen).getChildAt(position);
    }

    protected static List<String> rowTexts(Activity screen, int id) {
        RecyclerView rows = laidOut(screen);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }
}
