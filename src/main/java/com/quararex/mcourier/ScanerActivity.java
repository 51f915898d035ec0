/*
 * Full-screen barcode scanner. A ZXingScannerView set to every BarcodeFormat runs the camera
 * between onResume and onPause or onStop. The first decoded result is returned to the caller under
 * Constant.BARCODE with RESULT_OK, and the activity then finishes.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quararex.Constant;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanerActivity extends Activity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;
    private ArrayList<Integer> mSelectedIndices;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        // The view is created first so that setupFormats can apply the formats to it.
        setupFormats();
        setContentView(mScannerView);                // Set the scanner view as the content view
        mScannerView.setAutoFocus(true);	//включить автофокусировку
        mScannerView.setFlash(false);// выключить вспышку
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is registered before the camera starts, so every decoded result reaches
        // handleResult.
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The camera is stopped in onStop as well as in onPause.
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        Log.e("TAG", rawResult.getText()); // Prints scan results
        Log.e("TAG", rawResult.getBarcodeFormat().toString()); // Prints the scan format (qrcode, pdf417 etc.)
        rawResult.getText();
        Intent returnIntent = new Intent();
		returnIntent.putExtra(Constant.BARCODE,rawResult.getText());
		setResult(Activity.RESULT_OK,returnIntent);
		this.finish();
    }

    public void setupFormats() {
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        // mSelectedIndices is never set elsewhere in this class, so the first call fills it with
        // every index from 0 to values().length - 1, which selects all formats.
        if(mSelectedIndices == null || mSelectedIndices.isEmpty()) {
            mSelectedIndices = new ArrayList<Integer>();
            for(int i = 0; i < BarcodeFormat.values().length; i++) {
                mSelectedIndices.add(i);
            }
        }

        for(int index : mSelectedIndices) {
            formats.add(BarcodeFormat.values()[index]);
        }
        // If this runs before the view exists, the formats are built but not applied.
        if(mScannerView != null) {
            mScannerView.setFormats(formats);
        }
    }
}
