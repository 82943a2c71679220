/*
 * Lists the coupons of one process code in a vertical list, reading both the code and the
 * Parcelable coupon list from the launching intent. If either extra is missing, the code is empty
 * or the list is null, a dialog reports invalid coupon details instead.
 */
package com.veltalia.stashdealvendor.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.TextView;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.adapters.CouponDetailsListAdapter;
import com.veltalia.stashdealvendor.apiResponce.Coupon;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CouponDetailsActivity extends AbstractActivity {
    private TextView processCodeTv;
    private RecyclerView couponsRecycler;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_coupons_details);
        setupContent();
    }

    @Override
    protected void setupContent() {
        if (getIntent() != null && getIntent().hasExtra("coupon_details_list_key") && getIntent().hasExtra("process_code_key")) {
            String processCode = getIntent().getStringExtra("process_code_key");
            // getParcelableArrayListExtra returns null when the stored value is not a list of that
            // type, which the check below treats like a missing extra.
            ArrayList<Coupon> coupons = getIntent().getParcelableArrayListExtra("coupon_details_list_key");

            if (!TextUtils.isEmpty(processCode) && coupons != null) {
                processCodeTv = findViewById(R.id.process_code_tv);
                processCodeTv.setText(processCode);
                couponsRecycler = findViewById(R.id.order_details_recycler_view);
                couponsRecycler.setLayoutManager(new LinearLayoutManager(MyApplication.getContext(), LinearLayoutManager.VERTICAL, false));

                showCoupons(coupons);
            } else {
                showDialog(Utils.getStringResource(R.string.app_name), "Invalid coupon details", true);
            }
        } else {
            showDialog(Utils.getStringResource(R.string.app_name), "Invalid coupon details", true);
        }

    }

    public void showCoupons(List<Coupon> coupons) {
        // The offer type is read from the intent here and is null if that extra is absent. This
        // method needs couponsRecycler, which is bound only on the valid path of setupContent.
        CouponDetailsListAdapter adapter = new CouponDetailsListAdapter(coupons, getIntent().getStringExtra("offer_type_key"));
        couponsRecycler.setAdapter(adapter);
    }
}
