/*
 * Holds the message and date views of one notification row and fills them from a
 * NotificationsListData on each bind.
 */
package com.veltalia.stashdealvendor.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiResponce.NotificationsListData;
import com.veltalia.stashdealvendor.utils.Utils;

public class NotificationsViewHolder  extends RecyclerView.ViewHolder {

    private TextView messageText;
    private TextView dateText;


    public NotificationsViewHolder(View view)
    {
        super(view);
        messageText = view.findViewById(R.id.notification_message_tv);
        dateText = view.findViewById(R.id.date_tv);
    }

    public void bind(NotificationsListData notificationsListData)
    {
        // Concatenating with an empty string shows a null message as the text "null". The date is
        // reformatted into a day-first pattern with a 12-hour clock.
        messageText.setText(""+notificationsListData.getMessage());
        dateText.setText(Utils.convertDateFormat(notificationsListData.getCreateDate(),"yyyy-MM-dd HH:mm:ss","dd-MM-yyyy h:mm a"));
    }
}
