package com.veltalia.stashdealvendor.helper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

    /**
     * Called when the user touches a row's drag handle; the row should start being dragged.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
