package com.veltalia.stashdealvendor.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Edit field of the app's forms. No font files ship with the app, so it keeps the default
 * typeface.
 */
public class MyEditTextWhiteCursorSR extends AppCompatEditText {

    public MyEditTextWhiteCursorSR(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
