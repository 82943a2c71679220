package com.veltalia.stashdealvendor.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.veltalia.stashdealvendor.Mapper.OrdersMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.adapters.OrdrsListAdapter;
import com.veltalia.stashdealvendor.apiResponce.OrdersAPI;
import com.veltalia.stashdealvendor.apiResponce.OrdersData;
import com.veltalia.stashdealvendor.utils.Utils;

import java.util.ArrayList;

/**
 * Current or past orders, loaded in pages of 20 starting at page 1 and appended to one list. The
 * search box filters the loaded orders locally.
 */
public class OrdersFragment extends SwipedRecyclerViewFragment {

    private OrdrsListAdapter ordersAdapter;
    private ArrayList<OrdersData> orders;
    private int pageNumber;
    private final String pageSize = "20";

    public OrdersFragment() {
    }

    /**
     * The flag is kept in the arguments, so a re-created fragment shows the same tab.
     */
    public OrdersFragment(boolean currentOrders) {
        Bundle args = new Bundle();
        args.putBoolean("current_orders_key", currentOrders);
        setArguments(args);
    }

    /**
     * Without arguments the current orders are shown.
     */
    private boolean isCurrentOrders() {
        return getArguments() == null || getArguments().getBoolean("current_orders_key", true);
    }

    /**
     * An empty page on load-more rolls pageNumber back, so the next load-more asks for it again.
     */
    private void loadOrders(final boolean isFromLoadMore) {
        // A refresh replaces the list; a reply to a request made before it is then dropped.
        final ArrayList<OrdersData> requestedFor = orders;
        new OrdersMapper(isCurrentOrders(), pageSize, pageNumber + "", "").loadOrders(new OrdersMapper.OrdersListener() {
            @Override
            public void onOrdersLoaded(OrdersAPI response) {
                if (requestedFor != orders) {
                    return;
                }
                if (response == null || response.getData() == null) {
                    Utils.logMessage(R.string.invalid_service_responce);
                } else if (response.getData().size() == 0 && isFromLoadMore) {
                    Utils.logMessage("No more order(s) found");
                    pageNumber--;
                } else {
                    orders.addAll(response.getData());
                    showOrders();
                }
            }
        });
    }

    /**
     * The adapter gets copies, because it clears the list it shows in place when an empty page
     * arrives.
     */
    private void showOrders() {
        if (ordersAdapter == null) {
            ordersAdapter = new OrdrsListAdapter(new ArrayList<>(orders));
            recyclerView.setAdapter(ordersAdapter);
        } else {
            ordersAdapter.updateOrders(new ArrayList<>(orders));
        }
    }

    /**
     * Restarts from page 1 with a new list, dropping earlier pages.
     */
    @Override
    protected void loadData() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        orders = new ArrayList<>();
        pageNumber = 1;
        loadOrders(false);
    }

    @Override
    protected void loadMore() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        pageNumber = pageNumber + 1;
        loadOrders(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orders, container, false);
        initViews(view);
        ((EditText) view.findViewById(R.id.search_et)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ordersAdapter != null) {
                    ordersAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        hideKeyboard(view);
        // A new view gets a new adapter for its new list.
        ordersAdapter = null;
        loadData();
        return view;
    }
}
