/*
 * Shows the File passed under the "image_file_key" intent extra in an image view, with a close
 * control that finishes the screen; an extra that is missing or not a File gets an alert dialog
 * instead.
 */
package com.veltalia.stashdealvendor.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.application.MyApplication;

import java.io.File;

public class ImageExpandViewActivity extends AbstractActivity {


    private void showImage() {

        findViewById(R.id.close_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView expandIv = findViewById(R.id.expand_iv);

        // getObjectExtra comes from AbstractActivity; a missing extra fails the instanceof check
        // and lands in the outer alert.
        Object object = getObjectExtra(getIntent(), "image_file_key");

        if (object != null && object instanceof File) {
            File file = (File) object;

            if (file == null) {
                showDialog("Alert", "Invalid image1.Please try again", true);
            } else {
                MyApplication.getInstance().loadImageFromFile(R.mipmap.ic_launcher, expandIv, file);
            }

        } else {
            showDialog("Alert", "Invalid image.Please try again", true);
        }

    }

    @Override
    void setupContent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_expand_layout_activity);
        showImage();

    }
}
