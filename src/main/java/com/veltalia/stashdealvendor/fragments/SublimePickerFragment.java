/*
 * A dialog fragment that inflates a container, adds a SublimePicker built in code, and initializes
 * it with options from the arguments. The picker listener forwards cancel or the final selection
 * to the Callback from setCallback, then dismisses. The callback lives in a plain field, not the
 * arguments, so a fragment re-created by the system has none until setCallback runs again.
 */
package com.veltalia.stashdealvendor.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.veltalia.stashdealvendor.R;

/**
 * Dialog hosting a SublimePicker. The options come from the arguments under "SUBLIME_OPTIONS";
 * the callback hears cancel or the picked value, and the dialog closes either way.
 */
public class SublimePickerFragment extends DialogFragment {

    private Callback callback;

    public interface Callback {
        void onCancelled();

        /**
         * Gets the picked date, time and recurrence as SublimePicker reports them, without the
         * picker itself.
         */
        void onDateTimeRecurrenceSet(SelectedDate selectedDate, int hourOfDay, int minute,
                                     SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                     String recurrenceRule);
    }

    /**
     * Needed so the framework can re-create the fragment; setup goes through the arguments and
     * setCallback instead.
     */
    public SublimePickerFragment() {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sublime_picker, container, false);
        SublimePicker picker = new SublimePicker(getActivity());
        ((FrameLayout) view.findViewById(R.id.sublime_picker_container)).addView(picker);
        // With no arguments, or no "SUBLIME_OPTIONS" entry, options is null and is passed on as
        // is.
        SublimeOptions options = getArguments() == null ? null : getArguments().getParcelable("SUBLIME_OPTIONS");
        picker.initializePicker(options, new SublimeListenerAdapter() {
            @Override
            public void onCancelled() {
                // A missing callback is skipped, but the dialog still closes.
                if (callback != null) {
                    callback.onCancelled();
                }
                dismiss();
            }

            @Override
            public void onDateTimeRecurrenceSet(SublimePicker sublimeMaterialPicker, SelectedDate selectedDate,
                                                int hourOfDay, int minute,
                                                SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                String recurrenceRule) {
                if (callback != null) {
                    callback.onDateTimeRecurrenceSet(selectedDate, hourOfDay, minute, recurrenceOption, recurrenceRule);
                }
                dismiss();
            }
        });
        return view;
    }
}
