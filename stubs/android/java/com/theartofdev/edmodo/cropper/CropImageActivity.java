// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper), which no registry reachable
// here serves. The crop screen, without a screen: on create it loads the source image (content or
// file uri, turned upright from its EXIF orientation), cuts out the largest centred region with the
// requested aspect ratio (the whole image when the ratio is not fixed), enlarges it to the minimum
// result size when smaller, writes it (PNG for a .png output, else JPEG) to the output uri or a
// cache file, and finishes with RESULT_OK, or CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE and the error.
// The result travels as CropImage.ActivityResult in the result Intent. The library's own screen
// lets a person move the crop frame first; this one always takes the centred frame.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    /** Longest side the source is decoded at, to keep memory in bounds. */
    private static final int MAX_DECODE_SIDE = 4096;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
        Bundle options = intent.getBundleExtra(CropImage.EXTRA_OPTIONS);
        if (options == null) {
            options = new Bundle();
        }
        CropImage.ActivityResult result;
        int resultCode;
        try {
            if (source == null) {
                throw new IllegalArgumentException("No image to crop");
            }
            Bitmap cropped = crop(decode(source), options);
            Uri output = options.getParcelable(CropImage.OPT_OUTPUT_URI);
            if (output == null) {
                output = Uri.fromFile(File.createTempFile("cropped", ".jpg", getCacheDir()));
            }
            write(cropped, output);
            result = new CropImage.ActivityResult(output, null);
            resultCode = RESULT_OK;
        } catch (Exception | OutOfMemoryError e) {
            result = new CropImage.ActivityResult(null, e instanceof Exception ? (Exception) e : new IOException(e));
            resultCode = CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE;
        }
        Intent data = new Intent();
        data.putExtra(CropImage.EXTRA_RESULT, result);
        setResult(resultCode, data);
        finish();
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (bounds.outWidth / decode.inSampleSize > MAX_DECODE_SIDE
                || bounds.outHeight / decode.inSampleSize > MAX_DECODE_SIDE) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = open(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, decode);
        }
        if (bitmap == null) {
            throw new IOException("Not a readable image: " + uri);
        }
        int degrees = exifRotation(uri);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /** Clockwise degrees that turn the stored image upright; 0 when unknown. */
    private int exifRotation(Uri uri) {
        try {
            ExifInterface exif;
            if ("file".equals(uri.getScheme())) {
                exif = new ExifInterface(uri.getPath());
            } else if (Build.VERSION.SDK_INT >= 24) {
                try (InputStream in = open(uri)) {
                    exif = new ExifInterface(in);
                }
            } else {
                return 0;
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private static Bitmap crop(Bitmap bitmap, Bundle options) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (options.getBoolean(CropImage.OPT_FIX_ASPECT)) {
            long ratioX = options.getInt(CropImage.OPT_ASPECT_X, 1);
            long ratioY = options.getInt(CropImage.OPT_ASPECT_Y, 1);
            if (width * ratioY > height * ratioX) {
                cropWidth = (int) Math.max(1, height * ratioX / ratioY);
            } else {
                cropHeight = (int) Math.max(1, width * ratioY / ratioX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
        int minWidth = options.getInt(CropImage.OPT_MIN_RESULT_W, 0);
        int minHeight = options.getInt(CropImage.OPT_MIN_RESULT_H, 0);
        if (cropWidth < minWidth || cropHeight < minHeight) {
            float scale = Math.max(minWidth / (float) cropWidth, minHeight / (float) cropHeight);
            cropped = Bitmap.createScaledBitmap(cropped, (int) Math.ceil(cropWidth * scale),
                    (int) Math.ceil(cropHeight * scale), true);
        }
        return cropped;
    }

    private void write(Bitmap bitmap, Uri output) throws IOException {
        String path = output.getPath();
        boolean png = path != null && path.toLowerCase().endsWith(".png");
        try (OutputStream out = "file".equals(output.getScheme())
                ? new FileOutputStream(output.getPath())
                : getContentResolver().openOutputStream(output)) {
            if (out == null) {
                throw new FileNotFoundException("Cannot write " + output);
            }
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Could not encode the cropped image");
            }
        }
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("Cannot read " + uri);
        }
        return in;
    }
}
