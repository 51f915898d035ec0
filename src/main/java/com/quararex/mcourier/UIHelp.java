/*
 * Shows a help screen with a QR code of the application's id reference and a button that opens a
 * technical status dialog. onCreate encodes myApplication.getIdRef() into a bitmap sized from the
 * screen. The button's listener builds a text report from application settings, the Android
 * version, whether the Services class is running, network, GPS and the last valid location, then
 * shows it with ShowInfoMessages. The helper methods query a system service or the package manager
 * each time the report is built.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidmads.library.qrgenearator.QRGEncoder;

import br.com.dina.ui.widget.UIButton;

import com.bugsense.trace.BugSenseHandler;
import com.google.zxing.WriterException;
import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.util.Locale;

public class UIHelp extends Activity {
	private Geocoder geocoder;
	private String GeoAddress;

	private class CustomClickListener implements UIButton.ClickListener {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.techInformation: {
				LocationManager lm = null;
				lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// Lines are appended in a fixed order, and the dialog shows the string exactly as
				// built.
				String str = "Version SDK Android: "+Build.VERSION.RELEASE+"\n";
				str += "Courier: " + myApplication.getCourierName() + "\n";
				str += "new ROUTE : "+ (myApplication.newRoute?"On":"Off") + "\n";
				str += "Version: " + getVersionApp() + "\n";
				str += "IMEI   : " + myApplication.getIMEI() + "\n";
				str += "\n";
				str += (myApplication.DISABLE_SAVE_CALL_RECORDS)?"Disable records call\n":"Enable record call\n"; 
				if (isMyServiceRunning(Services.class)) {
					str += "SERVICES: On\n";
				} else
					str += "SERVICES: Off\n";
				if (isNetworkAvailable()) {
					str += "INET: On\n";
				} else
					str += "INET: Off\n";

				// Three states: GPS mode off in the application gives Disabled; otherwise the
				// provider's enabled state decides On or Off.
				if (myApplication.isGPSMode()) {
					if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
						str += "GPS : On\n";
					else
						str += "GPS : Off\n";
				} else {
					str += "GPS : Disabled\n";
				}
				// Coordinates are shown with two decimals, e.g. 50.4501 becomes 50.45.
				if (myApplication.getLocation().getCurrentValidlocation() != null) {
					str += String.format(
							"Location LAT: %.2f : LON: %.2f",
							myApplication.getLocation()
									.getCurrentValidlocation().getLatitude(),
							myApplication.getLocation()
									.getCurrentValidlocation().getLongitude());
					str += "\n";
				} else {
					str += "Location NOT AVAILABLE !\n";
				}

				str += "Build date tile : 2021-06-16 09:00";

				ShowInfoMessages(str);

				break;
			}

			}

		}
	}

	/**
	 * Compares class names against every service the system lists as running; Integer.MAX_VALUE
	 * asks for no limit on the list size.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the presence of an active network is checked, not whether it is connected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// test for connection
		if (networkInfo != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the versionName from the package manager, or an empty string after reporting the
	 * exception when the package can't be found.
	 */
	public String getVersionApp() {
		try {
			PackageInfo pi = getApplicationContext().getPackageManager()
					.getPackageInfo(getApplicationContext().getPackageName(),
							0);
			return pi.versionName;

		} catch (NameNotFoundException e) {
			BugSenseHandler.sendException(e);
			return "";
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uihelp);

		geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

		Bundle extras = getIntent().getExtras();
		// Needs extras with an ADDRESS entry; the value is kept in GeoAddress.
		GeoAddress = extras.getString(Constant.ADDRESS);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(myApplication.getCourierName());

		CustomClickListener listener = new CustomClickListener();
		UIButton technical = (UIButton) findViewById(R.id.techInformation);
		technical.setTitle(this.getString(R.string.menu_callhelp5));
		technical.setImages(R.drawable.b130);
		technical.addClickListener(listener);

	
		ImageView qrCodeImageView = (ImageView) findViewById(R.id.myQRCode);

		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		int width = point.x;
		int height = point.y;

		// The QR side is three quarters of the shorter screen edge: on 1080 x 1920 it is 1080 * 3
		// / 4 = 810 px, with integer division dropping any remainder.
		int smallerDimension = width < height ? width : height;
		smallerDimension = smallerDimension * 3 / 4;

		QRGEncoder qrgEncoder = new QRGEncoder(myApplication.getIdRef(), null,
				"TEXT_TYPE", smallerDimension);
		// If encoding fails, the error is only logged and the image view keeps what the layout
		// gave it.
		try {
			Bitmap bitmap = qrgEncoder.encodeAsBitmap();
			qrCodeImageView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			Log.v("", e.toString());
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Non-cancelable dialog; Ok only dismisses it.
	 */
	public void ShowInfoMessages(String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(UIHelp.this);
		builder.setTitle(R.string.atantion);
		builder.setIcon(R.drawable.question_shield);
		builder.setMessage(str).setCancelable(false)
				.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

}
