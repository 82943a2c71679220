/*
 * Lists a vendor's saved locations in a RecyclerView, one row per MainLocation, showing its title
 * and address. A row's edit button opens EditLocationActivity with the location passed as an
 * object extra. Its delete button asks for confirmation through showConfirmDialog and then calls
 * DeleteLocationMapper. On status "1" the location is removed from the held list and the whole
 * list is redrawn locally, without fetching from the server again. setLocations swaps or clears
 * the same list that deletes change.
 */
package com.veltalia.stashdealvendor.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltalia.stashdealvendor.Mapper.DeleteLocationMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.activities.EditLocationActivity;
import com.veltalia.stashdealvendor.apiCore.MainLocation;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.callbacks.ApiErrorDialogInterface;
import com.veltalia.stashdealvendor.utils.Utils;

import java.util.List;

public class ManageLocationsAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference: setLocations may clear it in place and a successful delete removes from
     * it, so the caller's list changes too while it is the one held.
     */
    private List<MainLocation> locations;
    private LayoutInflater inflater;

    public ManageLocationsAdapter(List<MainLocation> locations) {
        this.locations = locations;
        this.inflater = (LayoutInflater) MyApplication.getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Renders "label value" as one spannable text: the label gets a trailing space and is coloured
     * black, then the value follows in dark blue. For example, "Address :" becomes a 10-character
     * black prefix.
     */
    private void setLabelValueText(TextView valueTv, String labelString, String valueString) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        labelString += " ";
        SpannableString labelSpan = new SpannableString(labelString);
        labelSpan.setSpan(new ForegroundColorSpan(valueTv
                        .getResources().getColor(R.color.black)), 0, labelString.length(),
                0);
        builder.append(labelSpan);
        SpannableString valueSpan = new SpannableString(valueString);
        valueSpan.setSpan(new ForegroundColorSpan(valueTv
                        .getResources().getColor(R.color.darkblue)), 0, valueString.length(),
                0);
        builder.append(valueSpan);
        valueTv.setText(builder, TextView.BufferType.SPANNABLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from inflateHolder, so the cast to LocationHolder matches.
        bindHolder((LocationHolder) holder, position);
    }

    /**
     * viewType is not read; every row inflates manage_location_single_layout without being
     * attached to parent.
     */
    public LocationHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.manage_location_single_layout, parent, false);
        return new LocationHolder(view);
    }

    public void bindHolder(LocationHolder holder, int position) {
        MainLocation location = locations.get(position);
        holder.bindLocation(location);
    }

    /**
     * Non-cancelable, so one of the two buttons must be pressed. Each button dismisses before
     * calling the listener, and a null listener only dismisses. A null or empty title becomes an
     * empty string.
     */
    protected void showConfirmDialog(String title, String msg, String positiveBtnTitle, String
            negativeBtnTitle, final ApiErrorDialogInterface listener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyApplication.getContext());
        alertDialog.setTitle(TextUtils.isEmpty(title) ? "" : title);
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(positiveBtnTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onPositive();
                }
            }
        });
        alertDialog.setNegativeButton(negativeBtnTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onNegative();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * A non-empty list replaces the held reference; a null or empty one clears the held list in
     * place. Both paths redraw, except when no list is held at all.
     */
    public void setLocations(List<MainLocation> locations) {
        if (locations != null && locations.size() != 0) {
            this.locations = locations;
            notifyDataSetChanged();
        } else {
            if (this.locations != null) {
                this.locations.clear();
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    public class LocationHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView addressText;
        private LinearLayout editLayout;
        private LinearLayout deleteLayout;

        public LocationHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.location_name_tv);
            addressText = itemView.findViewById(R.id.location_address_tv);
            editLayout = itemView.findViewById(R.id.edit_linear);
            deleteLayout = itemView.findViewById(R.id.delete_linear);
        }

        /**
         * A null location skips binding, leaving the recycled row's previous text and listeners in
         * place. Listeners capture this location, so edit and delete act on the row's current
         * item.
         */
        public void bindLocation(final MainLocation location) {
            if (location != null) {
                setLabelValueText(nameText, "Location :", location.getLocationTitle());
                setLabelValueText(addressText, "Address :", location.getLocation());
                editLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The location travels to the edit screen as an object extra under
                        // location_object_key.
                        Intent intent = Utils.putObjectExtra(new Intent(MyApplication.getContext(),
                                        EditLocationActivity.class), location,
                                "location_object_key");
                        MyApplication.getContext().startActivity(intent);

                    }
                });

                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showConfirmDialog("Alert", "Are you sure to delete location?", "Yes", "No",
                                new ApiErrorDialogInterface() {
                                    @Override
                                    public void onPositive() {
                                        DeleteLocationMapper mapper = new DeleteLocationMapper
                                                (location.getLocationId());
                                        mapper.submit(new DeleteLocationMapper
                                                .DeleteLocationListener() {
                                            @Override
                                            public void onResult(AbstractAPIResponse result) {
                                                // A null result or a status other than "1" only
                                                // logs; the list keeps the location.
                                                if (result == null) {
                                                    Utils.logMessage(R.string
                                                            .invalid_service_responce);
                                                } else if (result.getStatusCode().equalsIgnoreCase
                                                        ("1")) {
                                                    Utils.logMessage(result.getStatusMessage());
                                                    // remove(Object) drops the first element equal to
                                                    // this location. The whole list is then redrawn
                                                    // rather than only the removed position.
                                                    locations.remove(location);
                                                    ManageLocationsAdapter.this.notifyDataSetChanged();

                                                } else {
                                                    Utils.logMessage(result.getStatusMessage());
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onNegative() {

                                    }
                                });
                    }
                });
            }
        }
    }
}
