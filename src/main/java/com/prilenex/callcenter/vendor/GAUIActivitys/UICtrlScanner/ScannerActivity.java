/*
 * Uses the ZBar scanner view as the whole screen and returns the first decoded content to the
 * caller, then closes.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlScanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prilenex.callcenter.vendor.R;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * Scans a product barcode with the camera and returns it as the "GAKEY_LOAD_DATA" extra with
 * RESULT_OK.
 */
public class ScannerActivity extends Activity implements ZBarScannerView.ResultHandler {

    private ZBarScannerView mScannerView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZBarScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler and camera are attached on every resume and the camera released on pause, so
        // it is held only while the screen is in front.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        Intent it_01 = new Intent();
        Bundle bundle_01 = new Bundle();
        // Only the decoded text is returned; the barcode format is dropped.
        bundle_01.putString("GAKEY_LOAD_DATA", rawResult.getContents());
        it_01.putExtras(bundle_01);
        setResult(RESULT_OK, it_01);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
