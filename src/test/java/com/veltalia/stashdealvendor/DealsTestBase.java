package com.veltalia.stashdealvendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/** Steps shared by the deal screens' tests: gallery pick and crop, date picker, list rows, dialogs. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class DealsTestBase extends ScreenStackBase {

    /** Leaves the top screen by closing it; the one under it resumes. */
    @Override
    protected void back() {
        screens.pop().pause().stop().destroy();
        screens.peek().resume();
        waitFor(() -> true);
    }

    /** The number of requests the server has had, once no more arrive. */
    protected int settledRequestCount() {
        int[] last = {-1};
        long[] since = {0};
        waitFor(() -> {
            if (server.requestCount() != last[0]) {
                last[0] = server.requestCount();
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 500;
        });
        return last[0];
    }

    /**
     * Opens the source dialog, chooses "Gallery" (granting what the app asks for when it asks),
     * answers the pick with a fresh PNG and runs the crop screen the app then asks for.
     */
    protected static void pickImage(Activity screen, Runnable openSourceDialog, int color) throws IOException {
        File png = new File(app().getCacheDir(), "picked-" + System.nanoTime() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int attempt = 0; attempt < 2; attempt++) {
            openSourceDialog.run();
            waitFor(() -> true);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            waitFor(() -> true);
            ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
            while (pick != null && !Intent.ACTION_PICK.equals(pick.intent.getAction())) {
                pick = shadowOf(screen).getNextStartedActivityForResult();
            }
            if (pick != null) {
                shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
                ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
                assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
                Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
                shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
                waitFor(() -> true);
                while (shadowOf(app()).getNextStartedActivity() != null) {
                    // the permission, gallery and crop screens are done with
                }
                return;
            }
            shadowOf(app()).grantPermissions(shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        }
        fail("the gallery was not opened after granting the permissions asked for");
    }

    /** Answers the date picker the screen opened last with today plus the given days. */
    protected static Calendar pickDate(FragmentActivity screen, int daysFromToday) {
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER") != null);
        Fragment picker = screen.getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER");
        SublimePicker view = (SublimePicker) ((ViewGroup) picker.getView().findViewById(R.id.sublime_picker_container)).getChildAt(0);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        view.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        view.getOkButton().performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER") == null);
        return day;
    }

    /** The row at a position of a list, laid out tall enough to hold every row. */
    protected static View row(RecyclerView rows, int position) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 20000);
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    protected static String rowText(RecyclerView rows, int position, int id) {
        return ((TextView) row(rows, position).findViewById(id)).getText().toString();
    }

    /** Taps the view showing this text (buttons whose layout names their handler have no id). */
    protected static void clickText(Activity screen, int textId) {
        View view = findText(screen.getWindow().getDecorView(), screen.getString(textId));
        assertNotNull("no view showing " + screen.getString(textId), view);
        view.performClick();
        waitFor(() -> true);
    }


    /** Taps the positive button of the alert showing this message, once it shows. */
    protected static void confirm(String message) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(dialogMessage()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> true);
    }
}
