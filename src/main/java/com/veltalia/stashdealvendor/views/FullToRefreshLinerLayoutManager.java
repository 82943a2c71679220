package com.veltalia.stashdealvendor.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Vertical list layout that asks for the next page when a downward scroll shows the last item.
 */
public class FullToRefreshLinerLayoutManager extends LinearLayoutManager {

    private MyScrollListener scrollListener;

    /**
     * The item count at the last request, so one list size asks only once until the items change.
     */
    private int requestedItemCount = -1;

    public FullToRefreshLinerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollListener(MyScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        int itemCount = getItemCount();
        if (dy > 0 && scrollListener != null && itemCount != requestedItemCount
                && findLastVisibleItemPosition() == itemCount - 1) {
            requestedItemCount = itemCount;
            scrollListener.onLoadMore();
        }
        return scrolled;
    }

    /** A refresh or a new search replaced the items: reaching their end asks again. */
    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        requestedItemCount = -1;
    }

    public interface MyScrollListener {
        void onLoadMore();
    }
}
