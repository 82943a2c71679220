/*
 * Base for fragments that show a vertical list inside a pull-to-refresh container. initViews looks
 * up the swipe container and the recycler view in the given root view. It gives the list a
 * vertical layout manager whose load-more callback calls loadMore, and makes a pull call loadData
 * when the network is up. Subclasses supply loadData and loadMore, and neither is reached until
 * initViews has run.
 */
package com.veltalia.stashdealvendor.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;
import com.veltalia.stashdealvendor.views.FixedRecyclerView;
import com.veltalia.stashdealvendor.views.FullToRefreshLinerLayoutManager;

abstract class SwipedRecyclerViewFragment extends AbstractFragment {
    protected FixedRecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected boolean loaded = false;



    /**
     * Wires nothing unless the root view, the swipe container and the recycler view are all found;
     * a layout without swipeContainer also leaves recyclerView unset, and a missing list leaves
     * the pull listener and colours uninstalled.
     */
    protected void initViews(final View rootView) {

        if (rootView != null) {

            swipeRefreshLayout = rootView.findViewById(R.id.swipeContainer);
            if (swipeRefreshLayout != null) {

                recyclerView = rootView.findViewById(R.id.recycler_view);
                if (recyclerView != null) {

                    FullToRefreshLinerLayoutManager layoutManager = new FullToRefreshLinerLayoutManager(MyApplication.getContext(), LinearLayoutManager.VERTICAL, false);
                    // Forwards the layout manager's load-more signal to the subclass's loadMore.
                    layoutManager.setScrollListener(new FullToRefreshLinerLayoutManager.MyScrollListener() {
                        @Override
                        public void onLoadMore() {
                            loadMore();
                        }
                    });

                    recyclerView.setLayoutManager(layoutManager);

                    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {

                            if (Utils.isNetworkAvailable(MyApplication.getContext()) == false) {
                                // The toast is shown only while an application context is
                                // available.
                                if (MyApplication.getContext() != null) {
                                    Utils.showNoNetworkToast();
                                }
                                // No load starts without a network, so the spinner begun by the
                                // pull is stopped here; otherwise it would keep turning.
                                swipeRefreshLayout.setRefreshing(false);
                            } else {
                                loadData();
                            }
                        }
                    });
                    swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                            android.R.color.holo_green_light,
                            android.R.color.holo_orange_light,
                            android.R.color.holo_red_light);
                }
            }
        }
    }

    protected abstract void loadData();

    protected abstract void loadMore();
}
