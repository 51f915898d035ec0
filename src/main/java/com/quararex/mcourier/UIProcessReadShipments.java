/*
 * Lets the courier type or scan a shipment number and look it up. The search button runs
 * DownloadTask with the field text; a found Shipments opens UIStartProcessWidth when the ACTION
 * extra is 1. The scan button checks the camera permission and starts ScanerActivity with request
 * code 26; the scanned barcode only fills the field, and the courier then starts the search.
 * onActivityResult clears the field when UIStartProcessWidth returns RETURN_ACTION 100 and passes
 * 200 on to this activity's caller before finishing.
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
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.dina.ui.widget.UIButton;

import com.andreabaccega.widget.FormEditText;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.Shipments;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

public class UIProcessReadShipments extends Activity {
	private UIButton goProcessingSeachShipments;
	private FormEditText shipmentsNumber;
	private ActionBar actionBar;
	private MyProgressDialog pd;
	private MaterialBarcodeScanner materialBarcodeScanner;
	/**
	 * Taken from the ACTION extra, defaulting to 0; only the value 1 leads on to goNextStep_1.
	 */
	private int action;
	private static final String SMALL_SMALL_SMALL = "<small><small><small>"; 
	private static final String TAG = "ScanClass";
	private final int MY_PERMISSION_REQUEST_CAMERA = 1001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.uiprocessreadshipments);
		actionBar = (ActionBar) findViewById(R.id.actionbar);		
		actionBar.setTitle(String.format(getString(R.string.applicationname),myApplication.VERSION));
		actionBar.setHomeAction(new HomeAction());
		Bundle bundle = getIntent().getExtras(); 
		// getExtras() is dereferenced directly, so the launching intent must carry extras.
		action=bundle.getInt("ACTION", 0);
		CustomClickListener l = new CustomClickListener();
		UIButton buttonScan = (UIButton) findViewById(R.id.buttonScan);
		buttonScan.setTitle("");
		buttonScan.setSubTitle("");
		buttonScan.setVisibleShevron(View.INVISIBLE);
		buttonScan.setImages(R.drawable.barcode);
		shipmentsNumber=(FormEditText) findViewById(R.id.fieldShipmentNumber);
		// The hint is wrapped in small tags so that Html.fromHtml renders it in a reduced size.
		shipmentsNumber.setHint(Html.fromHtml((SMALL_SMALL_SMALL+getString(R.string.pleaseenternumbertype)+"<small><small><small>")));
		shipmentsNumber.setText("");
		buttonScan.addClickListener(l);
        goProcessingSeachShipments=(UIButton) findViewById(R.id.ProcessingSeachShipments);
		goProcessingSeachShipments.setVisibleShevron(View.INVISIBLE);
		goProcessingSeachShipments.addClickListener(l);		
		goProcessingSeachShipments.setTitle(getString(R.string.ui_shipmentsread));
		goProcessingSeachShipments.setImages(R.drawable.user);
		pd=new MyProgressDialog(this);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Forces the soft keyboard open as soon as the screen appears.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	private class CustomClickListener implements UIButton.ClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ProcessingSeachShipments:
				goLoadingShipments();
				break;
			case R.id.buttonScan:
				goScan();
				break;
			default:
				break;
			}
		}
	}
	private void goScan(){		
		StartingScanner();

	}

	private void goLoadingShipments(){
		String shipments=shipmentsNumber.getText().toString();
		// An empty field does nothing and shows no message.
		if(!shipments.equals("")){
			pd.Show();
			new DownloadTask().execute(shipments);
		}
	}
	private class DownloadTask extends AsyncTask<String, Void, Object>{
		@Override
		protected Object doInBackground(String... mStrings) {
			try {
				return myApplication.getShipments(mStrings[0]);
			} catch (Exception e) {
				return e.getMessage() != null ? e.getMessage() : e.toString();
			}
			
		}
		/**
		 * Possible results: null means not found, a String means an error text, and anything else
		 * is a Shipments object.
		 */
		protected void onPostExecute(Object result) {
			// The progress dialog is hidden before any outcome is shown.
			pd.hide();
			if (result==null){				
				ShowInfoMessages(getString(R.string.messagenotfound));
			}else 
				if (result.getClass().getName().equals("java.lang.String")){
					ShowInfoMessages((String) result);
				}
			else{
				// With any action other than 1, a found shipment is not acted on.
				if (action==1)
					goNextStep_1((Shipments)result, shipmentsNumber.getText().toString());
			}
        }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request 26 is the scanner; every other request code is treated as a return from
		// UIStartProcessWidth, which is started with 0. Results other than RESULT_OK are ignored
		// in both branches.
		if(requestCode == 26) {
			if (resultCode == RESULT_OK) {
		        String barcode = intent.getStringExtra(Constant.BARCODE);
		        // A null or empty barcode leaves the field unchanged.
		        if (barcode != null && barcode.length() > 0) {
		            if (barcode.length() > 0) {
	            		shipmentsNumber.setText(barcode);
		            }
		            else
		            	ShowInfoMessages("Відскануйте QR код курь'єра !");
		        }
			}		   
		}else{
			if (resultCode == RESULT_OK) {
				// Missing or unknown RETURN_ACTION values (default -1) fall through the switch
				// without effect.
				int RETURN_ACTION=intent.getIntExtra("RETURN_ACTION", -1);
				switch(RETURN_ACTION) {
				case 100:
					shipmentsNumber.setText("");
					break;
				case 200:
					// Code 200 is relayed upward, so each activity in the chain that handles it
					// this way finishes in turn.
					Intent returnIntent = new Intent();
					returnIntent.putExtra("RETURN_ACTION", RETURN_ACTION);
					setResult(RESULT_OK,returnIntent);     
					finish();
					break;
				}
			}
		}
	}
	public void goNextStep_1(Shipments mShipments, String barcode){
		Intent intentservise = new Intent(UIProcessReadShipments.this,UIStartProcessWidth.class);
		intentservise.putExtra(Constant.OBJECTS, mShipments);
		intentservise.putExtra(Constant.BARCODE, barcode);
		startActivityForResult(intentservise, 0);
	 }

	public void ShowInfoMessages(String mes){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.atantion);
		builder.setIcon(R.drawable.question_shield);
		builder.setMessage(mes).setCancelable(false)
				.setNegativeButton("Ok",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * Reports RETURN_ACTION 100 to the caller; in this activity's own handler, 100 means "clear
	 * the number field".
	 */
	private class HomeAction implements ActionBar.Action {
		@Override
		public void performAction(View view) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("RETURN_ACTION", 100);
			setResult(RESULT_OK,returnIntent);     
			finish();
		}

		@Override
		public int getDrawable() {
			return R.drawable.topback;
		}
	}

	/**
	 * With the camera permission already granted, the scanner starts immediately; otherwise the
	 * permission is only requested here.
	 */
	public void StartingScanner() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
				== PackageManager.PERMISSION_GRANTED) {
			Log.d(TAG, getResources().getString(R.string.camera_permission_granted));
			startScanningBarcode();
		} else {
			requestCameraPermission();
		}
	}

	private void requestCameraPermission() {
		final String[] PERMISSISONS = {Manifest.permission.CAMERA};

		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.CAMERA)) {
			ActivityCompat.requestPermissions(this, PERMISSISONS, MY_PERMISSION_REQUEST_CAMERA);
		} else {
			ActivityCompat.requestPermissions(this, PERMISSISONS, MY_PERMISSION_REQUEST_CAMERA);
		}
	}

	private void startScanningBarcode() {
		// Request code 26 matches the scanner branch in onActivityResult.
		final Intent intent = new Intent(this, ScanerActivity.class);
		startActivityForResult(intent, 26);
	}
}
