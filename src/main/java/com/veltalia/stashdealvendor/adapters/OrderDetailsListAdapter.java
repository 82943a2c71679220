/*
 * Lists the items of one order in a RecyclerView, each shown by an OrderDetailsViewHolder.
 * onCreateViewHolder and onBindViewHolder forward to inflateViewHolder and bindViewHolder. Binding
 * passes the position so the row can number its offer label. The list is set only in the
 * constructor and must be non-null for getItemCount.
 */
package com.veltalia.stashdealvendor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiResponce.OrderDetailsItem;
import com.veltalia.stashdealvendor.application.MyApplication;

import java.util.List;

public class OrderDetailsListAdapter extends RecyclerView.Adapter {


    private List<OrderDetailsItem> orderDetails;
    private LayoutInflater inflater;


    public OrderDetailsListAdapter(List<OrderDetailsItem> orders)
    {
        this.orderDetails = orders;
        inflater = (LayoutInflater) MyApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public OrderDetailsViewHolder inflateViewHolder(ViewGroup parent,int viewType)
    {
        // With a null root, the layout parameters declared on the row's root element are not
        // applied against the RecyclerView.
        View view = inflater.inflate(R.layout.order_details_layout,null,false);
        return new OrderDetailsViewHolder(view);
    }

    public void bindViewHolder(OrderDetailsViewHolder holder, int position)
    {
        holder.bind(orderDetails.get(position),position);
    }

    @Override
    public int getItemCount() {
        return orderDetails.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((OrderDetailsViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }
}
