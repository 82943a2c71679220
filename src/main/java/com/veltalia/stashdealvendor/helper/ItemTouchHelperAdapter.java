package com.veltalia.stashdealvendor.helper;

/**
 * An adapter whose rows SimpleItemTouchHelperCallback moves and dismisses.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Returns true when the row was moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    /**
     * Called when a drag or swipe ends, with the row's final position.
     */
    void onItemClear(int toPosition);
}
