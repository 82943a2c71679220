/*
 * Shows a deal's offers, each with a labelled title, actual price, stash price and discount, plus
 * buttons to edit, delete or make the offer primary. Edit opens EditOfferActivity with the offer
 * attached as an extra, and delete asks for confirmation first. Delete and set-primary both call
 * the server through mapper objects. They change the local list only when the response carries
 * status code "1", and then rebind all rows. Only offers whose primary flag is "0" show the
 * set-primary button, so the primary offer is the row without it.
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

import com.veltalia.stashdealvendor.Mapper.InActiveOfferMapper;
import com.veltalia.stashdealvendor.Mapper.SetPrimaryOfferMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.activities.EditOfferActivity;
import com.veltalia.stashdealvendor.apiCore.DealOffer;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.callbacks.ApiErrorDialogInterface;
import com.veltalia.stashdealvendor.utils.Utils;

import java.util.List;

public class DealOffersAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, so deletions made here also remove offers from the caller's list.
     */
    private List<DealOffer> offers;
    private LayoutInflater inflater;

    public DealOffersAdapter(List<DealOffer> offers) {
        this.offers = offers;
        inflater = (LayoutInflater) MyApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOfferHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindOfferHolder((OfferHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    public OfferHolder createOfferHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.deal_offer_single_layout, parent, false);
        return new OfferHolder(view);
    }

    public void bindOfferHolder(OfferHolder holder, int position) {
        holder.bindOffer(offers.get(position));
    }

    public class OfferHolder extends RecyclerView.ViewHolder {
        private TextView offerView;
        private TextView actualPriceView;
        private TextView stashPriceView;
        private TextView discountView;
        private LinearLayout editButton, primaryButton, deleteButton;

        public OfferHolder(View view) {
            super(view);
            offerView = view.findViewById(R.id.offer_tv);
            actualPriceView = view.findViewById(R.id.actual_price_tv);
            stashPriceView = view.findViewById(R.id.stashdeal_price_tv);
            discountView = view.findViewById(R.id.discount_tv);
            editButton = view.findViewById(R.id.edit_offer_linear);
            primaryButton = view.findViewById(R.id.set_primary_linear);
            deleteButton = view.findViewById(R.id.delete_linear);
        }

        public void bindOffer(final DealOffer offer) {
            if (offer != null) {
                bindLabeledText(offerView, "Offer :", offer.getTitle());
                bindLabeledText(actualPriceView, "Actual Price :", offer.getActualPrice());
                bindLabeledText(stashPriceView, "Stashdeal Price :", offer.getStashPrice());
                bindLabeledText(discountView, "Discount(%) :", offer.getDiscount());
                if (offer.getPrimaryFlag().equalsIgnoreCase("0")) {
                    primaryButton.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the button's space in the row layout while hiding it.
                    primaryButton.setVisibility(View.INVISIBLE);
                }
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(MyApplication.getContext(), EditOfferActivity.class);
                        // Utils.putObjectExtra attaches the offer under the given key and returns
                        // the intent, which is then started from the application context.
                        i = Utils.putObjectExtra(i, offer, "deal_offer_obj_key");
                        MyApplication.getContext().startActivity(i);
                    }
                });
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmDialog("Alert", "Are you sure to delete offer?", "Yes", "No", new ApiErrorDialogInterface() {
                            @Override
                            public void onPositive() {
                                // The offer is removed from the list only on status "1". A null
                                // response logs a string resource, and any other status logs the
                                // server's message and keeps the row.
                                new InActiveOfferMapper(offer.getIdOffer()).submit(new InActiveOfferMapper.InActiveOfferListener() {
                                    @Override
                                    public void onResult(AbstractAPIResponse response) {
                                        if (response == null) {
                                            Utils.logMessage(R.string.invalid_service_responce);
                                        } else if (!response.getStatusCode().equalsIgnoreCase("1")) {
                                            Utils.logMessage(response.getStatusMessage());
                                        } else {
                                            Utils.logMessage(response.getStatusMessage());
                                            offers.remove(offer);
                                            notifyDataSetChanged();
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
                primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Integer.parseInt throws NumberFormatException if the offer id is not a
                        // decimal integer. Unlike delete, this request asks for no confirmation.
                        new SetPrimaryOfferMapper(Integer.parseInt(offer.getIdOffer())).requestSetPrimaryOffer(new SetPrimaryOfferMapper.SetPrimaryOfferListener() {
                            @Override
                            public void onResult(AbstractAPIResponse response) {
                                if (response == null) {
                                    Utils.logMessage("Unable to set primary offer, please try again");
                                } else if (!response.getStatusCode().equalsIgnoreCase("1")) {
                                    Utils.logMessage(response.getStatusMessage());
                                } else {
                                    Utils.logMessage(response.getStatusMessage());
                                    // Clearing every non-null offer first leaves this offer as the
                                    // only one flagged "1". The rebind then hides its set-primary
                                    // button and shows the button on the other rows.
                                    clearPrimaryFlags();
                                    offer.setPrimaryFlag("1");
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    private void clearPrimaryFlags() {
        for (DealOffer o : offers) {
            if (o != null) {
                o.setPrimaryFlag("0");
            }
        }
    }

    /**
     * Builds "label value" with the label and its trailing space in black and the value in dark
     * blue. A null or empty value leaves only the label. Example: ("Discount(%) :", "20") gives
     * "Discount(%) : 20", with "20" in dark blue.
     */
    private void bindLabeledText(TextView view, String label, String value) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // make first portion
        String labelText = label + " ";
        SpannableString labelSpan = new SpannableString(labelText);
        labelSpan.setSpan(new ForegroundColorSpan(view.getResources().getColor(R.color.black)), 0, labelText.length(), 0);
        builder.append(labelSpan);

        if (!TextUtils.isEmpty(value)) {
            SpannableString valueSpan = new SpannableString(value);
            valueSpan.setSpan(new ForegroundColorSpan(view.getResources().getColor(R.color.darkblue)), 0, value.length(), 0);
            builder.append(valueSpan);
        }
        view.setText(builder, TextView.BufferType.SPANNABLE);
    }

    /**
     * A null or empty list clears the held list in place. Any other list is then held by
     * reference.
     */
    public void setOffers(List<DealOffer> list) {
        if (list == null || list.size() == 0) {
            if (offers != null) {
                offers.clear();
                notifyDataSetChanged();
            }
        } else {
            offers = list;
            notifyDataSetChanged();
        }
    }

    /**
     * The dialog cannot be cancelled by back or by a touch outside it. Each button dismisses it
     * before calling the callback, and a null callback only closes it.
     */
    protected void showConfirmDialog(String title, String text, String pTxt, String nTxt, final ApiErrorDialogInterface callback) {
        AlertDialog.Builder adBuilder = new AlertDialog.Builder(MyApplication.getContext());
        adBuilder.setTitle(TextUtils.isEmpty(title) ? "" : title);
        adBuilder.setMessage(text);
        adBuilder.setCancelable(false);
        adBuilder.setPositiveButton(pTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onPositive();
                }
            }
        }).setNegativeButton(nTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onNegative();
                }
            }
        });

        adBuilder.create().show();
    }

}
