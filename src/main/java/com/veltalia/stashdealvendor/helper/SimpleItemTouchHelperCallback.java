/*
 * Turns ItemTouchHelper's gesture callbacks into ItemTouchHelperAdapter calls by adapter position:
 * each drag step goes to onItemMove, a finished swipe to onItemDismiss, and the end of every
 * gesture to onItemClear. The swipeLocked flag can be changed at any time and is read each time a
 * swipe could begin.
 */
package com.veltalia.stashdealvendor.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Passes drags and swipes of a list to an ItemTouchHelperAdapter. Rows are dragged up and down
 * from their handle (see OnStartDragListener), not by a long press.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;

    private boolean swipeLocked;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    public void setSwipeLocked(boolean swipeLocked) {
        this.swipeLocked = swipeLocked;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press dragging off, a drag starts only when something calls
        // ItemTouchHelper.startDrag for the row.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // While locked, no swipe starts, even though getMovementFlags still declares START and
        // END.
        return !swipeLocked;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The view is reset by super first; a row already removed, as after a dismissing swipe,
        // can report RecyclerView.NO_POSITION here.
        adapter.onItemClear(viewHolder.getAdapterPosition());
    }
}
