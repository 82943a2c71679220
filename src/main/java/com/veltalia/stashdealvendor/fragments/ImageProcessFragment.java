package com.veltalia.stashdealvendor.fragments;

import com.veltalia.stashdealvendor.activities.ImageProcessActivity;
import com.veltalia.stashdealvendor.callbacks.ImageProcessListener;

import java.io.File;

/**
 * Base for list screens that pick an image. Picking and cropping run in the hosting
 * ImageProcessActivity, so the host must be one; the cropped file comes back to onImageSelected.
 */
public abstract class ImageProcessFragment extends SwipedRecyclerViewFragment {

    /**
     * The caller's code for the pick in progress, handed back with the file. It is kept here and
     * never used as an Android request code, so any int, for example an image id, is allowed.
     */
    private int browseRequestCode;

    /**
     * Offers camera or gallery, then crop. The result arrives in onImageSelected with this code.
     */
    protected void browseImage(int requestCode) {
        browseRequestCode = requestCode;
        ImageProcessActivity activity = (ImageProcessActivity) getActivity();
        activity.setImageProcessListener(new ImageProcessListener() {
            @Override
            public void onImageProcessed(File file, int code) {
                onImageSelected(file, browseRequestCode);
            }
        });
        activity.showSourceDialog(requestCode);
    }

    /**
     * Receives the cropped file and the code given to browseImage. The base does nothing.
     */
    protected void onImageSelected(File file, int requestCode) {
    }
}
