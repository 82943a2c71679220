/*
 * Sets up a shared pull-to-refresh list for subclasses to extend. initViews binds the swipe
 * container and recycler from the layout. It gives the recycler a vertical layout manager that
 * calls loadMore when its scroll listener asks for more items, and it sends each pull gesture to
 * loadData only while the network is up. Subclasses must call initViews after setting a layout
 * holding both views; if either view is missing, nothing is wired.
 */
package com.veltalia.stashdealvendor.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;
import com.veltalia.stashdealvendor.views.FixedRecyclerView;
import com.veltalia.stashdealvendor.views.FullToRefreshLinerLayoutManager;

/**
 * Base for list screens with pull-to-refresh. Subclasses supply the refresh action in
 * loadData and the load-more action in loadMore.
 */
abstract class SwipedRecyclerViewActivity extends AbstractActivity {

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected FixedRecyclerView recyclerView;
    protected abstract void loadData();
    protected abstract void loadMore();

    /**
     * Wiring happens only when both swipeContainer and recycler_view exist, so a layout missing
     * one leaves recyclerView null or unconfigured.
     */
    protected void initViews() {
        swipeRefreshLayout = findViewById(R.id.swipeContainer);
        if (swipeRefreshLayout != null) {
            recyclerView = findViewById(R.id.recycler_view);
            if (recyclerView != null) {
                FullToRefreshLinerLayoutManager mLayoutManager = new FullToRefreshLinerLayoutManager(MyApplication.getContext(), LinearLayoutManager.VERTICAL, false);
                mLayoutManager.setScrollListener(new FullToRefreshLinerLayoutManager.MyScrollListener() {
                    @Override
                    public void onLoadMore() {
                        loadMore();
                    }
                });
                recyclerView.setLayoutManager(mLayoutManager);
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Without a network, loadData never runs, so the refresh indicator is
                        // stopped here. Otherwise it would keep spinning, since only the
                        // subclass's load would end it.
                        if (!Utils.isNetworkAvailable(MyApplication.getContext())) {
                            if (MyApplication.getContext() != null) {
                                Utils.showNoNetworkToast();
                            }
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            loadData();
                        }
                    }
                });
                // Sets the four colours the refresh indicator cycles through while it spins.
                swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                        android.R.color.holo_green_light,
                        android.R.color.holo_orange_light,
                        android.R.color.holo_red_light);
            }
        }
    }

    protected boolean loading = false;
}
