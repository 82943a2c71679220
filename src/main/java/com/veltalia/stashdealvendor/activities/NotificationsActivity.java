/*
 * Paged list of notifications in a recycler view that can be refreshed by swiping. notifications
 * holds every page loaded so far, and pageNumber is the last page requested. Each
 * loadNotifications call sends pageSize and pageNumber to NotificationsMapper. Its callback
 * appends the results and passes the whole list to showNotifications, which creates the adapter
 * once and updates it after that. loadData, used by swipe and the refresh menu, starts a new list
 * from page 1, and loadMore moves on one page. setupContent sets the page size, page number and
 * list before the first load.
 */
package com.veltalia.stashdealvendor.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.veltalia.stashdealvendor.Mapper.NotificationsMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.adapters.NotificationsListAdapter;
import com.veltalia.stashdealvendor.apiResponce.NotificationsListAPI;
import com.veltalia.stashdealvendor.apiResponce.NotificationsListData;
import com.veltalia.stashdealvendor.utils.Utils;

import java.util.ArrayList;

public class NotificationsActivity extends SwipedRecyclerViewActivity {

    private NotificationsListAdapter notificationsAdapter;
    private ArrayList<NotificationsListData> notifications;
    /**
     * One-based number of the page most recently requested.
     */
    private int pageNumber;
    /**
     * Kept as a string because the mapper takes its paging arguments as strings.
     */
    private String pageSize;
    private TextView emptyView;

    private void loadNotifications(final boolean isFromLoadMore) {
        NotificationsMapper notificationsMapper = new NotificationsMapper(pageSize, pageNumber + "");
        // A refresh replaces the list; a reply to a request made before it is then dropped.
        final ArrayList<NotificationsListData> requestedFor = notifications;
        notificationsMapper.loadNotifications(new NotificationsMapper.NotificationsListener() {
            @Override
            public void onNotificationsLoaded(NotificationsListAPI notificationsListAPI) {
                // The lists are compared by identity, so only loadData, which swaps in a new list,
                // drops older replies. Two load-more replies for the same list both append.
                if (requestedFor != NotificationsActivity.this.notifications) {
                    return;
                }
                if (notificationsListAPI == null) {
                    Utils.logMessage(R.string.invalid_service_responce);
                } else if (notificationsListAPI.getData().size() == 0 && isFromLoadMore) {
                    //No more notifications to load
                    Utils.logMessage("No more notification(s) found");
                    pageNumber--;
                } else {
                    NotificationsActivity.this.notifications.addAll(notificationsListAPI.getData());
                    showNotifications(NotificationsActivity.this.notifications);
                }
            }
        });
    }

    @Override
    protected void setupContent() {
        pageSize = "20";
        pageNumber = 1;
        notifications = new ArrayList<>();
        emptyView = findViewById(R.id.no_deals_found_tv);
        emptyView.setVisibility(View.GONE);
        initViews();
        setupDrawer();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        loadNotifications(false);
        setupSections();
    }

    @Override
    public void showAlertDialog(String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        AlertDialog alertDialogObject = alertDialog.create();
        alertDialogObject.setTitle(title);
        alertDialogObject.setMessage(message);
        alertDialogObject.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialogObject.show();
    }

    public void showNotifications(ArrayList<NotificationsListData> notifications) {
        // The adapter is created and attached on the first call and updated on later calls. The
        // empty view shows only when the list is null or empty.
        emptyView.setVisibility(View.GONE);
        if (notificationsAdapter == null) {
            notificationsAdapter = new NotificationsListAdapter(notifications);
            recyclerView.setAdapter(notificationsAdapter);
        } else {
            notificationsAdapter.updateNotifications(notifications);
        }
        if (notifications == null || notifications.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();
        // The notifications item only closes the drawer and returns false, since this screen is
        // already open.
        if (id == R.id.notifications) {
            closeDrawer();
        } else {
            handled = super.onNavigationItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void loadData() {
        if (swipeRefreshLayout != null) {
            // The spinner stops at once because the request is asynchronous.
            swipeRefreshLayout.setRefreshing(false);
        }
        // The new list object makes any reply still pending fail the requestedFor check and be
        // dropped.
        notifications = new ArrayList<>();
        pageNumber = 1;
        loadNotifications(false);
    }

    @Override
    protected void loadMore() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The page number moves forward before the request is made. The callback moves it back if
        // that page comes back empty.
        pageNumber = pageNumber + 1;
        loadNotifications(true);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise back goes to the parent handler.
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
        setContentView(R.layout.activity_notifications);
        setupContent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();
        // The menu refresh does the same as a swipe: it clears the list and reloads page 1.
        if (id == R.id.refresh) {
            loadData();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
