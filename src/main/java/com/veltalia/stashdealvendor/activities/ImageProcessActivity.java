/*
 * Base activity that gets an image from the camera or gallery, crops it with the cropper library
 * and hands the cropped file to a listener, or lets the user pick a PDF that goes to
 * onPdfSelected. A subclass calls showSourceDialog or a start method with its own request code;
 * that code is stored in requestCode, kept across recreation, and passed back with the file. Each
 * launcher checks the storage and camera permissions first and otherwise requests them. Results
 * come through onActivityResult, which checks permissions again and routes OK results by internal
 * code in handleResult; camera and gallery images go on to cropImage, whose output reaches
 * onImageCropped.
 */
package com.veltalia.stashdealvendor.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.callbacks.ImageProcessListener;
import com.veltalia.stashdealvendor.utils.Constants;
import com.veltalia.stashdealvendor.utils.FileUtils;
import com.veltalia.stashdealvendor.utils.Utils;

import java.io.File;
import java.io.IOException;

public abstract class ImageProcessActivity extends AbstractActivity {


    /**
     * The subclass's own code for the current pick, passed back with the result; -1 until a start
     * method sets it.
     */
    int requestCode = -1;

    /**
     * cameraFile receives the camera photo, and croppedFile receives the cropper's output or the
     * chosen PDF.
     */
    private File croppedFile, cameraFile;
    /**
     * False by default, which fixes crops at 2:1; true lets the crop box take any shape.
     */
    private boolean freeAspect;
    private ImageProcessListener listener;

    /**
     * Internal codes for startActivityForResult, kept apart from the caller's requestCode; they
     * also serve as case labels in handleResult.
     */
    private final int cameraRequestCode = 1111;
    private final int galleryRequestCode = 2222;
    private final int pdfRequestCode = 3333;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera and crop screens may outlive this activity; their files and the caller's
        // code come back here before their results.
        if (savedInstanceState != null) {
            croppedFile = (File) savedInstanceState.getSerializable("cropped_file");
            cameraFile = (File) savedInstanceState.getSerializable("camera_file");
            requestCode = savedInstanceState.getInt("image_request_code", -1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cropped_file", croppedFile);
        outState.putSerializable("camera_file", cameraFile);
        outState.putInt("image_request_code", requestCode);
    }

    /**
     * Reached only with RESULT_OK. The requestCode parameter is the internal activity code, while
     * this.requestCode is the caller's code passed on with the file.
     */
    private void handleResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case cameraRequestCode: {
                // The photo file was created empty before the camera launched, so it exists here
                // even if the camera wrote nothing.
                if (cameraFile != null && cameraFile.exists()) {
                    try {
                        if (!cameraFile.exists()) {
                            try {
                                cameraFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        cropImage(Uri.fromFile(cameraFile));
                    } catch (ActivityNotFoundException e) {
                        Utils.showToast(R.string.sorry_your_device_doesnot_support_the_crop_action);
                    }
                }

                break;
            }
            case galleryRequestCode: {

                // The picked image's URI goes straight to the cropper, without a local copy.
                Uri selectedImage = data.getData();
                cropImage(selectedImage);

                Log.v("", "selected Image: " + selectedImage);


                break;
            }
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);

                // croppedFile is assigned in cropImage, which must have run before a crop result
                // arrives (kept across a recreation by onSaveInstanceState).
                if (!croppedFile.exists()) {
                    try {
                        croppedFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (resultCode == RESULT_OK) {
                    // The result file is croppedFile, the output URI given in cropImage, not
                    // anything read from result.
                    onImageCropped(croppedFile, this.requestCode);

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    result.getError();
                    Utils.showToast(R.string.image_crop_error);
                }
                break;
            }
            case pdfRequestCode: {
                if (resultCode == RESULT_OK) {
                    try {
                        // The picked document's path becomes a File that reuses croppedFile; any
                        // exception is only printed and no callback follows.
                        String pdfPath = FileUtils.getFilePath(MyApplication.getContext(), data.getData());

                        if (pdfPath == null) {
                            Utils.showToast("Invalid file,Please try again");
                        } else {
                            croppedFile = new File(pdfPath);
                            onPdfSelected(croppedFile, this.requestCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;


            }

        }
    }

    private void cropImage(Uri selectedImage) {
        // Names built from the millisecond clock keep successive crops from overwriting each other
        // unless two start in the same millisecond.
        croppedFile = new File(getImageDirectory(), System.currentTimeMillis() + ".jpg");

        if (!croppedFile.exists()) {
            try {
                croppedFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Both crop modes need a window and a result of at least 150 by 150 pixels; this mode also
        // fixes the ratio at 2:1, for example 300 by 150.
        if (!freeAspect) {
            CropImage.activity(selectedImage)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(2, 1)
                    .setMinCropWindowSize(150, 150)
                    .setMinCropResultSize(150, 150)
                    .setOutputUri(Uri.fromFile(croppedFile))
                    .start(ImageProcessActivity.this);
        } else {
            CropImage.activity(selectedImage)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setMinCropWindowSize(150, 150)
                    .setMinCropResultSize(150, 150)
                    .setFixAspectRatio(false)
                    .setOutputUri(Uri.fromFile(croppedFile))
                    .start(ImageProcessActivity.this);
        }
    }

    private void launchCamera() {

        if (!checkPermissions()) {

            Utils.showToast("Please try again");

        } else if (isExternalStorageWritable()) {
            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


            cameraFile = new File(getImageDirectory(), System.currentTimeMillis() + ".jpg");
            if (!cameraFile.exists()) {
                try {
                    cameraFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            takePicture.putExtra(MediaStore.EXTRA_OUTPUT,
                    Utils.isNougatOrLater() ?
                            FileProvider.getUriForFile(MyApplication.getContext(), "com.jalnorix.stashdealvendor.provider", cameraFile)
                            : Uri.fromFile(cameraFile));
            // Lets the camera app read and write the content URI it is given.
            takePicture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takePicture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(takePicture, cameraRequestCode);

        } else {
            Utils.showToast(R.string.you_need_to_insert_sd_card);
        }
    }

    private boolean isExternalStorageWritable() {
        // Needs both the storage permission and mounted external storage; otherwise launchCamera
        // shows the insert-SD-card toast.
        return ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private File getImageDirectory() {
        // A brand-named folder at the external storage root; it is returned whether or not mkdirs
        // succeeds.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + Constants.brand);
        if (!file.exists()) {
            if (!file.mkdirs()) {

            }
        }
        return file;
    }

    /**
     * Requests the missing permissions with code 8364, in one request (a second one would be
     * dropped while the first is pending), and returns false if either is missing. The cast needs
     * MyApplication.getContext() to be an AbstractActivity.
     */
    private boolean checkPermissions() {
        boolean hasPermissions = true;

        if (ActivityCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            hasPermissions = false;
            int REQUEST_PERMISSION_WRITE_STORAGE = 8364;


            Log.v("Permission", Manifest.permission.WRITE_EXTERNAL_STORAGE + "  Permission is revoked");
            ActivityCompat.requestPermissions((AbstractActivity) MyApplication.getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSION_WRITE_STORAGE);

        }
        if (ActivityCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            int REQUEST_PERMISSION_CAMERA_STORAGE = 8364;

            Log.v("Permission", Manifest.permission.CAMERA + "  Permission is revoked");
            // With storage missing too, the camera was asked for along with it above.
            if (hasPermissions) {
                ActivityCompat.requestPermissions((AbstractActivity) MyApplication.getContext(), new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA_STORAGE);
            }
            hasPermissions = false;
        }
        return hasPermissions;

    }

    /**
     * Without a listener, cropped images go nowhere unless a subclass overrides onImageCropped.
     */
    public void setImageProcessListener(ImageProcessListener listener) {
        this.listener = listener;
    }

    protected void onImageCropped(File croppedFile, int requestCode) {
        if (this.listener != null) {
            listener.onImageProcessed(croppedFile, requestCode);
        }
    }

    /**
     * Empty hook; a subclass that offers PDF picks overrides it to receive the file and the
     * caller's code.
     */
    protected void onPdfSelected(File croppedFile, int requestCode) {

    }

    /**
     * The caller's code is stored before the check so it is in place when the result returns; if
     * permissions are missing the pick does not start, and the user must choose again after
     * granting.
     */
    protected void startGallery(int requestCode) {
        this.requestCode = requestCode;
        if (checkPermissions()) {
            launchGallery();
        } else {
            ActivityCompat.requestPermissions((AbstractActivity) MyApplication.getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 8364);
        }
    }

    protected void startCamera(int requestCode) {
        this.requestCode = requestCode;
        if (checkPermissions()) {
            launchCamera();
        } else {
            MyApplication.getContext();
            ActivityCompat.requestPermissions((AbstractActivity) MyApplication.getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 8364);
        }
    }

    /**
     * Choice 0 starts the camera and 1 the gallery, both with the same caller code; the dialog is
     * built on MyApplication.getContext().
     */
    public void showSourceDialog(final int requestCode) {

        final CharSequence[] items = {"Camera", "Gallery"};


        AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getContext());
        builder.setTitle("Select");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0: {
                        startCamera(requestCode);
                        break;
                    }
                    case 1: {
                        startGallery(requestCode);
                        break;
                    }
                    case 2: {
                        startPdfPicker(requestCode);

                        break;
                    }
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    protected void startPdfPicker(int requestCode) {
        this.requestCode = requestCode;
        if (checkPermissions()) {

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Limited to the PDF MIME type; the result arrives under pdfRequestCode.
            intent.setType("application/pdf");
            startActivityForResult(intent, pdfRequestCode);
        } else {
            ActivityCompat.requestPermissions((AbstractActivity) MyApplication.getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 8364);
        }
    }

    protected void launchGallery() {


        if (!checkPermissions()) {
            Utils.showToast("Please try again");
        } else {

            // Picks from images only; the chosen URI comes back in the result's data.
            Intent pickPhoto = new Intent(Intent.ACTION_PICK);
            pickPhoto.setType("image/*");
            startActivityForResult(pickPhoto, galleryRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are handled only while the permissions are granted, and the check itself
        // requests any that are missing. Results that are not OK are only logged, and codes with
        // no case in handleResult pass through its switch untouched.
        if (checkPermissions()) {
            if (resultCode == RESULT_OK) {
                handleResult(requestCode, resultCode, data);

            } else {
                Log.v("", "OnActivityResult: " + resultCode);
            }

        }


    }
}
