/*
 * Lists orders in a RecyclerView and lets the caller search them through getFilter. It keeps two
 * lists: orders, which is shown and counted, and allOrders, a copy that CustomFilter searches.
 * Filtering replaces orders with its result and leaves allOrders alone. Tapping a row with a
 * non-empty order id opens OrderDetailsActivity for that id. updateOrders resets both lists and
 * shows the whole new list, whatever filter text was last applied.
 */
package com.veltalia.stashdealvendor.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.activities.OrderDetailsActivity;
import com.veltalia.stashdealvendor.apiResponce.OrdersData;
import com.veltalia.stashdealvendor.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class OrdrsListAdapter extends RecyclerView.Adapter implements Filterable{


    /**
     * The shown list; it may be the caller's list or a filter result, and getItemCount needs it
     * non-null.
     */
    private List<OrdersData> orders;
    private LayoutInflater inflater;
    /**
     * Built once around this adapter and returned by every getFilter call.
     */
    private final CustomFilter filter;
    /**
     * Snapshot that filtering always searches. updateOrders renews it with every list it is given,
     * so filtering sees every loaded order.
     */
    private ArrayList<OrdersData> allOrders = new ArrayList<>();


    public OrdrsListAdapter(List<OrdersData> orders)
    {
        // orders must be non-null. It is copied here, and the same list object is also kept as the
        // shown list until filtering replaces it with its result.
        allOrders.addAll(orders);
        this.orders = orders;
        inflater = (LayoutInflater) MyApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        filter = new CustomFilter(this);
    }


    public OrdersViewHolder inflateViewHolder(ViewGroup parent,int viewType)
    {
        View view = inflater.inflate(R.layout.order_single_layout,parent,false);
        return new OrdersViewHolder(view);
    }

    public void bindViewHolder(OrdersViewHolder holder, int position)
    {
        // Reads the shown list, so positions follow the filtered order, not allOrders.
        OrdersData order = orders.get(position);
        holder.bind(order);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(order != null && !TextUtils.isEmpty(order.getOrderId())) {
                    Intent intent = new Intent(MyApplication.getContext(),OrderDetailsActivity.class);
                    intent.putExtra("order_id_key",order.getOrderId());
                    MyApplication.getContext().startActivity(intent);
                }
            }
        });
    }

    public void updateOrders(List<OrdersData> orders)
    {
        // A null or empty argument empties the shown list in place and resets the search copy. The
        // list cleared may be the caller's earlier list or a filter result. A non-empty list is
        // shown as given and copied for searching, so later changes to it affect the shown rows
        // but not the search copy.
        if(orders == null || orders.size()==0) {
            if (this.orders != null) {
                this.orders.clear();
                notifyDataSetChanged();
            }
            allOrders = new ArrayList<>();
        } else {
            this.orders = orders;
            allOrders = new ArrayList<>(orders);
            notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((OrdersViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }



    public class CustomFilter extends Filter {
        private OrdrsListAdapter adapter;

        private CustomFilter(OrdrsListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A new list is built here, on the filter's thread. publishResults shows it on the UI
            // thread.
            final List<OrdersData> filtered = new ArrayList<>();
            final FilterResults results = new FilterResults();
            // An empty constraint restores every order. Otherwise the text is lowercased and
            // trimmed, then matched as a substring against the order id, then the phone, then the
            // name. The else-if chain adds each order at most once, and null orders and null
            // fields are skipped. For example "AB1 " becomes "ab1", which matches order id
            // "XAB12". Because the length is checked before trimming, a constraint of only spaces
            // gives an empty pattern, and every non-null field contains it.
            if (constraint.length() == 0) {
                filtered.addAll(allOrders);
            } else {
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (final OrdersData order : allOrders) {
                    if(order != null) {
                        if ( order.getOrderId() != null && order.getOrderId().toLowerCase().contains(filterPattern)) {
                            filtered.add(order);
                        } else if ( order.getCustomerPhone() != null && order.getCustomerPhone().toLowerCase().contains(filterPattern)) {
                            filtered.add(order);
                        } else if ( order.getCustomerName() != null && order.getCustomerName().toLowerCase().contains(filterPattern)) {
                            filtered.add(order);
                        }
                    }
                }
            }
            System.out.println("Count Number " + filtered.size());
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            System.out.println("Count Number 2 " + ((List<OrdersData>) results.values).size());
            // Replaces the outer adapter's shown list, then notifies through that same adapter,
            // held by the filter.
            orders = (List<OrdersData>) results.values;
            this.adapter.notifyDataSetChanged();
        }
    }
}
