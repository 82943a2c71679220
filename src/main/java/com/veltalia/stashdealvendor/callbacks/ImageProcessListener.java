/*
 * Receives a processed image file plus the caller's request code.
 */
package com.veltalia.stashdealvendor.callbacks;

import java.io.File;

public interface ImageProcessListener {
    public void onImageProcessed(File file, int requestCode);
}
