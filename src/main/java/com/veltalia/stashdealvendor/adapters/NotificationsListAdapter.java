/*
 * Shows notifications in a RecyclerView and turns a tapped row into a screen change.
 * onCreateViewHolder and onBindViewHolder forward to inflateViewHolder and bindViewHolder, which
 * inflate a NotificationsViewHolder and attach a click listener to each row. A click builds its
 * Intent with buildIntent, which picks the target from the saved username and the notification
 * type, and then starts it from MyApplication.getContext(). updateNotifications swaps or clears
 * the list that getItemCount and binding read.
 */
package com.veltalia.stashdealvendor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.activities.DealsActivity;
import com.veltalia.stashdealvendor.activities.LoginActivity;
import com.veltalia.stashdealvendor.activities.MainActivity;
import com.veltalia.stashdealvendor.activities.OrderDetailsActivity;
import com.veltalia.stashdealvendor.activities.Splash;
import com.veltalia.stashdealvendor.apiResponce.NotificationsListData;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.SharedPreferenceUtils;

import java.util.List;

public class NotificationsListAdapter extends RecyclerView.Adapter {

    /**
     * Read by position for binding and counting, so it must be non-null for getItemCount;
     * updateNotifications may clear it in place, which also empties the caller's list object.
     */
    private List<NotificationsListData> notifications;
    private LayoutInflater inflater;


    public NotificationsListAdapter(List<NotificationsListData> notifications)
    {
        this.notifications = notifications;
        inflater = (LayoutInflater) MyApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    /**
     * Starts as an Intent for Splash and keeps that target when the notification is null or its
     * type matches none of the cases. With no saved username the target becomes LoginActivity
     * whatever the type. Otherwise type "1" opens OrderDetailsActivity with the order id, "4"
     * opens MainActivity with the more-details flag set, and "2", "3" and "5" all open
     * DealsActivity.
     */
    public Intent buildIntent(NotificationsListData notificationsListData){
        Intent intent = new Intent(MyApplication.getContext(),Splash.class);

        if(notificationsListData != null) {
            if (MyApplication.getContext() == null) {
                Log.d("FCM", "App is NOT OPEN state");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                Log.d("FCM", "App is OPEN state");
            }

            if (TextUtils.isEmpty(SharedPreferenceUtils.getString("username",""))) {
                intent.setClass(MyApplication.getContext(),LoginActivity.class);
            } else {
                // Switching on a null string throws, and the click handler calls in only with a
                // non-empty type.
                switch (notificationsListData.getNotificationType()) {
                    case "1":
                        intent.setClass(MyApplication.getContext(),OrderDetailsActivity.class);
                        intent.putExtra("order_id_key",notificationsListData.getOrderId());
                        break;
                    case "2":
                        intent.setClass(MyApplication.getContext(),DealsActivity.class);
                        break;
                    case "3":
                        intent.setClass(MyApplication.getContext(),DealsActivity.class);
                        break;
                    case "4":
                        intent.setClass(MyApplication.getContext(),MainActivity.class);
                        intent.putExtra("is_open_more_details_key",true);
                        break;
                    case "5":
                        intent.setClass(MyApplication.getContext(),DealsActivity.class);
                        break;
                }
            }
        }
        return intent;
    }

    public NotificationsViewHolder inflateViewHolder(ViewGroup parent,int viewType)
    {
        View view = inflater.inflate(R.layout.notification_single_layout,parent,false);
        return new NotificationsViewHolder(view);
    }

    public void bindViewHolder(NotificationsViewHolder holder, int position)
    {
        // Captured once per bind, and the listener is replaced on every bind, so a recycled row
        // opens its current item.
        NotificationsListData notification = notifications.get(position);
        holder.bind(notification);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(notification != null && !TextUtils.isEmpty(notification.getNotificationType())) {
                    Intent intent = buildIntent(notification);
                    MyApplication.getContext().startActivity(intent);
                    // After the new screen starts, every type except "1" also finishes the current
                    // screen, treating the application context as an Activity; order details stack
                    // on top instead.
                    if(!notification.getNotificationType().equalsIgnoreCase("1")) {
                        ((Activity)MyApplication.getContext()).finish();
                    }
                }
            }
        });
    }

    public void updateNotifications(List<NotificationsListData> notifications)
    {
        // A null or empty list empties the held list rather than storing the argument, and nothing
        // is refreshed if no list is held yet. A non-empty list replaces the reference.
        if(notifications == null || notifications.size()==0) {
            if (this.notifications != null) {
                this.notifications.clear();
                notifyDataSetChanged();
            }
        } else {
            this.notifications = notifications;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((NotificationsViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }
}
