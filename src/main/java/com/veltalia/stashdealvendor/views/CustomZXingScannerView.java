package com.veltalia.stashdealvendor.views;

import android.content.Context;

import me.dm7.barcodescanner.core.ViewFinderView;

/**
 * The scan frame drawn over the QR scanner's camera preview.
 */
public class CustomZXingScannerView extends ViewFinderView {

    public CustomZXingScannerView(Context context) {
        super(context);
    }
}
