package com.solrabex.synergy.ui.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solrabex.synergy.R;
import com.solrabex.synergy.base.BaseActivity;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.Collections;

/**
 * Scans one QR code with the camera and returns its text as "SCAN_RESULT" with RESULT_OK, which
 * LoginServerDetailFragment reads as a server definition. Back, or a refused camera permission,
 * returns RESULT_CANCELED.
 */
public class LoginQRCodeActivity extends BaseActivity implements BarcodeCallback {
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 1;
    private DecoratedBarcodeView mBarcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scanner library's own capture screen: camera preview, viewfinder and status text.
        setContentView(R.layout.zxing_capture);
        mBarcodeView = findViewById(R.id.zxing_barcode_scanner);
        mBarcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(Collections.singletonList(BarcodeFormat.QR_CODE)));
        // Stops after the first code, so the result is returned only once.
        mBarcodeView.decodeSingle(this);

        if (!hasCameraPermission())
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission answer arrives before this runs, so a granted request starts the camera
        // here.
        if (hasCameraPermission())
            mBarcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBarcodeView.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys switch the torch, as the scanner view handles them.
        return mBarcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Called by the scanner on the UI thread with the decoded code.
     */
    @Override
    public void barcodeResult(BarcodeResult result) {
        returnScanResult(result.getText());
    }

    /**
     * Ends the screen with the scanned text under "SCAN_RESULT", the key the caller reads.
     */
    private void returnScanResult(String scanResult) {
        Intent intent = new Intent();
        intent.putExtra("SCAN_RESULT", scanResult);
        setResult(RESULT_OK, intent);
        finish();
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
