/*
 * Shows one delivery branch on a Google map. The branch arrives in the launching intent. onCreate
 * builds the layout and the action bar, then requests the map asynchronously. onMapReady centres
 * the camera on the branch and adds its marker. onActivityResult passes a result from request 100
 * back to this screen's own caller.
 */
package com.quararex.mcourier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.TransferBranchDelivery;
import com.quararex.meestexpress.mcourier.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

	private SupportMapFragment mapFragment;
	private GoogleMap mMap;

	private String SityIdRef = "0x00";

	private ActionBar actionBar;
	private TransferBranchDelivery branch;
	private MyProgressDialog pd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras holding a TransferBranchDelivery under Constant.OBJECTS;
		// this read happens before the try block.
		branch = (TransferBranchDelivery) extras.get(Constant.OBJECTS);

		try
		{
		
			setContentView(R.layout.maps_where);


			actionBar = (ActionBar) findViewById(R.id.actionbar);
			actionBar.setTitle("Відділення на мапі");
			actionBar.setHomeAction(new HomeAction());


			mapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.maps);
			mapFragment.getMapAsync(this);
			
		}
		catch (Exception e)
		{
			// On any setup failure the screen logs and closes, so onMapReady is never reached.
			Log.e("Open Google maps:", e.getMessage());
			finish();
		}

		

		
	}



	/**
	 * mMap must already be set, so call only after onMapReady. PinColor is a drawable resource id
	 * used as the icon. The marker's info window is opened at once.
	 */
	public void AddObject(int id, double Latitude, double Longitude, String Title,
			String Snippet, int PinColor) {

		LatLng latLng = new LatLng(Latitude, Longitude);
		MarkerOptions option = new MarkerOptions().position(latLng)
				.title(Title).snippet(Snippet).icon(BitmapDescriptorFactory.fromResource(PinColor));
		Marker m = mMap.addMarker(option);
		m.showInfoWindow();

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		// Branch coordinates are strings parsed with Double.valueOf; a non-numeric value throws
		// NumberFormatException. The camera moves to zoom 15 even when the coordinates are zero.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(Double.valueOf(branch.getLatitude()), Double.valueOf(branch.getLongitude())), 15));

		mMap.setMaxZoomPreference(20.0f);

		// A zero latitude or longitude counts as no location, so no marker is added.
		if(Double.valueOf(branch.getLatitude()) != 0 && Double.valueOf(branch.getLongitude()) != 0)
			AddObject(1,Double.valueOf(branch.getLatitude()), Double.valueOf(branch.getLongitude()), branch.getName(),  branch.getTypeATP(), R.drawable.flaggreen);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Only request code 100 with RESULT_OK is handled. Its RETURN_ACTION (-1 if absent) is
			// copied to this screen's result before it closes.
			if (requestCode == 100) {
				int d = data.getIntExtra("RETURN_ACTION", -1);
				Intent returnIntent = new Intent();
				returnIntent.putExtra("RETURN_ACTION", d);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		}
	}


	private class HomeAction implements ActionBar.Action
	{

		@Override
		public void performAction(View view) {
			finish();
		}

		@Override
		public int getDrawable() {
			return R.drawable.flaggreen;
		}

	}

	/**
	 * Wraps the base context with Calligraphy so its font handling applies to this screen.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
}
