package com.veltalia.stashdealvendor.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Light text of the dashboard details. No font files ship with the app, so it keeps the
 * default typeface.
 */
public class MyTextViewSL extends AppCompatTextView {

    public MyTextViewSL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
