/*
 * Dialog click handler that opens a store search for PDF viewers through its activity field, which
 * must be set before any click.
 */
package com.veltalia.stashdealvendor.activities;

import android.content.DialogInterface;

class PDFViewerSearchListener implements DialogInterface.OnClickListener {
    PDFUtilityActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openPdfViewerSearch();
    }
}
