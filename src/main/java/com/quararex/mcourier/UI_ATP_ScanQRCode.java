/*
 * Finds the branch to work with, either by the device's last valid location or by a scanned QR
 * code. onCreate shows only the scan button. A scan goes through the camera permission check to
 * ScanerActivity (request 26), and DownloadQRCode looks up the returned barcode. A non-empty
 * result is kept and sent to UI_ATP_ConfirmSMS. After a RESULT_OK under request 21, DownloadTask
 * reloads branches by location. An empty location result goes back to scan mode; QR lookup errors,
 * null or empty results show an alert that closes the activity.
 */
package com.quararex.mcourier;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.dina.ui.widget.UIButton;

import com.quararex.Constant;
import com.quararex.db.TransferBranchDelivery;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.util.ArrayList;

public class UI_ATP_ScanQRCode extends Activity {

    private static final String TAG = "ScanClass";
    /**
     * Request code used for the camera permission request in requestCameraPermission.
     */
    private final int MY_PERMISSION_REQUEST_CAMERA = 1001;
    private UIButton atp_start;
    private MyProgressDialog pd;
    /**
     * Last non-empty list from a QR lookup, also passed to goShowInterface.
     */
    private ArrayList<TransferBranchDelivery> rez;
    /**
     * Branch list last passed to goShowInterface; the start button sends it to
     * UI_ATP_Select_Push_or_Pull, and it stays null until a lookup has returned entries.
     */
    private ArrayList<TransferBranchDelivery> transferBranchDelivery;

    private UIButton atp_start_scancode;
    private ImageView imageqrcode;
    private TextView atp_address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_atp_scanqrcode);

        atp_start = (UIButton) findViewById(R.id.atp_start);
        atp_start_scancode = (UIButton) findViewById(R.id.atp_start_scancode);
        imageqrcode = findViewById(R.id.imageqrcode);
        atp_address = (TextView) findViewById(R.id.atp_address);

        atp_start.setTitle(getString(R.string.apt_start_work));
        atp_start_scancode.setTitle(getString(R.string.scan_qr_code));
        atp_address.setText("");

        CustomClickListener customClickListener = new CustomClickListener();
        atp_start.addClickListener(customClickListener);
        atp_start_scancode.addClickListener(customClickListener);
        pd = new MyProgressDialog(this);

        // Starts in scan mode; nothing is loaded until a scan completes or request 21 returns
        // RESULT_OK.
        showhide(false);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Hides the progress dialog each time the screen comes back to the front, e.g. after
        // returning from the scanner or the SMS screen.
        if (pd != null) {
            pd.hide();
        }
        super.onResume();
    }

    /**
     * true switches to start mode, shows pd and starts DownloadTask; false switches back to scan
     * mode without loading anything.
     */
    private void showhide(boolean b) {
        if (b) {
            pd.show();
            atp_start_scancode.setVisibility(View.INVISIBLE);
            atp_start.setVisibility(View.VISIBLE);
            atp_address.setVisibility(View.VISIBLE);
            imageqrcode.setVisibility(View.INVISIBLE);
            new DownloadTask().execute();
        } else {
            atp_start_scancode.setVisibility(View.VISIBLE);
            atp_start.setVisibility(View.INVISIBLE);
            atp_address.setVisibility(View.INVISIBLE);
            imageqrcode.setVisibility(View.VISIBLE);
        }
    }

    private void goScan() {
        StartingScanner();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 21 is UI_ATP_ConfirmSMS or UI_ATP_Select_Push_or_Pull. On RESULT_OK the branch list is reloaded by
            // location.
            case 21:
                if (resultCode == RESULT_OK) {
                    pd.show();
                    new DownloadTask().execute();
                }
                break;
            // Request 26 is ScanerActivity; its text under Constant.BARCODE becomes the lookup key
            // for DownloadQRCode.
            case 26:
                if (resultCode == RESULT_OK) {
                    pd.show();
                    String barcodes = data.getStringExtra(Constant.BARCODE);
                    new DownloadQRCode().execute(barcodes);
                }

                break;


        }

    }

    /**
     * Keeps the given branch list for the start button and opens the SMS code check with it under
     * BRANCH, using request 21.
     */
    private void goShowInterface(ArrayList<TransferBranchDelivery> transferBranchDelivery) {


        this.transferBranchDelivery = transferBranchDelivery;
        if (transferBranchDelivery != null && transferBranchDelivery.size() > 0) {
            Intent I;
            I = new Intent(UI_ATP_ScanQRCode.this, UI_ATP_ConfirmSMS.class);

            I.putExtra(Constant.BRANCH, transferBranchDelivery);
            startActivityForResult(I, 21);
        }

    }


    public void ShowInfoMessages(String messages, final boolean closed) {

        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setTitle(R.string.atantion);
        alertbox.setIcon(R.drawable.question_shield);
        alertbox.setMessage(messages)
                .setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (closed) finish();

                    }
                });
        AlertDialog alert = alertbox.create();
        alert.show();
    }

    public void ShowInfoMessages(String messages) {

        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setTitle(R.string.atantion);
        alertbox.setIcon(R.drawable.question_shield);
        alertbox.setMessage(messages)
                .setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });
        AlertDialog alert = alertbox.create();
        alert.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public static final String SCAN_ACTION = "scan.rcv.message";


    /**
     * Opens the scanner only when CAMERA is already granted. Otherwise it only requests the
     * permission, so the scan has to be started again.
     */
    public void StartingScanner() {

        int permissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED)
        {
            startScanningBarcode();
        }
        else
        {
            requestCameraPermission();
        }
      }

    private void requestCameraPermission() {
        // Both branches make the same request, so the rationale check does not change what
        // happens.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CAMERA))
        {
            ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.CAMERA}, MY_PERMISSION_REQUEST_CAMERA);
        }
        else
        {
            ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.CAMERA}, MY_PERMISSION_REQUEST_CAMERA);
        }
    }

    private void startScanningBarcode() {
        Intent I;
        I = new Intent(this, ScanerActivity.class);
        startActivityForResult(I,26);
    }

    /**
     * Looks up branches at the last valid location, passing the fixed code argument "0x00". It
     * returns the list or the exception message, which may itself be null.
     */
    private class DownloadTask extends AsyncTask<String, Void, Object> {

        @Override
        protected Object doInBackground(String... params) {
            try {
                return myApplication.LoadingTransferBranchDelivery(myApplication.getLocation().getLastvalidlocation().getLatitude(), myApplication.getLocation().getLastvalidlocation().getLongitude(), "0x00");

            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(Object result) {

            pd.hide();

            // null (including an exception without a message) goes back to scan mode. A String
            // closes the activity after Ok. An empty list goes back to scan mode, and a non-empty
            // one goes to goShowInterface.
            if (result == null) {
                showhide(false);

            }else if (result.getClass().getName().equals("java.lang.String")) {
                ShowInfoMessages((String) result, true);


            } else {
                ArrayList<TransferBranchDelivery>   transferBranchDelivery = (ArrayList) result;
                if (transferBranchDelivery.size() == 0 ) {
                    showhide(false);
                } else {
                    goShowInterface(transferBranchDelivery);
                }

            }
        }
    }


    private class DownloadQRCode extends AsyncTask<String, Void, Object> {

        @Override
        protected Object doInBackground(String... params) {
            try {
                // Zero coordinates with the scanned text as the code argument; here the barcode,
                // not the location, is the key.
                return myApplication.LoadingTransferBranchDelivery(0, 0, params[0]);


            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(Object result) {

            pd.hide();
            // Unlike DownloadTask, null and an empty list are both reported as not found, and the
            // activity closes after Ok.
            if (result == null) {
                ShowInfoMessages(getString(R.string.atp_close_or_not_found), true);

            } else if (result.getClass().getName().equals("java.lang.String")) {
                ShowInfoMessages((String) result, true);


            } else {

                rez = (ArrayList) result;
                if (rez.size() == 0) {
                    ShowInfoMessages(getString(R.string.atp_close_or_not_found), true);
                } else {
                    pd.Show();
                    goShowInterface(rez);
                }


            }
        }
    }


    private class CustomClickListener implements UIButton.ClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.atp_start_scancode:
                    goScan();
                    break;
                // Sends the branch list that goShowInterface kept.
                case R.id.atp_start:
                    Intent I;
                    I = new Intent(UI_ATP_ScanQRCode.this, UI_ATP_Select_Push_or_Pull.class);
                    I.putExtra(Constant.BRANCH, transferBranchDelivery);
                    startActivityForResult(I, 21);
                    break;

            }


        }
    }
}
