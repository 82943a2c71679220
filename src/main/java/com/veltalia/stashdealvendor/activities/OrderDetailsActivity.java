/*
 * Loads one order by the id passed in the launching intent and shows its header fields and item
 * list. onCreate shows progress and calls setupContent, which checks the id, looks up the views,
 * and starts fetchOrderDetails. The fetch callback either hands the data to showOrderDetails,
 * which binds the header, attaches the item adapter and hides progress, or shows a dialog. If the
 * id is missing or empty, no view is looked up and no fetch is made; only a dialog is shown.
 */
package com.veltalia.stashdealvendor.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.veltalia.stashdealvendor.Mapper.OrderDetailsMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.adapters.OrderDetailsListAdapter;
import com.veltalia.stashdealvendor.apiResponce.OrderDetailsAPI;
import com.veltalia.stashdealvendor.apiResponce.OrderDetailsData;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

/**
 * The Order Details Activity class
 */
public class OrderDetailsActivity extends AbstractActivity {
    private TextView orderIdText;

    private TextView orderDateText;

    private TextView customerNameText;

    private TextView customerPhoneText;

    private RecyclerView detailsRecyclerView;

    /**
     * A null argument leaves every view as it was. The order date is converted from a 24-hour
     * "yyyy-MM-dd HH:mm:ss" string to a day-first 12-hour form with AM/PM.
     */
    private void bindOrderDetails(final OrderDetailsData details) {
        if (details != null) {
            orderIdText.setText(details.getOrderId());
            orderDateText.setText(Utils.convertDateFormat(details.getOrderDate(), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy h:mm a"));
            customerNameText.setText(details.getCustomerName());
            customerPhoneText.setText(details.getCustomerMobileNumber());
            // The listener holds this load's details, so a tap dials the number that is shown.
            customerPhoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.callPhone(details.getCustomerMobileNumber());
                }
            });
        }
    }

    private void fetchOrderDetails(String orderId) {
        OrderDetailsMapper mapper = new OrderDetailsMapper(orderId);
        mapper.loadOrderDetails(new OrderDetailsMapper.OrderDetailsListener() {
            @Override
            public void onOrderDetailsLoaded(OrderDetailsAPI result) {
                // Data takes priority over messages. Without data, the first server message is
                // shown, and with neither, a generic error string is shown.
                if (result != null && result.getData() != null) {
                    showOrderDetails(result.getData());
                } else if (result != null && result.getMessages() != null && result.getMessages().size() > 0) {
                    showDialog(Utils.getStringResource(R.string.app_name), result.getMessages().get(0), true);
                } else {
                    showDialog(Utils.getStringResource(R.string.app_name), Utils.getStringResource(R.string.error_while_getting_order_details_from_server), true);
                }
            }
        });
    }

    @Override
    protected void setupContent() {
        // The id must be present as an extra and non-empty. Both failure cases show the same
        // dialog.
        if (getIntent() != null && getIntent().hasExtra("order_id_key")) {
            String orderId = getIntent().getStringExtra("order_id_key");

            if (TextUtils.isEmpty(orderId)) {
                showDialog(Utils.getStringResource(R.string.app_name), "Invalid Order Id", true);
            } else {
                // The views are looked up only on this branch, so they stay null when the id is
                // invalid.
                orderIdText = findViewById(R.id.order_id_tv);
                orderDateText = findViewById(R.id.order_date_tv);
                customerNameText = findViewById(R.id.customer_name_tv);
                customerPhoneText = findViewById(R.id.customer_phone_tv);
                detailsRecyclerView = findViewById(R.id.order_details_recycler_view);
                detailsRecyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getContext(), LinearLayoutManager.VERTICAL, false));

                fetchOrderDetails(orderId);
                setupToolbar();
            }
        } else {
            showDialog(Utils.getStringResource(R.string.app_name), "Invalid Order Id", true);
        }
    }

    /**
     * orderData must be non-null because getItems is called on it. The fetch callback calls this
     * only after checking getData() for null.
     */
    public void showOrderDetails(final OrderDetailsData orderData) {
        bindOrderDetails(orderData);
        OrderDetailsListAdapter adapter = new OrderDetailsListAdapter(orderData.getItems());
        detailsRecyclerView.setAdapter(adapter);
        // This is the only place where the progress shown in onCreate is hidden.
        hideProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_details_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        // Progress is shown before setupContent so that it covers the network fetch that
        // setupContent starts.
        showProgress();
        setupContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        updateUserInfo();
        // Returning false means no options menu is displayed, even though user info is still
        // updated.
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts exactly like the back button.
        onBackPressed();
        return true;
    }
}
