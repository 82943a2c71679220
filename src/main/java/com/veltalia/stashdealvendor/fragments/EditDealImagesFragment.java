/*
 * Lets a vendor manage a deal's images: it lists them from the server, adds a new one and replaces
 * an existing one. A deal must be set through setDeal before the view appears, because loading,
 * the title and submitting all depend on it. Images are picked through browseImage in the base
 * class and come back through onImageSelected. There the request code decides between storing the
 * file for a later submit and sending a replacement at once. Each successful add or replace
 * reloads the list. On first use that builds the adapter and drag helper; after that it only swaps
 * the data.
 */
package com.veltalia.stashdealvendor.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltalia.stashdealvendor.Mapper.AddDealImageMapper;
import com.veltalia.stashdealvendor.Mapper.DealImagesListMapper;
import com.veltalia.stashdealvendor.Mapper.ReplaceDealImageMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.adapters.DealImagesListAdapter;
import com.veltalia.stashdealvendor.apiCore.Dealimage;
import com.veltalia.stashdealvendor.apiCore.ManageDeal;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.apiResponce.DealImagesListAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.callbacks.ApiErrorDialogInterface;
import com.veltalia.stashdealvendor.helper.OnStartDragListener;
import com.veltalia.stashdealvendor.helper.SimpleItemTouchHelperCallback;
import com.veltalia.stashdealvendor.utils.Utils;
import com.veltalia.stashdealvendor.views.MyTextViewSR;

import java.io.File;
import java.util.List;

public class EditDealImagesFragment extends ImageProcessFragment implements OnStartDragListener {

    private ManageDeal deal;
    private MyTextViewSR submitText;
    private MyTextViewSR browseText;
    private MyTextViewSR fileNameText;
    /**
     * Not read anywhere in this class.
     */
    private boolean pendingUpdate = false;
    private ImageView deleteImage;
    /**
     * Image picked for adding, held until the submit click sends it; it is cleared after a
     * successful add and whenever the views are bound.
     */
    private File selectedFile;
    private DealImagesListAdapter imagesAdapter;
    // Request code for picking a new image; replacements use the image index as request code,
    // so this one is negative and never equals an image index.
    private final int imageRequestCode = -1;
    /**
     * Index of the image awaiting replacement, set from the confirmed index just before browsing;
     * onImageSelected compares the returned request code against it.
     */
    private int replaceIndex = 3;
    /**
     * Created in the constructor and handed to the adapter on first display, so a row can ask for
     * a replace confirmation.
     */
    private DealImageListener replaceListener;
    private MyTextViewSR offerTitleText;
    private ItemTouchHelper itemTouchHelper;
    private SimpleItemTouchHelperCallback touchCallback;

    /**
     * Callback through which a row asks to replace the image at the given index; the index must
     * parse as an integer for the replace to start.
     */
    public interface DealImageListener {

        void onReplaceRequested(String index);
    }

    /**
     * Uploads one new image for the deal, and an empty deal id or a null file stops before any
     * request. Only a status code equal to "1", ignoring case, counts as success: it shows a
     * dialog, clears the picked file and its name label, and reloads the list.
     */
    private void addDealImage(String dealId, File imageFile) {

        if (TextUtils.isEmpty(dealId) || imageFile == null) {

            Utils.logMessage("Invalid deal/image details");
            return;
        }

        AddDealImageMapper dealImageMapper = new AddDealImageMapper(dealId, imageFile);
        dealImageMapper.submit(new AddDealImageMapper.AddDealImageListener() {

            @Override
            public void onResult(AbstractAPIResponse response) {

                if (response == null) {
                    Utils.logMessage(R.string.invalid_service_responce);

                } else if (!response.getStatusCode().equalsIgnoreCase("1")) {
                    Utils.logMessage(response.getStatusMessage());

                } else {
                    Utils.logMessage(response.getStatusMessage());
                    showMessageDialog("Success", response.getStatusMessage(), false);
                    selectedFile = null;
                    fileNameText.setText(null);
                    loadImages();
                }
            }
        });
    }

    /**
     * The first call builds the adapter and attaches it, then wires a touch helper with swiping
     * locked, so rows can be dragged to reorder but not swiped away. Later calls reuse the same
     * adapter and helper and only replace the data.
     */
    private void showImages(List<Dealimage> imagesList) {

        if (imagesAdapter == null) {

            imagesAdapter = new DealImagesListAdapter(imagesList, this, replaceListener);
            recyclerView.setAdapter(imagesAdapter);
            touchCallback = new SimpleItemTouchHelperCallback(imagesAdapter);
            touchCallback.setSwipeLocked(true);
            itemTouchHelper = new ItemTouchHelper(touchCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);

        } else {
            imagesAdapter.replaceImages(imagesList);
        }
    }

    /**
     * Sends the replacement for the image at index; every non-null response's message is logged,
     * and only status "1" reloads the list.
     */
    private void replaceDealImage(String index, File imageFile) {

        ReplaceDealImageMapper replaceMapper = new ReplaceDealImageMapper(index, imageFile);
        replaceMapper.requestReplaceDealImage(new ReplaceDealImageMapper.ReplaceDealImageListener() {
            @Override
            public void onResult(AbstractAPIResponse response) {

                if (response == null) {
                    Utils.logMessage(R.string.invalid_service_responce);

                } else {
                    Utils.logMessage(response.getStatusMessage());

                    if (response.getStatusCode().equalsIgnoreCase("1")) {
                        loadImages();
                    }
                }
            }
        });
    }

    /**
     * Starts with no picked file, so a recreated view has nothing pending to submit.
     */
    private void bindViews(View view) {

        selectedFile = null;
        submitText = view.findViewById(R.id.submit_tv);
        browseText = view.findViewById(R.id.browse_image_tv);
        fileNameText = view.findViewById(R.id.file_name_tv);
        deleteImage = view.findViewById(R.id.delete_iv);
        offerTitleText = view.findViewById(R.id.offer_title_tv);

        // The offer title shows only when a deal was set before the view was created.
        if (deal != null)
            offerTitleText.setText(deal.getOffer());

        deleteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                ((Activity) MyApplication.getContext()).finish();
            }
        });

        initViews(view);

        submitText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A click does nothing until both a deal and a picked file exist, so submitting
                // before browsing is ignored.
                if (deal != null && selectedFile != null)
                    addDealImage(deal.getDealId(), selectedFile);
            }
        });

        browseText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Uses the fixed negative code, so the result lands in the new-image branch of
                // onImageSelected.
                browseImage(imageRequestCode);
            }
        });
    }

    /**
     * Fetches the deal's image list; it runs on resume, on pull-to-refresh and after each
     * successful add or replace. A null response or list only logs. An empty list also only logs,
     * so whatever the adapter already shows stays.
     */
    private void loadImages() {

        if (deal == null || TextUtils.isEmpty(deal.getDealId()))
            return;

        DealImagesListMapper dealImagesMapper = new DealImagesListMapper(deal.getDealId());
        dealImagesMapper.submit(new DealImagesListMapper.DealImagesListener() {

            @Override
            public void onResult(DealImagesListAPI response) {

                if (response == null || response.getDealImages() == null) {
                    Utils.logMessage(R.string.invalid_service_responce);

                } else {

                    if (response.getDealImages().size() == 0)
                        Utils.logMessage("No more order(s) found");
                    else
                        showImages(response.getDealImages());
                }
            }
        });
    }

    /**
     * Reached through the listener handed to the adapter; it relies on itemTouchHelper, which
     * exists only after showImages has built the adapter.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    public void setDeal(ManageDeal deal) {
        this.deal = deal;
    }

    @Override
    protected void onImageSelected(File selectedImageFile, int requestCode) {

        // The base class handles the result first; a null file then stops here with nothing stored
        // or sent.
        super.onImageSelected(selectedImageFile, requestCode);

        if (selectedImageFile == null)
            return;

        // The new-image code only stores the file for a later submit. The replace index sends the
        // replacement at once. For example, confirming on image "2" sets replaceIndex to 2 and
        // calls browseImage(2). The result then arrives with code 2 and sends a replace for "2".
        if (requestCode == imageRequestCode) {

            selectedFile = selectedImageFile;
            fileNameText.setText(selectedImageFile.getName());

        } else if (requestCode == replaceIndex) {
            // The index goes back to the server as its decimal string.
            replaceDealImage("" + replaceIndex, selectedImageFile);
        }
    }

    /**
     * Pull-to-refresh stops the spinner at once, before the request is sent, so the spinner does
     * not track the reload.
     */
    @Override
    protected void loadData() {

        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);

        loadImages();
    }

    /**
     * There is no paging here, so load-more only stops the spinner.
     */
    @Override
    protected void loadMore() {

        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.edit_deal_images_layout, container, false);
        bindViews(view);
        hideKeyboard(view);
        return view;
    }

    /**
     * The replace listener is built in the constructor, so it exists before showImages hands it to
     * the adapter.
     */
    public EditDealImagesFragment() {

        replaceListener = new DealImageListener() {

            @Override
            public void onReplaceRequested(final String index) {
                showButtonsDialog("Replace Image", "Are you sure you want to replace this image?",
                        "Yes", "No", new ApiErrorDialogInterface() {

                    @Override
                    public void onPositive() {

                        try {
                            // Only a confirmed Yes records the index and opens the picker; an
                            // index that doesn't parse is swallowed and nothing happens.
                            replaceIndex = Integer.parseInt(index);
                            browseImage(replaceIndex);

                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onNegative() {

                    }
                });
            }
        };
    }

    /**
     * Reloads on every resume, so the list refreshes each time this screen comes back to the
     * front.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadImages();
    }
}
