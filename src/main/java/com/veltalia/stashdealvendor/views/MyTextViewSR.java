package com.veltalia.stashdealvendor.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text of the app's screens, also used as a button. No font files ship with the app, so it
 * keeps the default typeface.
 */
public class MyTextViewSR extends AppCompatTextView {

    public MyTextViewSR(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
