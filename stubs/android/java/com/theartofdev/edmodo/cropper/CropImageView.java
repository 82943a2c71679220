// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper), which no registry reachable
// here serves. In the library this is the crop view; the app uses only its Guidelines option,
// which is all this stand-in holds (CropImageActivity crops without a view).
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    /** When the crop frame's guidelines are drawn. */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
