/*
 * Base for activities that fetch an invoice PDF, store it and show it. downloadInvoice checks the
 * URL and asks InvoiceDownloaderMapper for the body. saveInvoicePdf streams the body into a
 * timestamped file in a "ShopPerks" folder on external storage. The saved file then goes to an
 * installed PDF viewer, or, when none exists, a dialog offers to open the URL in WebviewActivity.
 * Request code 8456 is used for write permission and 6534 for read permission, and
 * onActivityResult finishes the activity when the matching permission is still not held.
 */
package com.veltalia.stashdealvendor.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.squareup.okhttp.ResponseBody;
import com.veltalia.stashdealvendor.Mapper.InvoiceDownloaderMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The abstract activity for PDF downloading
 */
abstract class PDFUtilityActivity extends AbstractActivity {

    /**
     * Returns the written file, or null when writing failed. No file is made when
     * requestPermissionIfNeeded returns false.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private File saveInvoicePdf(ResponseBody body) {
        File voucherFile = null;
        try {
            if (!hasStoragePermission()) {
                showDialog("Alert", "Read/Write SD card permission missing", false);
            } else if (requestPermissionIfNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE, 8456)) {
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                File folder = new File(extStorageDirectory, "ShopPerks");
                // The result is ignored, and an existing folder is simply reused.
                folder.mkdir();
                Date date = new Date();
                String strDateFormat = "yyyyMMdd_HH_mm_ss";
                SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
                // The file name has the current time down to the second, so two saves within the
                // same second use the same name.
                String formattedDate = sdf.format(date);
                voucherFile = new File(folder, formattedDate + ".pdf");

                try {
                    // createNewFile returns false for an existing file, which is ignored. The
                    // FileOutputStream below then overwrites that file.
                    voucherFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Uses the same request code 8456 that onActivityResult checks.
                    requestPermissionIfNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE, 8456);
                    return null;
                }
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    // The body is copied in 4096-byte chunks until read returns -1. For example, a
                    // 10000-byte body takes reads of 4096, 4096 and 1808 bytes.
                    byte[] fileReader = new byte[4096];
                    inputStream = body.byteStream();
                    outputStream = new FileOutputStream(voucherFile);

                    while (true) {
                        int read = inputStream.read(fileReader);

                        if (read == -1) {
                            break;
                        }
                        outputStream.write(fileReader, 0, read);
                    }
                    outputStream.flush();
                } catch (IOException e) {
                    voucherFile = null;
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }
        } catch (IOException e) {
            voucherFile = null;
        }
        return voucherFile;
    }

    /**
     * Opens the file in an external viewer, through the app's FileProvider from Android 7 on (a
     * file URI before), then finishes this activity.
     */
    private void openPdf(File invoiceFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Utils.isNougatOrLater() ?
                FileProvider.getUriForFile(this, "com.jalnorix.stashdealvendor.provider", invoiceFile)
                : Uri.fromFile(invoiceFile), "application/pdf");
        // Lets the viewer read the file through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        MyApplication.getContext().startActivity(intent);
        // The activity is finished once the viewer has been launched.
        finish();
    }

    /**
     * A null URL does nothing. Otherwise the URL is passed to WebviewActivity under the
     * "WebviewActivity_url_key" extra.
     */
    private void openWebpage(String pdfURLAddress) {
        if (pdfURLAddress != null) {
            Intent webPage = new Intent(MyApplication.getContext(), WebviewActivity.class);
            webPage.putExtra("WebviewActivity_url_key", pdfURLAddress);
            startActivity(webPage);
        }
    }

    private void showInstallPdfViewerAlert() {
        showDialog(Utils.getStringResource(R.string.alert_label), Utils.getStringResource(R.string.please_install_an_app_to_view_pdf_file), false);
    }

    /**
     * Called from PDFViewerSearchListener to open a store search for PDF viewers.
     */
    void openPdfViewerSearch() {
        Intent intent = pdfViewerSearchIntent();
        MyApplication.getContext().startActivity(intent);
    }

    private boolean isPdfViewerInstalled() {
        PackageManager manager = MyApplication.getContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("application/pdf");
        // The result is true when at least one activity can handle ACTION_VIEW for the
        // "application/pdf" type as a default choice.
        return manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    private Intent pdfViewerSearchIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:pdf viewer"));
        // FLAG_ACTIVITY_NEW_TASK is needed because this intent is started from the application
        // context, which is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Opens the file only if a PDF viewer exists. Otherwise showInstallPdfViewerAlert shows the
     * install-a-viewer alert.
     */
    public void viewPdf(File pdfFile) {
        if (!hasStoragePermission()) {
            showDialog("Alert", "Read/Write SD card permission missing", false);
        } else if (isPdfViewerInstalled()) {
            // Request code 6534 is the read-permission code that onActivityResult checks.
            if (requestPermissionIfNeeded(Manifest.permission.READ_EXTERNAL_STORAGE, 6534)) {
                openPdf(pdfFile);
            }
        } else {
            showInstallPdfViewerAlert();
        }
    }

    protected void showAlertDialog(String title, String messge, final String pdfURLAddress) {
        // The dialog cannot be cancelled, so the user must choose either OK, which opens the URL
        // in WebviewActivity, or Cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getContext());
        builder.setTitle(title);
        builder.setMessage(messge);
        builder.setCancelable(false);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openWebpage(pdfURLAddress);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * An empty or null URL stops here with an alert, and nothing is requested.
     */
    protected void downloadInvoice(final String url) {
        if (TextUtils.isEmpty(url)) {
            showDialog("Alert", "URL is invalid", false);
        } else {
            InvoiceDownloaderMapper mapper = new InvoiceDownloaderMapper(url);
            mapper.requestInvoice(new InvoiceDownloaderMapper.ViewInvoiceListener() {
                @Override
                public void onInvoiceLoaded(ResponseBody body) {
                    if (body == null) {
                        showDialog("Download Error", "Unable to get PDF file from server", false);
                    } else {
                        File pdfFile = saveInvoicePdf(body);
                        // A null file gives no further message, whether the save failed or
                        // permission was not granted.
                        if (pdfFile != null) {
                            showMessage("Successfully downloaded voucher");
                            // The viewer check is repeated here, so viewPdf is reached only when a
                            // viewer exists. With no viewer, the original URL is offered as a web
                            // page instead.
                            if (!isPdfViewerInstalled()) {
                                showAlertDialog(Utils.getStringResource(R.string.alert_label), "PDF viewer app not available in your device, Do you want open in webpage. ", url);
                            } else {
                                viewPdf(pdfFile);
                            }
                        }
                    }
                }
            });
        }
    }

    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {

            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 8456 pairs with write permission and 6534 with read permission. The activity
        // finishes if the permission for the returned code is still missing.
        if (requestCode == 8456 && !hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            finish();
        }

        if (requestCode == 6534 && !hasPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            finish();
        }
    }
}
