/*
 * Turns a scanned QR code or a typed processing code into a voucher lookup. QRcodenew calls
 * startScanner, which opens ZXingScannerActivity for result 52323. onActivityResult accepts only a
 * URL on one of two fixed hosts, Base64-decodes its last path segment, and puts the result into
 * the processing_code field. submit reads that field and calls fetchVoucherDetails, which opens
 * RedeemVoucherActivity on success or shows the server's first message or an error dialog.
 * setupContent also wires the drawer and asks for camera permission when it is missing.
 */
package com.veltalia.stashdealvendor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.veltalia.stashdealvendor.Mapper.VoucherDetailsMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiResponce.VoucherDetailsAPI;
import com.veltalia.stashdealvendor.utils.Utils;

import java.net.URI;

import org.apache.commons.codec.binary.Base64;

public class QrCodeScanner extends AbstractActivity implements NavigationView.OnNavigationItemSelectedListener {
    private void fetchVoucherDetails(final String voucherData) {
        VoucherDetailsMapper mapper = new VoucherDetailsMapper(voucherData);
        mapper.requestVoucherDetails(new VoucherDetailsMapper.VoucherDetailsListener() {
            @Override
            public void onResult(VoucherDetailsAPI result) {
                boolean validVoucherResult = false;
                if (result != null && result.getData() != null) {
                    // A null status counts as success, just like a status of "Success" in any
                    // letter case.
                    if (result.getData().getStatus() == null || result.getData().getStatus().equalsIgnoreCase("Success")) {
                        validVoucherResult = true;
                    }
                }

                if (validVoucherResult) {
                    Intent intent = new Intent(QrCodeScanner.this, RedeemVoucherActivity.class);
                    // The whole response is passed as an extra, so VoucherDetailsAPI must be
                    // Serializable or Parcelable.
                    intent.putExtra("voucher_details_object_key", result);
                    startActivity(intent);
                } else if (result != null && result.getData() != null) {
                    // Data with a failing status shows the first of its messages through
                    // showMessage.
                    showMessage(result.getData().getMessages().get(0).toString());
                } else {
                    showDialog("Alert", "Error! while getting the voucher details from the server", false);
                }
            }
        });
    }

    public void QRcodenew(View view) {
        startScanner();
    }

    @Override
    protected void setupContent() {
        setupDrawer();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        String[] appPermissions = {android.Manifest.permission.CAMERA};
        // Camera permission is requested with code 1 only when Utils reports that it is missing.
        if (!Utils.hasPermissions(this, appPermissions)) {
            ActivityCompat.requestPermissions(this, appPermissions, 1);
        }
        setupSections();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean returnMode = false;

        // This screen's own drawer item only closes the drawer.
        if (id == R.id.qrcode_scan) {
            closeDrawer();
        } else {
            returnMode = super.onNavigationItemSelected(item);
        }
        return returnMode;
    }

    public void startScanner() {
        // Without a camera, the same toast is shown as for a failed scan.
        if (hasCamera()) {
            Intent intent = new Intent(QrCodeScanner.this, ZXingScannerActivity.class);
            startActivityForResult(intent, 52323);
        } else {
            Toast.makeText(QrCodeScanner.this, R.string.scan_msg2, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 52323:
                // Cancellation, missing data and a missing SCAN_RESULT all give the same toast and
                // stop before any parsing.
                if ((resultCode == RESULT_CANCELED) || data == null || data.getStringExtra("SCAN_RESULT") == null) {
                    Toast.makeText(QrCodeScanner.this, R.string.scan_msg2, Toast.LENGTH_SHORT).show();
                    break;
                }
                if(resultCode == RESULT_OK) {
                    // Apostrophes become backticks before the text is parsed as a URI.
                    String scanContent = data.getStringExtra("SCAN_RESULT").replace("'", "`");
                    if (!TextUtils.isEmpty(scanContent)) {
                        scanContent = scanContent.replaceAll("'", "`");
                        try {
                            // Text that is not a valid URI throws here. A URI without a host gives
                            // null, and the equalsIgnoreCase call below then throws. Both cases
                            // reach the catch and show the same toast.
                            URI uri = new URI(scanContent);
                            String host = uri.getHost();
                            EditText pcode = findViewById(R.id.processing_code);
                            // The field is cleared first, so a rejected scan leaves it empty
                            // instead of keeping the previous code.
                            pcode.setText(null);

                            if (host.equalsIgnoreCase("staging.shopperks.example") || host.equalsIgnoreCase("www.shopperks.example")) {
                                // The last path segment carries the Base64-encoded processing code
                                String base64value = scanContent.substring(scanContent.lastIndexOf("/") + 1);
                                byte[] decodedDataByte = Base64.decodeBase64(base64value.getBytes());
                                // The decoded bytes are turned into text with the platform's
                                // default charset.
                                String decodedDataString = new String(decodedDataByte);
                                pcode.setText(decodedDataString);
                            } else {
                                Toast.makeText(getBaseContext(), "Scan ShopPerks QRCode Only", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception exp) {
                            Toast.makeText(getBaseContext(), "Scan ShopPerks QRCode Only", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and it leaves the screen only when the drawer is
        // already closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_main);
        setupContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated here, and only the user info is updated.
        updateUserInfo();
        return true;
    }

    /**
     * The field may hold a typed code or one filled in by a scan. An empty field shows an alert,
     * and no request is made.
     */
    public void submit(View view) {
        EditText pcode = findViewById(R.id.processing_code);
        String processingCode = pcode.getText().toString();
        if (TextUtils.isEmpty(processingCode)) {
            showDialog("Alert", "Fields can't be empty", false);
        } else {
            fetchVoucherDetails(processingCode);
        }
    }
}
