/*
 * Shows a deal's images as reorderable rows that the vendor can feature, delete or ask to replace,
 * and keeps the server in step with each change. Each row's listeners call the server through
 * mapper objects. They change the local lists only after a response with status code "1" arrives,
 * and then rebind the rows. Dragging happens in three steps. A touch on the handle asks the drag
 * listener to start, onItemMove moves rows on screen and records where the drag began, and
 * onItemClear applies the move to both lists and sends the full order.
 */
package com.veltalia.stashdealvendor.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.veltalia.stashdealvendor.Mapper.DeleteDealImageMapper;
import com.veltalia.stashdealvendor.Mapper.SetFeaturedImageMapper;
import com.veltalia.stashdealvendor.Mapper.UpdateDealOrderMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiCore.Dealimage;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.callbacks.ApiErrorDialogInterface;
import com.veltalia.stashdealvendor.fragments.EditDealImagesFragment;
import com.veltalia.stashdealvendor.helper.ItemTouchHelperAdapter;
import com.veltalia.stashdealvendor.helper.OnStartDragListener;
import com.veltalia.stashdealvendor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DealImagesListAdapter extends RecyclerView.Adapter implements ItemTouchHelperAdapter {
    /**
     * NO_POSITION means no drag is in progress. The first onItemMove of a drag sets it, and
     * onItemClear resets it after the order is sent.
     */
    int dragFromPosition = RecyclerView.NO_POSITION;
    /**
     * Held by reference, not copied, so removals and moves made here also change the caller's
     * list. getItemCount and binding both read it.
     */
    private List<Dealimage> dealImages;
    private LayoutInflater inflater;
    private final OnStartDragListener dragStartListener;
    private final EditDealImagesFragment.DealImageListener imageListener;
    /**
     * A separate list holding the same images in the same order. It is moved and pruned together
     * with dealImages and is read only to build the order string in onItemClear. It is rebuilt
     * whenever the rows are replaced.
     */
    private ArrayList<Dealimage> orderedImages;

    public DealImagesListAdapter(List<Dealimage> dealImages, OnStartDragListener dragStartListener, EditDealImagesFragment.DealImageListener imageListener) {
        this.dragStartListener = dragStartListener;
        this.imageListener = imageListener;
        this.dealImages = dealImages;
        orderedImages = new ArrayList<>();
        orderedImages.addAll(dealImages);
        inflater = (LayoutInflater) MyApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDealImageHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindDealImageHolder((DealImageHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return dealImages.size();
    }

    /**
     * Swipe-to-dismiss does nothing here; rows are removed only through the delete icon after the
     * server confirms.
     */
    @Override
    public void onItemDismiss(int position) {

    }

    public DealImageHolder createDealImageHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.edit_image_single_layout, parent, false);
        return new DealImageHolder(view);
    }

    public void bindDealImageHolder(DealImageHolder holder, final int position) {
        holder.bindImage(dealImages.get(position));
    }

    public class DealImageHolder extends RecyclerView.ViewHolder {
        public final ImageView handleView;
        private ImageView imageView;
        private RadioButton featuredRadio;
        private ImageView actionView;
        private LinearLayout container;

        public DealImageHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image_iv);
            featuredRadio = view.findViewById(R.id.featured_rb);
            actionView = view.findViewById(R.id.actiion_iv);
            featuredRadio.setChecked(false);
            handleView = view.findViewById(R.id.handle_iv);
            container = view.findViewById(R.id.image_linear1);

            // The drag starts on the press itself, not on a long press, and only while a network
            // is available, because the new order is sent as soon as the drag ends. Returning
            // false leaves the touch event unconsumed.
            handleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN && Utils.isNetworkAvailable(MyApplication.getContext())) {
                        dragStartListener.onStartDrag(DealImageHolder.this);
                    }
                    return false;
                }
            });
        }

        public void bindImage(final Dealimage image) {
            if (image != null) {
                MyApplication.getInstance().loadImageFromUrl(R.mipmap.ic_launcher, imageView, image.getFilename());
                // The delete icon is shown first because a recycled holder may still carry the
                // INVISIBLE state set for a featured image.
                actionView.setVisibility(View.VISIBLE);
                // A cover value of "1" marks the featured image, and its delete icon is hidden, so
                // the featured image cannot be deleted from its own row.
                if (image.getCover().equalsIgnoreCase("1")) {
                    featuredRadio.setChecked(true);
                    actionView.setVisibility(View.INVISIBLE);
                } else {
                    featuredRadio.setChecked(false);
                }
                // An approval of "0", "1" or "2" gives an orange, green or red row. An empty or
                // any other value leaves the background as it was.
                if (!TextUtils.isEmpty(image.getApproved()) && image.getApproved().equalsIgnoreCase("0")) {
                    setRowColor(container, R.color.orange_bg);
                } else if (!TextUtils.isEmpty(image.getApproved()) && image.getApproved().equalsIgnoreCase("1")) {
                    setRowColor(container, R.color.green_bg);
                } else if (!TextUtils.isEmpty(image.getApproved()) && image.getApproved().equalsIgnoreCase("2")) {
                    setRowColor(container, R.color.red_bg);
                }
                // A long press hands the image id to the fragment's listener. Returning true stops
                // the press from also counting as a click.
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (imageListener != null) {
                            imageListener.onReplaceRequested(image.getImageId());
                        }
                        return true;
                    }
                });
                featuredRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes this click listener along so that setFeaturedImage can detach it
                        // and put it back while reverting the radio.
                        setFeaturedImage(image, featuredRadio, this);
                    }
                });
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmDialog("Alert", "Are you sure to delete image?", "Yes", "No", new ApiErrorDialogInterface() {
                            @Override
                            public void onPositive() {
                                // The image is removed only after confirmation and a server answer
                                // with status "1". A null or any other response is only logged,
                                // and the row stays.
                                new DeleteDealImageMapper(image.getImageId()).submit(new DeleteDealImageMapper.DeleteDealImageListener() {
                                    @Override
                                    public void onResult(AbstractAPIResponse response) {
                                        if (response == null) {
                                            Utils.logMessage("Unable to delete deal image.");
                                        } else if (!response.getStatusCode().equalsIgnoreCase("1")) {
                                            Utils.logMessage(response.getStatusMessage());
                                        } else {
                                            dealImages.remove(image);
                                            // Removed from orderedImages by index, which is found
                                            // through Dealimage's equals. An image that is not
                                            // found there is skipped.
                                            int index = orderedImages.indexOf(image);
                                            if (index != -1) {
                                                orderedImages.remove(index);
                                            }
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
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or by a touch outside it, so it closes only through
     * its two buttons. Each button dismisses it before calling the callback, and a null callback
     * just closes it.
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

    /**
     * API 23 and above use the getColor overload that takes a theme, passed here as null. Older
     * versions use the single-argument form.
     */
    private void setRowColor(LinearLayout container, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container.setBackgroundColor(MyApplication.getContext().getResources().getColor(color, null));
        } else {
            container.setBackgroundColor(MyApplication.getContext().getResources().getColor(color));
        }
    }

    /**
     * The radio shows as checked as soon as it is tapped. On a null or non-"1" response it is
     * unchecked again, with its click listener removed during setChecked and then restored. On
     * success, every non-null image's cover becomes "0" and this image's becomes "1". The full
     * rebind then moves the checked radio and the hidden delete icon to this image.
     */
    private void setFeaturedImage(Dealimage image, final RadioButton radio, final View.OnClickListener clickListener) {
        new SetFeaturedImageMapper(image.getImageId()).requestSetFeaturedImage(new SetFeaturedImageMapper.SetFeaturedImageListener() {
            @Override
            public void onResult(AbstractAPIResponse response) {
                if (response == null) {
                    Utils.logMessage("Unable to set Featured deal image.");
                    radio.setOnClickListener(null);
                    radio.setChecked(false);
                    radio.setOnClickListener(clickListener);
                } else if (!response.getStatusCode().equalsIgnoreCase("1")) {
                    Utils.logMessage(response.getStatusMessage());
                    radio.setOnClickListener(null);
                    radio.setChecked(false);
                    radio.setOnClickListener(clickListener);
                } else {
                    for (Dealimage d : dealImages) {
                        if (d != null) {
                            d.setCover("0");
                        }
                    }
                    image.setCover("1");
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * A null or empty list clears the current list in place and keeps the same list object. Any
     * other list replaces it by reference. Either way, orderedImages is rebuilt to match.
     */
    public void replaceImages(List<Dealimage> list) {
        if (list == null || list.size() == 0) {
            if (dealImages != null) {
                dealImages.clear();
                orderedImages = new ArrayList<>();
                notifyDataSetChanged();
            }
        } else {
            dealImages = list;
            orderedImages = new ArrayList<>();
            orderedImages.addAll(dealImages);
            notifyDataSetChanged();
        }
    }

    /**
     * Called many times as the dragged row passes others. Only the first call of a drag records
     * its start, so dragFromPosition keeps the original position while the rows move on screen.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
        if (dragFromPosition == RecyclerView.NO_POSITION) {
            dragFromPosition = fromPosition;
        }
        return true;
    }

    /**
     * Moves the dragged image from the drag's start to its end in both lists, as the rows show
     * it, then sends the whole order. Example: [A(11), B(12), C(13)] dragged from 0 to 2 becomes
     * [B, C, A] and sends "12:0,13:1,11:2,".
     */
    @Override
    public void onItemClear(int toPosition) {
        // Nothing is sent if no move was recorded or toPosition is NO_POSITION.
        if (dragFromPosition != RecyclerView.NO_POSITION && toPosition != RecyclerView.NO_POSITION && (dragFromPosition < orderedImages.size() && toPosition < orderedImages.size())) {
            // The same remove-then-insert is applied to both lists, so both keep the order the
            // rows now show.
            orderedImages.add(toPosition, orderedImages.remove(dragFromPosition));
            dealImages.add(toPosition, dealImages.remove(dragFromPosition));
            // Order string sent to the server: "imageId:position," for each image
            StringBuilder sb = new StringBuilder("");
            int i = 0;
            for (Dealimage d : orderedImages) {
                // Null images are skipped and the counter advances only for images that are
                // written, so the positions stay consecutive from 0.
                if (d != null) {
                    sb.append(d.getImageId() + ":" + i + ",");
                    i++;
                }
            }
            sendImageOrder(sb.toString(), dragFromPosition, toPosition);
            // Reset after sending so that the next drag records a fresh start.
            dragFromPosition = RecyclerView.NO_POSITION;
        }
    }

    /**
     * The positions are passed as parameters, so the callback still has them after the field is
     * reset. A null response is logged and notifies the same move again. A non-"1" status is only
     * logged. In both cases the lists keep the new order.
     */
    private void sendImageOrder(String imageOrder, final int dragFromPosition, final int toPosition) {
        new UpdateDealOrderMapper(imageOrder).requestUpdateDealOrder(new UpdateDealOrderMapper.UpdateDealOrderListener() {
            @Override
            public void onResult(AbstractAPIResponse response) {
                if (response == null) {
                    Utils.logMessage("Unable to update deal images order.");
                    notifyItemMoved(dragFromPosition, toPosition);
                } else if (!response.getStatusCode().equalsIgnoreCase("1")) {
                    Utils.logMessage(response.getStatusMessage());
                }
            }
        });
    }
}
