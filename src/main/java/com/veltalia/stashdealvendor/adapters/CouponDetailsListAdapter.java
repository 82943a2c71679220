/*
 * Shows a deal's coupons, one row per coupon, through CouponsViewHolder. Each row gets its coupon,
 * a 1-based coupon number and the deal model string given at construction, which the holder uses
 * to decide which payment rows to show.
 */
package com.veltalia.stashdealvendor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiResponce.Coupon;
import com.veltalia.stashdealvendor.application.MyApplication;

import java.util.List;

public class CouponDetailsListAdapter extends RecyclerView.Adapter {

    /**
     * Kept as passed, so getItemCount follows the list's size; any change to the list needs a
     * notify call before the rows redraw.
     */
    private List<Coupon> coupons;
    private String dealModel;
    private LayoutInflater inflater;

    public CouponDetailsListAdapter(List<Coupon> coupons, String dealModel) {
        this.coupons = coupons;
        this.dealModel = dealModel;
        inflater = (LayoutInflater) MyApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CouponsViewHolder inflateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = inflater.inflate(R.layout.coupon_single_layout, parent, false);
        return new CouponsViewHolder(itemView);
    }

    /**
     * The number is the position plus one, so the row at position 0 reads "Coupon 1:".
     */
    public void bindViewHolder(CouponsViewHolder holder, int position) {
        Coupon coupon = coupons.get(position);
        holder.bind(coupon, position + 1, dealModel);
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CouponsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
