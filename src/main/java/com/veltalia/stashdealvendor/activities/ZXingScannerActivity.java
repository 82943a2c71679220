/*
 * Scans a QR code with the camera and hands it back to the caller. setupContent does its work only
 * once camera permission is held: it adds a scanner view, limited to QR codes, to the linear
 * layout and starts the camera, or finishes with a toast when the device has no camera. Without
 * permission it requests it instead, and onRequestPermissionsResult either reruns setupContent on
 * grant or shows a retry or Settings dialog on denial. handleResult puts the text and format into
 * the result intent and finishes, while onStop, onRestart and onDestroy release and retake the
 * camera around this.
 */
package com.veltalia.stashdealvendor.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;
import com.veltalia.stashdealvendor.views.CustomZXingScannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ZXingScannerActivity extends AbstractActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView scannerView;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; because
     * it is a final field with a constant value, it can be used as a case label there.
     */
    final int cameraRequestCode = 153;

    /**
     * Both buttons share one listener, which tells them apart by its which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    private void showMessageDialog(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(MyApplication.getContext())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Returns true only when the camera permission is already held. Otherwise it starts the system
     * request and returns false, so the caller stops and the outcome arrives later in
     * onRequestPermissionsResult.
     */
    private boolean checkCameraPermission() {
        boolean isPermissionAvailable = true;
        String[] requiredPermissions = new String[]{Manifest.permission.CAMERA};
        if (!Utils.hasPermissions(this, requiredPermissions)) {
            ActivityCompat.requestPermissions(this, requiredPermissions, cameraRequestCode);
            isPermissionAvailable = false;
        }
        return isPermissionAvailable;
    }

    /**
     * Shown when camera access can no longer be asked for in the app. The dialog is not
     * cancelable, so the user must pick Settings, which opens this app's details page, or Cancel,
     * which finishes the screen.
     */
    private void showPermissionSettingsDialog() {
        new AlertDialog.Builder(MyApplication.getContext()).
                setTitle("Permissions Required").
                setMessage("You have forcefully denied some of the required permissions " +
                        "for this action. Please open settings, go to permissions and allow them.").
                setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", MyApplication.getContext().getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).
                setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).
                setCancelable(false).
                create().
                show();
    }

    /**
     * Limiting the list to one format means only QR codes are decoded and passed to handleResult.
     */
    private void setQrCodeFormat() {
        if (scannerView != null) {
            List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
            formats.add(BarcodeFormat.QR_CODE);
            scannerView.setFormats(formats);
        }
    }

    @Override
    protected void setupContent() {
        if (checkCameraPermission()) {
            LinearLayout llView = this.findViewById(R.id.linear_view);
            if (hasCamera()) {
                // The anonymous subclass only swaps in a custom view finder with a square frame;
                // the rest of the scanner's behavior is unchanged.
                scannerView = new ZXingScannerView(this) {
                    @Override
                    protected IViewFinder createViewFinderView(Context context) {
                        CustomZXingScannerView customScannerView = new CustomZXingScannerView(context);
                        customScannerView.setSquareViewFinder(true);
                        return customScannerView;
                    }
                };
                llView.addView(scannerView);
                // Formats and the result handler are set before startCamera, so decoding begins
                // with both already in place.
                setQrCodeFormat();
                scannerView.setResultHandler(this);
                scannerView.startCamera();
            } else {
                Toast.makeText(this, R.string.scan_msg2, Toast.LENGTH_SHORT).show();
                finish();
            }
            setupToolbar();
        }
    }

    @Override
    public void handleResult(Result result) {
        if (scannerView != null) {
            scannerView.stopCameraPreview();
            scannerView.stopCamera();
        }
        // A result is returned only when its text is non-empty; the format is sent as the enum's
        // name, for example "QR_CODE".
        if (result != null && !TextUtils.isEmpty(result.getText())) {
            final Intent intent = new Intent();
            intent.putExtra("SCAN_RESULT", result.getText());
            intent.putExtra("SCAN_RESULT_TYPE", result.getBarcodeFormat().toString());
            setResult(Activity.RESULT_OK, intent);
            ZXingScannerActivity.this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_code_camera_layout_main);
        setupContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stopping the preview and the camera releases it, and clearing the field makes later null
        // checks in handleResult and onStop skip the stop calls.
        super.onDestroy();
        if (scannerView != null) {
            scannerView.stopCameraPreview();
            scannerView.stopCamera();
            scannerView = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case cameraRequestCode: {
                // CAMERA starts out as granted, so results that do not list it count as granted,
                // while any listed entry overwrites it. An empty grantResults, as when the request
                // is interrupted, does nothing at all.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }

                    boolean isGranted = perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

                    if (isGranted) {
                        setupContent();
                    } else {
                        // From Android M on, shouldShowRequestPermissionRationale returning false
                        // after a denial means the user chose not to be asked again, so only the
                        // Settings route is left; below M the Settings dialog is shown directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                showMessageDialog("'Camera'  Permission required for this app", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // OK reruns setupContent, which asks for the
                                                // permission again through checkCameraPermission.
                                                setupContent();
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                finish();
                                                break;
                                        }
                                    }
                                });
                            } else {
                                showPermissionSettingsDialog();
                            }
                        } else {
                            showPermissionSettingsDialog();
                        }
                    }
                }
            }
            break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return, a scanner built earlier takes the camera back. Otherwise, for example back
        // from Settings, permission is checked again and the scanner is built if it is now granted.
        if (scannerView != null) {
            scannerView.startCamera();
        } else if (checkCameraPermission()) {
            setupContent();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Frees the camera for other apps while this screen is not shown; onRestart takes it back.
        if (scannerView != null) {
            scannerView.stopCameraPreview();
            scannerView.stopCamera();
        }
    }
}
