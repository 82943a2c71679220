/*
 * Holds the views of one order row. bind fills them with the order id, the order date reformatted
 * from "yyyy-MM-dd HH:mm:ss" to "dd-MM-yyyy h:mm a", and the customer's name and phone. The
 * adapter, not this class, sets the row's click.
 */
package com.veltalia.stashdealvendor.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiResponce.OrdersData;
import com.veltalia.stashdealvendor.utils.Utils;

public class OrdersViewHolder  extends RecyclerView.ViewHolder {


    private TextView orderIdText;
    private TextView orderDateText;
    private TextView customerNameText;
    private TextView customerPhoneText;


    public OrdersViewHolder(View view)
    {
        super(view);
        orderIdText = view.findViewById(R.id.order_id_tv);
        orderDateText = view.findViewById(R.id.order_date_tv);
        customerNameText = view.findViewById(R.id.customer_name_tv);
        customerPhoneText = view.findViewById(R.id.customer_phone_tv);
        ImageView arrowImage = view.findViewById(R.id.arrow_iv);
        // The arrow is shown once, at construction, and only when the layout contains arrow_iv; a
        // row layout without it still binds.
        if(arrowImage != null) arrowImage.setVisibility(View.VISIBLE);
    }

    public void bind(OrdersData order)
    {
        orderIdText.setText(order.getOrderId());
        orderDateText.setText(Utils.convertDateFormat(order.getOrderDate(),"yyyy-MM-dd HH:mm:ss","dd-MM-yyyy h:mm a"));
        customerNameText.setText(order.getCustomerName());
        customerPhoneText.setText(order.getCustomerPhone());
    }
}
