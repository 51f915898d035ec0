/*
 * Collects one distinct 7-character transit barcode for each place of a single shipment, then
 * sends them all to the server. The target count comes from shipments_apt.getCounts(). Codes
 * arrive either from ScanerActivity, started once camera permission is granted, which fills both
 * input fields, or from typing into both fields. The save-scan button requires both fields to
 * match, then addScantoArray checks length and duplicates and stores the code in ScanCounts.
 * refreshcountscan recomputes how many places remain and, at zero, swaps the input controls for
 * the final save button. Save uploads ScanCounts with the shipment's id ref in the background.
 * Save success and skip both return RESULT_OK with the caller's POSITION_LIST.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.dina.ui.widget.UIButton;

import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.ShipmentsPoint24;
import com.quararex.db.TransferBranchDelivery;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.util.ArrayList;

public class UI_ATP_CreateTransitBarCodes extends Activity {

	private static final String TAG = "ScanClass";

	private ActionBar actionBar;
	private UIButton enter_transit_number_save,enter_transit_number_save_scan;
	private UIButton enter_transit_number_scan;
	private UIButton enter_transit_number_skip;
	private TextView open_cell_info;
	private TextView open_cell_info_1;
	private TextView open_cell_info_2;
	private TextView open_cell_info_3;
	private TextView countscan;
	private EditText ShipmentTransitNumber;
	private EditText ShipmentTransitNumber2;
	private ArrayList<TransferBranchDelivery> transferBranchDelivery;
	private ShipmentsPoint24 shipments_apt;
	private MyProgressDialog pd;
	/**
	 * Accepted transit codes in entry order. Its size is subtracted from the shipment's count to
	 * get the remaining number of places, and the whole list is uploaded on save.
	 */
	private ArrayList<String> ScanCounts = new ArrayList<String>();
	/**
	 * Copied from the intent only so that myfinish can hand it back to the caller in the result.
	 */
	private int POSITION_LIST;
	private MaterialBarcodeScanner materialBarcodeScanner;
	private final int MY_PERMISSION_REQUEST_CAMERA = 1001;
	private TextView textinputphone2;
	private TextView textinputphone3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pd = new MyProgressDialog(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_atp_createtransitbarcodes);
		
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		this.enter_transit_number_scan = (UIButton) findViewById(R.id.enter_transit_number_scan);
		this.enter_transit_number_save_scan = (UIButton) findViewById(R.id.enter_transit_number_save_scan);
		this.enter_transit_number_save = (UIButton) findViewById(R.id.enter_transit_number_save);
		this.enter_transit_number_skip = (UIButton) findViewById(R.id.enter_transit_number_skip);
		this.open_cell_info = (TextView) findViewById(R.id.open_cell_info);
		this.open_cell_info_1 = (TextView) findViewById(R.id.open_cell_info_1);
		this.open_cell_info_2 = (TextView) findViewById(R.id.open_cell_info_2);
		this.open_cell_info_3 = (TextView) findViewById(R.id.open_cell_info_3);
		this.countscan = (TextView) findViewById(R.id.countscan);
		
		this.ShipmentTransitNumber = (EditText) findViewById(R.id.shipmenttransitnumber);
		this.textinputphone2 = (TextView) findViewById(R.id.textinputphone2);
		this.textinputphone3 = (TextView) findViewById(R.id.textinputphone3);
		this.ShipmentTransitNumber2 = (EditText) findViewById(R.id.shipmenttransitnumber2);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		this.shipments_apt = (ShipmentsPoint24) extras.getSerializable(Constant.OBJECTS);
		this.transferBranchDelivery = (ArrayList<TransferBranchDelivery>) extras.getSerializable(Constant.BRANCH);
		
		// The branch list must hold at least one element, because its first name is put into the
		// title; an empty list throws here.
		actionBar.setTitle(String.format(getString(R.string.select_pull_atp), transferBranchDelivery.get(0).getName()));

		this.countscan.setText("");
		this.POSITION_LIST = extras.getInt(Constant.POSITION_LIST);
		
		CustomClickListener listener = new CustomClickListener();
		
		this.enter_transit_number_scan.addClickListener(listener);
		this.enter_transit_number_scan.setVisibility(View.VISIBLE);
		this.enter_transit_number_save.addClickListener(listener);
		// The save button starts hidden; refreshcountscan below may show it at once if the
		// shipment's count is already 0.
		this.enter_transit_number_save.setVisibility(View.GONE);
		this.enter_transit_number_save_scan.addClickListener(listener);
		this.enter_transit_number_save_scan.setVisibility(View.VISIBLE);
		this.enter_transit_number_skip.addClickListener(listener);
		this.enter_transit_number_skip.setVisibility(View.VISIBLE);

		this.open_cell_info.setText(this.shipments_apt.getNumberShipmentsSender());
		this.open_cell_info_1.setText(this.shipments_apt.getAddressRecipient());
		this.open_cell_info_2.setText(this.shipments_apt.getPhoneRecipient());
		this.open_cell_info_3.setText("");
		this.ShipmentTransitNumber.setText("");
		this.ShipmentTransitNumber2.setText("");
		refreshcountscan();
	}

	public void ShowInfoMessages(String message, final boolean closed) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.atantion);
		builder.setIcon(R.drawable.question_shield);
		builder.setMessage(message)
				.setCancelable(false)
				.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						if (closed)
							finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void ShowInfoMessages(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.atantion);
		builder.setIcon(R.drawable.question_shield);
		builder.setMessage(message)
				.setCancelable(false)
				.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	private class CustomClickListener implements UIButton.ClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.enter_transit_number_scan:
				{
					goScan();
				}
				break;
			// Uploads everything collected so far; the button is only visible once no places
			// remain.
			case R.id.enter_transit_number_save: {
					pd.show();
					new Update().execute("");
					break;
				}
			case R.id.enter_transit_number_save_scan: {
					String b1 = ShipmentTransitNumber.getText().toString();
					String b2 = ShipmentTransitNumber2.getText().toString();
					// The two fields are compared exactly, so letter case matters here, unlike the
					// duplicate check in addScantoArray.
					if(b1.equals(b2) ) {
						addScantoArray( ShipmentTransitNumber.getText().toString());
						// Both fields are cleared even when addScantoArray rejects the code for
						// its length or as a duplicate, so the user must enter it again.
						ShipmentTransitNumber.setText("");
						ShipmentTransitNumber2.setText("");
					} else {
						ShowInfoMessages("Штрихкоди в обох полях повинні бути однакові !");
					}
				}
				break;
			case R.id.enter_transit_number_skip: {
					// Leaves without uploading but still reports RESULT_OK to the caller.
					myfinish(true);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private class Update extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... arg0) {
			try {
				// On success it returns Boolean true rather than null, so onPostExecute can tell
				// it apart from an error text.
				myApplication.ShipmentsCreateMiniStackBarCode(shipments_apt.getIdRef(),ScanCounts );
				return true;
			} catch (Exception e) {
				return e.getMessage() != null ? e.getMessage() : e.toString();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			pd.hide();

			// result is either Boolean true or an exception message, never null here.
			if (result.getClass().getName().equals("java.lang.String"))
				ShowInfoMessages((String) result, false);
			else
				myfinish(true);
		}
	}
	
	private void goScan() {
		 StartingScanner();
	}
	
	/**
	 * Starts the scanner only if camera permission is already granted; otherwise it only asks for
	 * the permission under request code 1001.
	 */
	public void StartingScanner() {
		 int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
	     if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
	            Log.d(TAG, getResources().getString(R.string.camera_permission_granted));
	            startScanningBarcode();
	     } else {
	            requestCameraPermission();
	     }
	}
	
	private void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSION_REQUEST_CAMERA);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSION_REQUEST_CAMERA);
        }
	}
	
    private void startScanningBarcode() {
       Intent intentScaner = new Intent(this, ScanerActivity.class);
	   // Request code 26 routes the scanner's answer to onActivityResult.
	   startActivityForResult(intentScaner, 26);
    }
    
    /**
     * Rejects any code that is not exactly 7 characters. Duplicates are matched
     * case-insensitively, so "ab12345" counts as already entered when "AB12345" is in the list.
     * Each result, accepted or not, is reported in a dialog.
     */
    private void addScantoArray(String pick ) {
		if( pick.length() != 7 ) {
			ShowInfoMessages("Довжина транзитного штрих-коду повинна бути 7 знаків.");
			return;
		}
		boolean find = false;
		for( String b : ScanCounts ) {
			if( b.equalsIgnoreCase(pick) ) {
				find = true;
				break;
			}
		}
		if( !find ) {
			ScanCounts.add(pick);
    		refreshcountscan();
    		ShowInfoMessages("Штрихкод з кодом : " + pick + " збережено !");
		} else {
			ShowInfoMessages("УВАГА ! Штрихкод з кодом : " + pick + " ВЖЕ БУВ ВНЕСЕНИЙ !");
		}
    }
     
    /**
     * Example: with a count of 3 and two codes stored, range is 1, so the text asks for 1 more
     * place and save-scan stays visible. After the third code, range is 0: the save button appears
     * and the input fields, save-scan and skip are hidden, so no further codes can be added from
     * the UI.
     */
    private void refreshcountscan() {
    	int counts = Integer.valueOf(this.shipments_apt.getCounts()).intValue();
    	int range = counts - ScanCounts.size();
    	this.countscan.setText(String.format("Залишилось відсканувати %d місць" , range ));
    	if( range == 0) {
    		this.enter_transit_number_save.setVisibility(View.VISIBLE);
    		this.enter_transit_number_save_scan.setVisibility(View.GONE);
    		this.ShipmentTransitNumber.setVisibility(View.GONE);
    		this.ShipmentTransitNumber2.setVisibility(View.GONE);
    		this.textinputphone2.setVisibility(View.GONE);
    		this.textinputphone3.setVisibility(View.GONE);
        	this.enter_transit_number_skip.setVisibility(View.GONE);
    		this.countscan.setText("Усі штрихкоди відсканоивано.\n Натисніть кнопку \n"+ "'Посилку забрано'");
    	} else {
    		this.enter_transit_number_save.setVisibility(View.GONE);
    		this.enter_transit_number_save_scan.setVisibility(View.VISIBLE);
    	}
    }
	
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 if( requestCode == 26 && resultCode == Activity.RESULT_OK ) {
			 // Only a non-null 7-character barcode is copied into both fields; anything else is
			 // dropped silently. Nothing is stored until the user presses save-scan.
			 String data1 = data.getStringExtra(Constant.BARCODE);
			 if (data1 != null) {
				 if (data1.length() == 7) {
					 this.ShipmentTransitNumber.setText(data1);
					 this.ShipmentTransitNumber2.setText(data1);
				 }
			 }
	}	
	 
	}
    
    /**
     * With close set to true it returns RESULT_OK together with the POSITION_LIST from the intent;
     * with false it does nothing.
     */
    private void myfinish(boolean close) {
		if (close){
			Intent myIntent = new Intent();
			myIntent.putExtra(Constant.POSITION_LIST, POSITION_LIST);
			setResult(Activity.RESULT_OK, myIntent);
			finish();
		}
	}
}
