/*
 * Vendor dashboard that fetches counts through DashBoardMapper and writes them into text views.
 * The latest reply is kept in dashBoard so that the more-details dialog can show money amounts
 * from it. setupContent runs from onCreate after the layout is set. It reads the
 * is_open_more_details_key extra, wires the drawer, navigation and swipe refresh, loads the
 * dashboard only when a network is connected, and registers the device token when one is stored. A
 * swipe or the refresh menu item reloads the data and toasts "Refreshed". Back closes an open
 * drawer before leaving the screen.
 */
package com.veltalia.stashdealvendor.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.veltalia.stashdealvendor.Mapper.DashBoardMapper;
import com.veltalia.stashdealvendor.Mapper.RegisterDeviceTokenMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.apiResponce.DashBoardAPI;
import com.veltalia.stashdealvendor.utils.SharedPreferenceUtils;
import com.veltalia.stashdealvendor.utils.Utils;
import com.veltalia.stashdealvendor.views.MyTextViewSL;
import com.veltalia.stashdealvendor.views.MyTextViewSR;

public class MainActivity extends AbstractBackPressActivity {

    /**
     * Holds the last reply that loaded successfully. It stays null until a load succeeds, and
     * until then the details dialog does nothing.
     */
    private DashBoardAPI dashBoard;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Set from the launch intent. When true, the details dialog opens after every successful load,
     * refreshes included.
     */
    private boolean showMoreDetails;

    /**
     * isRefresh only controls the "Refreshed" toast. A null reply shows a message and leaves the
     * values already on screen in place.
     */
    private void loadDashBoard(final boolean isRefresh) {
        new DashBoardMapper().submit(new DashBoardMapper.DashBoardListener() {
            @Override
            public void onResult(DashBoardAPI dashBoardAPI) {
                if (dashBoardAPI == null) {
                    showMessage("Unable to Fetch data");
                } else {
                    dashBoard = dashBoardAPI;
                    MyTextViewSR orderCount = findViewById(R.id.orders);
                    orderCount.setText(dashBoardAPI.getOrdersCount());
                    // The views are looked up again each time a reply arrives, and their click
                    // listeners are set again on every load. Each listener closes the drawer
                    // before opening its list screen.
                    orderCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            closeDrawer();
                            Intent ordersIntent = new Intent(MainActivity.this, OrdersActivity.class);
                            startActivity(ordersIntent);
                        }
                    });

                    MyTextViewSR dealCount = findViewById(R.id.deals);
                    dealCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            closeDrawer();
                            Intent dealsIntent = new Intent(MainActivity.this, DealsActivity.class);
                            startActivity(dealsIntent);
                        }
                    });
                    dealCount.setText(dashBoardAPI.getDealsCount());
                    MyTextViewSR redeemedCount = findViewById(R.id.redeemed);
                    redeemedCount.setText(dashBoardAPI.getRedeemedCount());
                    MyTextViewSR availableCount = findViewById(R.id.available);
                    // Available is total minus redeemed: a total of "50" and redeemed "12" show
                    // "38". If either value fails to parse as an integer (null, empty, "12.5"),
                    // the exception is caught and "0" is shown. A redeemed count above the total
                    // gives a negative number.
                    availableCount.setText("0");
                    try {
                        int totalCount = Integer.parseInt(dashBoardAPI.getTotalCount());
                        int redeemed = Integer.parseInt(dashBoardAPI.getRedeemedCount());
                        availableCount.setText("" + (totalCount - redeemed));
                    } catch (Exception dont) {
                        availableCount.setText("0");
                    }
                    MyTextViewSR customers = findViewById(R.id.customers);
                    customers.setText(dashBoardAPI.getCustomersCount());
                    MyTextViewSR business = findViewById(R.id.business);
                    // Concatenating with "" turns the business count into text whatever its type.
                    business.setText("" + dashBoardAPI.getBusinessCount());
                    //Refresh finished
                    if (isRefresh) {
                        Toast.makeText(getBaseContext(), "Refreshed", Toast.LENGTH_SHORT).show();
                    }
                    if (showMoreDetails) {
                        showMoreDetailsDialog();
                    }
                }
            }

        });
    }

    /**
     * Returns false when there is no active network, or when the active one is not connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Builds a new dialog from dashBoard on each call and does nothing before the first successful
     * load. Every amount is shown as returned, with the currency symbol string in front. The
     * window background is made transparent so that only the dialog layout's own drawing shows.
     */
    private void showMoreDetailsDialog() {
        if (dashBoard != null) {
            final Dialog dashBoardDetailsDialog = new Dialog(MainActivity.this);
            dashBoardDetailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dashBoardDetailsDialog.setContentView(R.layout.dash_board_details_dialog_layout);
            dashBoardDetailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            MyTextViewSL totalAmount = dashBoardDetailsDialog.findViewById(R.id.total_exp_amt_after_redemption_tv);
            totalAmount.setText(Utils.getStringResource(R.string.indian_currency_symbol) + dashBoard.getTotalExpAmount());
            MyTextViewSL collectedFromCustomer = dashBoardDetailsDialog.findViewById(R.id.collected_from_customer_in_store_tv);
            collectedFromCustomer.setText(Utils.getStringResource(R.string.indian_currency_symbol) + dashBoard.getCollectedFromCustomerInStore());
            MyTextViewSL toBeCollectedFromCustomer = dashBoardDetailsDialog.findViewById(R.id.have_to_collect_from_customer_on_redemption_tv);
            toBeCollectedFromCustomer.setText(Utils.getStringResource(R.string.indian_currency_symbol) + dashBoard.getHaveToCollectFromCustomerOnRedemption());
            MyTextViewSL toBeCollectedFromStashDeal = dashBoardDetailsDialog.findViewById(R.id.have_to_collect_from_stashdeal_on_redemption_tv);
            toBeCollectedFromStashDeal.setText(Utils.getStringResource(R.string.indian_currency_symbol) + dashBoard.getHaveToCollectFromStashdealOnRedemption());
            MyTextViewSL receivedFromStashDeal = dashBoardDetailsDialog.findViewById(R.id.received_from_stashdeal_tv);
            receivedFromStashDeal.setText(Utils.getStringResource(R.string.indian_currency_symbol) + dashBoard.getReceivedFromStashdeal());
            MyTextViewSL pendingFromStashDeal = dashBoardDetailsDialog.findViewById(R.id.pending_from_stashdeal_tv);
            pendingFromStashDeal.setText(Utils.getStringResource(R.string.indian_currency_symbol) + dashBoard.getPendingFromStashdeal());
            dashBoardDetailsDialog.findViewById(R.id.close_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden before the dialog is dismissed.
                    hideKeyBord(v);
                    dashBoardDetailsDialog.dismiss();

                }
            });

            dashBoardDetailsDialog.show();
        }
    }

    private void registerDeviceToken() {
        // Registration is skipped when no token is stored under "fire_base_token_id". Only a null
        // reply is logged.
        if (!TextUtils.isEmpty(SharedPreferenceUtils.getString("fire_base_token_id", null))) {
            new RegisterDeviceTokenMapper(false).requestDeviceToken(new RegisterDeviceTokenMapper.DeviceTokenListener() {
                @Override
                public void onResult(AbstractAPIResponse responce) {
                    if (responce == null) {
                        Log.i("FCM", "invalid service responce");
                    }
                }
            });
        }
    }

    @Override
    protected void setupContent() {
        // The extra is read before any load starts, because the loadDashBoard callback reads
        // showMoreDetails.
        if (getIntent() != null)
            showMoreDetails = getIntent().getBooleanExtra("is_open_more_details_key", false);
        setupDrawer();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        setupSwipeRefresh();
        // When the device is offline at start, nothing loads and no message appears. A swipe later
        // shows the offline alert.
        if (isNetworkConnected()) {
            loadDashBoard(false);
        }
        registerDeviceToken();
        setupSections();
    }

    @Override
    public void showAlertDialog(String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();
        // The dashboard item only closes the drawer and returns false, since this screen is
        // already showing. Other items go to the parent handler.
        if (id == R.id.dashboard) {
            closeDrawer();
        } else {
            handled = super.onNavigationItemSelected(item);
        }
        return handled;
    }

    public void setupSwipeRefresh() {
        swipeRefresh = findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isNetworkConnected()) {
                    showAlertDialog("You are offline", "Make sure you have active internet connection!");
                } else {
                    loadDashBoard(true);
                }
                // The spinner is stopped at once instead of when the load finishes, because the
                // load is asynchronous. The "Refreshed" toast marks completion.
                swipeRefresh.setRefreshing(false);
            }
        });

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupContent();
    }

    public void onMoreDetailsClick(View view) {
        // Takes a View so that it can serve as a click handler. It shows the details dialog built
        // from the last loaded data.
        showMoreDetailsDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();

        // Unlike a swipe, the menu refresh loads without checking the network first.
        if (id == R.id.refresh) {
            loadDashBoard(true);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public void onRedeemClick(View view) {
        // Opens the QR code scanner screen.
        Intent redeemintent = new Intent(this, QrCodeScanner.class);
        startActivity(redeemintent);
    }
}
