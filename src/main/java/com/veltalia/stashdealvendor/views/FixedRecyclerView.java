/*
 * Adds nothing to RecyclerView; with only the attribute constructor it is inflated from layouts,
 * not built in code.
 */
package com.veltalia.stashdealvendor.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * List inside the screens' pull-to-refresh container.
 */
public class FixedRecyclerView extends RecyclerView {

    public FixedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
