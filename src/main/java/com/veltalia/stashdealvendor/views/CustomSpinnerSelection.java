/*
 * Adds nothing to AppCompatSpinner; its only constructor takes layout attributes, so it is created
 * from XML layouts.
 */
package com.veltalia.stashdealvendor.views;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

/**
 * Spinner of the sign-up and profile forms.
 */
public class CustomSpinnerSelection extends AppCompatSpinner {

    public CustomSpinnerSelection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
