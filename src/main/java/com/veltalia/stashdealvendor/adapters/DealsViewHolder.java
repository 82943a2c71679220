/*
 * Fills one deal row and wires its clicks. The constructor looks up every view once, and `bind`
 * runs for each deal the row is reused for, so each value and listener is set again per call.
 * Clicking the name or the view-deal text opens a web page activity with the deal's SEO URL.
 * Clicking the address first calls `checkPlayServices`, and only if that returns true does it open
 * the map activity with the geolocation and entity name. The display status picks the status icon
 * and decides whether the expiry layout is shown.
 */
package com.veltalia.stashdealvendor.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.activities.MapsActivity;
import com.veltalia.stashdealvendor.activities.WebviewActivity;
import com.veltalia.stashdealvendor.apiResponce.ActiveDealsData;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

/**
 * View holder for a single deal row.
 */
public class DealsViewHolder extends RecyclerView.ViewHolder {

    //Views of the deal row
    private ImageView frameImage;
    private TextView dealName;
    private TextView entityName;
    private TextView viewDeal;
    private TextView actualCost;
    private TextView expiryDate;
    private TextView offerCost;
    private TextView payNow;
    private TextView subLocality;
    private TextView discount;
    private TextView soldCount;
    private RelativeLayout expiryLayout;
    private ImageView statusImage;

    // This constructor will initialize all the views of this ViewHolder
    public DealsViewHolder(View itemView) {
        super(itemView);

        frameImage = itemView.findViewById(R.id.frame_iv);
        dealName = itemView.findViewById(R.id.deal_name_tv);
        entityName = itemView.findViewById(R.id.entity_name_tv);
        viewDeal = itemView.findViewById(R.id.view_deal_tv);
        actualCost = itemView.findViewById(R.id.actual_cost_textView);
        expiryDate = itemView.findViewById(R.id.expiry_date_tv);
        offerCost = itemView.findViewById(R.id.offer_cost_tv);
        payNow = itemView.findViewById(R.id.paynow_tv);
        subLocality = itemView.findViewById(R.id.sub_locality_tv);
        discount = itemView.findViewById(R.id.discount_tv);
        soldCount = itemView.findViewById(R.id.no_of_sold_textView);
        expiryLayout = itemView.findViewById(R.id.exp_relative);
        statusImage = itemView.findViewById(R.id.status_iv);

    }


    /**
     * Starts the activity from the application context, passing the URL under
     * "WebviewActivity_url_key". An empty or null SEO URL does nothing.
     */
    private void openWebview(ActiveDealsData item)
    {
        if(!TextUtils.isEmpty(item.getSeoUrl()))
        {
            Intent intent=new Intent(MyApplication.getContext(), WebviewActivity.class);
            intent.putExtra("WebviewActivity_url_key",item.getSeoUrl());
            MyApplication.getContext().startActivity(intent);
        }
    }

    /**
     * This method will bind the values to the views of this ViewHolder.
     */
    public void bind(final ActiveDealsData item) {

        // The image is loaded only for a non-empty file name, with `default_photo` passed as well.
        // Otherwise `frameImage` is left as it was.
        if(!TextUtils.isEmpty(item.getImageFileName())) {
            MyApplication.getInstance().loadImageFromUrl(R.drawable.default_photo, frameImage, item.getImageFileName());
        }
        dealName.setText(item.getDealName());
        // Listeners are set on every bind so they capture this item rather than one from an
        // earlier binding.
        dealName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebview(item);

            }
        });
        entityName.setText(item.getEntityName());
        viewDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openWebview(item);

            }
        });
        // Converts the date from year-month-day order to day-month-year order.
        expiryDate.setText("Expiry Date: "+Utils.convertDateFormat(item.getValidTill(),"yyyy-MM-dd","dd-MM-yyyy"));
        // The address text and its map click listener are set only when both the location and its
        // address exist. Otherwise both are cleared, so a recycled row shows no earlier address.
        if(item.getLocation()!=null && item.getLocation().getGeoLocation()!=null)
        {
            // The text reads as sub-locality, a comma, then locality. A null part would appear as
            // "null" through string concatenation.
            subLocality.setText(item.getLocation().getGeoLocation().getSubLocality()+","+item.getLocation().getGeoLocation().getLocality());
            subLocality.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The map activity starts only when Play Services reports success. Otherwise
                    // the click ends here.
                    if(checkPlayServices((Activity) MyApplication.getContext())) {
                        Utils.logMessage(item.getLocation().getGeoLocation().getLocality());
                        Intent intent = new Intent(MyApplication.getContext(), MapsActivity.class);
                        intent.putExtra("location_object_key", item.getLocation().getGeoLocation());
                        intent.putExtra("entity_name_key", item.getEntityName());
                        MyApplication.getContext().startActivity(intent);
                    }
                }
            });
        } else {
            subLocality.setText("");
            subLocality.setOnClickListener(null);
        }
        actualCost.setText(Utils.getStringResource(R.string.indian_currency_symbol)+item.getGrossAmount());

        try {
            // The offer cost shows the StashDeal amount minus the deal amount, so 500 and 350 give
            // 150. Any exception thrown while building or setting this text falls back to showing
            // the symbol followed by "0".
            offerCost.setText(Utils.getStringResource(R.string.indian_currency_symbol)+(item.getStashdealAmount() -item.getDealAmount()));
        }catch (Exception e){
            offerCost.setText(Utils.getStringResource(R.string.indian_currency_symbol)+"0");
        }
        // When there is no offer type, `payNow` keeps whatever text it already had.
        if(item.getOfferType()!=null) {
        payNow.setText(item.getOfferType().getName());
        }
        // A discount of 20 shows as "20% Off".
        discount.setText(item.getDiscount()+"% Off");
        soldCount.setText("No of Sold :"+item.getNoOfSold());

        // The layout is hidden first, and only the six statuses below make it visible. Any other
        // status leaves it hidden and leaves `statusImage` unchanged. The switch on a String needs
        // a non-null display status.
        expiryLayout.setVisibility(View.GONE);
        switch (item.getDisplayStatus())
        {
            case "InActive":
                MyApplication.getInstance().loadImageResource(statusImage, R.drawable.inactive);
                expiryLayout.setVisibility(View.VISIBLE);
                break;
            case "Pending":
                MyApplication.getInstance().loadImageResource(statusImage, R.drawable.pending);
                expiryLayout.setVisibility(View.VISIBLE);
                break;
            case "Disapproved":
                MyApplication.getInstance().loadImageResource(statusImage, R.drawable.disapproved);
                expiryLayout.setVisibility(View.VISIBLE);
                break;
            case "Expired":
                MyApplication.getInstance().loadImageResource(statusImage, R.drawable.expired);
                expiryLayout.setVisibility(View.VISIBLE);
                break;
            case "Deleted":
                MyApplication.getInstance().loadImageResource(statusImage, R.drawable.deleted);
                expiryLayout.setVisibility(View.VISIBLE);
                break;
            case "Soldout":
                MyApplication.getInstance().loadImageResource(statusImage, R.drawable.sold_out);
                expiryLayout.setVisibility(View.VISIBLE);
                break;
        }




    }

    /**
     * Check if the required Google Play Services is available.
     */
    public boolean checkPlayServices(Activity activity) {
        // Returns true only for `SUCCESS`. On any other result it shows the error dialog when the
        // error is user-resolvable, and returns false either way.
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // Passed to `getErrorDialog` as the dialog's request code.
        final int PLAY_SERVICES_RESOLUTION_REQUEST = 2404;
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(activity, resultCode,PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }
}
