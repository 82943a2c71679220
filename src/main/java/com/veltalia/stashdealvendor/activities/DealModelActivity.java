/*
 * Starts a deal flow: the user picks a deal model from a list passed in the intent and captures a
 * featured image, then moves on to AddOffersActivity. Image capture goes through showSourceDialog
 * and the parent's crop step, which calls onImageCropped with the request code; on a match the
 * image is shown and its file stored. onNextButtonClick validates the form, saves the image and
 * the model on MyApplication's deal details, and passes a full-deal-coupon flag derived from the
 * model id.
 */
package com.veltalia.stashdealvendor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.adapters.DealModelListAdapter;
import com.veltalia.stashdealvendor.apiCore.Dealmodeal;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DealModelActivity extends ImageProcessActivity {
    private DealModelListAdapter adapter;
    private RecyclerView modelsRecycler;
    private ImageView cameraButton;
    private ImageView dealImage;
    /**
     * This request code is passed to showSourceDialog and checked in onImageCropped, so crops
     * started with other codes are ignored here.
     */
    private final int imageRequestCode = 645;
    private File featuredImageFile;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_model_main);
        setupContent();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like Back.
        onBackPressed();
        return true;
    }

    private void showModels(List<Dealmodeal> dealmodeals) {
        // The adapter is created on the first call and reused afterwards, with the list swapped
        // and every row refreshed.
        if (adapter == null) {
            adapter = new DealModelListAdapter(dealmodeals);
            modelsRecycler.setAdapter(adapter);
        } else {
            adapter.setModels(dealmodeals);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds views, loads models from the intent and wires the camera button. Views are found
     * before loadModelsFromIntent, which needs modelsRecycler.
     */
    private void bindViews() {
        modelsRecycler = findViewById(R.id.deal_model_list_recycler);
        cameraButton = findViewById(R.id.camera_iv);
        dealImage = findViewById(R.id.deal_image_iv);
        modelsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        loadModelsFromIntent();
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DealModelActivity.this.showSourceDialog(imageRequestCode);
            }
        });
    }

    @Override
    void setupContent() {
        setupToolbar();
        bindViews();
    }

    private void loadModelsFromIntent() {
        Intent currentIntent = getIntent();
        if (currentIntent != null) {
            ArrayList<Dealmodeal> models = currentIntent.getParcelableArrayListExtra("dealmodeal_obj_key");
            if (models != null) {
                showModels(models);
            }
        }
    }

    @Override
    protected void onImageCropped(File croppedImageFile, int requestCode) {
        // The parent's handling runs first for every request code.
        super.onImageCropped(croppedImageFile, requestCode);
        if (requestCode == imageRequestCode) {
            MyApplication.getInstance().loadImageFromFile(R.mipmap.ic_launcher, dealImage, croppedImageFile);
            featuredImageFile = croppedImageFile;

            // The full-size view opens only after a crop has set featuredImageFile, because the
            // click listener is attached here and not in bindViews.
            dealImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = Utils.putObjectExtra(new Intent(DealModelActivity.this, ImageExpandViewActivity.class), featuredImageFile, "image_file_key");
                    startActivity(intent);
                }
            });
        }
    }

    private boolean validateForm() {
        // With no adapter, which happens when the intent carried no model list, the model check is
        // skipped and only the image is required.
        if (adapter != null && adapter.getSelectedModel() == null) {
            // Either failure returns false after Utils.logMessage, so the next screen is not
            // started.
            Utils.logMessage("Please select Category");
            return false;
        } else if (featuredImageFile == null) {
            Utils.logMessage("Please select Featured image ");
            return false;
        }
        return true;
    }

    public void onNextButtonClick(View view) {
        if (validateForm()) {
            MyApplication.getInstance().getDealDetails().setFeaturedImageFile(featuredImageFile);
            // selectedModel is null when no adapter exists, and that null is stored on the deal
            // details.
            Dealmodeal selectedModel = adapter == null ? null : adapter.getSelectedModel();
            MyApplication.getInstance().getDealDetails().setDealModeal(selectedModel);
            Intent intent = new Intent(DealModelActivity.this, AddOffersActivity.class);
            // The flag is true only for a model id equal to "2", compared without regard to case;
            // a null model or an empty id gives false.
            intent.putExtra("is_full_deal_coupon_model", selectedModel != null && !TextUtils.isEmpty(selectedModel.getModelId()) && selectedModel.getModelId().equalsIgnoreCase("2"));
            intent.putExtra("is_from_deal_model", true);
            startActivity(intent);
        }
    }
}
