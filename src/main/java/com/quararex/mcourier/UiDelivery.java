/*
 * Shows the courier's delivery list. A background task filters the application-wide shipment list,
 * sorts it and hands it to an adapter, and tapping a row opens one of three follow-up screens
 * chosen by that row's fields. Each screen is started with request code 6. When one returns
 * RESULT_OK, onActivityResult removes the row, recomputes the action bar totals and asks the bound
 * Services to sync. The search box feeds the adapter's filter, and serviceConnection keeps
 * myServices and mBound current while the service is bound.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.AdapterShipmentsDeliveryResponse;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UiDelivery extends ListActivity {

    ActionBar actionBar;
	/**
	 * Shown in onCreate before the list task starts and cancelled at the end of the task's
	 * onPostExecute, so it covers the whole load.
	 */
	private MyProgressDialog pd = null;
	AdapterShipmentsDeliveryResponse adaptor;
	/**
	 * Filled only in onPostExecute and shared with the adapter; onActivityResult indexes into it
	 * by the returned POSITION_LIST, and onFrefreshCalc walks it for the title totals.
	 */
	private ArrayList<ShipmentsDeliveryResponse> mytasks;
	private ListView lv;
	Services mobiCourierServices = null;
	private TextView filterText;
	
	private Services myServices;
	/**
	 * Set only by the serviceConnection callbacks; onStop unbinds only when this is true.
	 */
	protected boolean mBound;

	private boolean bindService() {
		return bindService(new Intent(this, Services.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className,
				IBinder localBinder) {
			myServices = ((Services.LocalBinder) localBinder).getService();
			mBound = true;
		}

		public void onServiceDisconnected(ComponentName arg0) {
			myServices = null;
			mBound = false;
		}
	};	

	/**
	 * Builds the visible list from myApplication's shared shipment list off the UI thread, then
	 * installs the adapter and click handling on the UI thread.
	 */
	private class DownloadTask extends AsyncTask<String, Void, Object> {

		@Override
		protected ArrayList<ShipmentsDeliveryResponse> doInBackground(String... params) {
			ArrayList<ShipmentsDeliveryResponse> _ShipmentsDeliveryResponse = new ArrayList<ShipmentsDeliveryResponse>();
			if (myApplication.getMyShipmentsDeliveryResponseList() != null) {
				for (int i = 0; i < myApplication
						.getMyShipmentsDeliveryResponseList().size(); i++) {

					// T1 holds when the row's planned-time reference equals the literal "0x05" and
					// its second planned time is non-empty; T2 holds when the fifth planned time
					// is non-empty.
					boolean T1 = myApplication
							.getMyShipmentsDeliveryResponseList().get(i)
							.getPlanedTimeFtomIdRef().equals("0x05")
							&& !myApplication
									.getMyShipmentsDeliveryResponseList().get(i)
									.getPlanedTimeFtom2()
									.equals("");
					boolean T2 = !myApplication
							.getMyShipmentsDeliveryResponseList().get(i)
							.getPlanedTimeFtom5()
							.equals("");
					boolean T5 = T1 || T2 ;
					// A pickup row is listed only when its pickup level is PERFORMED, and T5 is
					// not checked for it. A shipment row needs no status set and T5 true. Rows of
					// any other kind are dropped.
					if (myApplication.getMyShipmentsDeliveryResponseList()
							.get(i).getShipmentsPickup()
							.equals(myApplication.ShipmentsPickup.PICKUP)&&
							myApplication
							.getMyShipmentsDeliveryResponseList()
							.get(i).getShipmentsPickupLevel().equals(
							myApplication.PickUpPoints.PERFORMED)){
						_ShipmentsDeliveryResponse.add(myApplication
								.getMyShipmentsDeliveryResponseList().get(i));

					} else if (myApplication
							.getMyShipmentsDeliveryResponseList().get(i)
							.getShipmentsPickup()
							.equals(myApplication.ShipmentsPickup.SHIPMENTS)
							&& !myApplication
									.getMyShipmentsDeliveryResponseList()
									.get(i).isSetStatus()&&T5 ) {
						_ShipmentsDeliveryResponse.add(myApplication
								.getMyShipmentsDeliveryResponseList().get(i));

					}
				}
			}
			// Collections.sort is stable, so the second sort by type-processing value keeps the
			// time order within each type. For example, rows (type "2", "10:00"), (type "1",
			// "12:00") and (type "1", "09:00") end as "1"/"09:00", "1"/"12:00", "2"/"10:00".
			Collections.sort(_ShipmentsDeliveryResponse, getShipmentsDeliveryTime());
			Collections.sort(_ShipmentsDeliveryResponse, getShipmentsTypeProcessing());
			return _ShipmentsDeliveryResponse;
		}

		public Comparator<ShipmentsDeliveryResponse> getShipmentsDeliveryTime() {
			return new Comparator<ShipmentsDeliveryResponse>() {

				@Override
				public int compare(ShipmentsDeliveryResponse o1,
						ShipmentsDeliveryResponse o2) {
					return o1.getPlanedTimeFtom2().compareTo(
							o2.getPlanedTimeFtom2());
				}
			};

		}
		public Comparator<ShipmentsDeliveryResponse> getShipmentsTypeProcessing() {
			return new Comparator<ShipmentsDeliveryResponse>() {

				@Override
				public int compare(ShipmentsDeliveryResponse o1,
						ShipmentsDeliveryResponse o2) {
					return o1.getTypeProcessing().compareTo(
							o2.getTypeProcessing());
				}
			};

		}

		@Override
		protected void onPostExecute(Object _mytasks) {
			// doInBackground always returns an ArrayList, so the cast matches; mytasks must be
			// assigned before onFrefreshCalc reads it.
			mytasks = (ArrayList<ShipmentsDeliveryResponse>) _mytasks;
			onFrefreshCalc();
			adaptor = new AdapterShipmentsDeliveryResponse(UiDelivery.this,
					R.layout.itemdeliveryrequest, mytasks);
			setListAdapter(adaptor);

			lv = getListView();
			lv.setTextFilterEnabled(true);
			lv.setAdapter(adaptor);
			registerForContextMenu(lv);
			lv.setFocusable(true);
			lv.setSelected(true);
			// The target screen is picked in order: pickup rows go to UiCompleatedPickUp, then
			// type-processing "2" goes to UiDeliverySetBranch, and everything else goes to
			// UiDeliverySet. Each gets the row object and its list position.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (position >= 0) {
						
						ShipmentsDeliveryResponse _ShipmentsDeliveryResponse = (ShipmentsDeliveryResponse) getListView()
								.getItemAtPosition(position);
						if (_ShipmentsDeliveryResponse.getShipmentsPickup().equals(myApplication.ShipmentsPickup.PICKUP)) {

							Intent intent = new Intent(UiDelivery.this,
									UiCompleatedPickUp.class);
							intent.putExtra(Constant.OBJECTS,_ShipmentsDeliveryResponse);
							intent.putExtra(Constant.POSITION_LIST, position);
							// Request code 6 must match the check in onActivityResult, or the row
							// is never removed after the child screen returns.
							startActivityForResult(intent, 6);

						}
						else if (_ShipmentsDeliveryResponse.getTypeProcessing().equals("2")) {
							Intent intent = new Intent(UiDelivery.this,
									UiDeliverySetBranch.class);
							intent.putExtra(
									Constant.OBJECTS,
									(ShipmentsDeliveryResponse) getListView()
											.getItemAtPosition(position));
							intent.putExtra(Constant.POSITION_LIST, position);
							startActivityForResult(intent,
									6);
						} else {

							Intent intent = new Intent(UiDelivery.this,
									UiDeliverySet.class);
							intent.putExtra(
									Constant.OBJECTS,
									(ShipmentsDeliveryResponse) getListView()
											.getItemAtPosition(position));
                            intent.putExtra(Constant.POSITION_LIST, position);
							startActivityForResult(intent,
									6);
						}
					}
				}
			});
			// The progress dialog opened in onCreate is closed here, after the adapter and
			// listener are in place.
			pd.Cance();
			filterText.clearFocus();
		}
	}

	/**
	 * Same as DownloadTask except that a shipment row passes only through T1, so a non-empty fifth
	 * planned time alone does not list it.
	 */
	private class DownloadTask33 extends AsyncTask<String, Void, Object> {

		@Override
		protected ArrayList<ShipmentsDeliveryResponse> doInBackground(String... params) {
			ArrayList<ShipmentsDeliveryResponse> _ShipmentsDeliveryResponse = new ArrayList<ShipmentsDeliveryResponse>();
			if (myApplication.getMyShipmentsDeliveryResponseList() != null) {
				for (int i = 0; i < myApplication
						.getMyShipmentsDeliveryResponseList().size(); i++) {

					boolean T1 = myApplication
							.getMyShipmentsDeliveryResponseList().get(i)
							.getPlanedTimeFtomIdRef().equals("0x05")
							&& !myApplication
									.getMyShipmentsDeliveryResponseList().get(i)
									.getPlanedTimeFtom2()
									.equals("");
					if (myApplication.getMyShipmentsDeliveryResponseList()
							.get(i).getShipmentsPickup()
							.equals(myApplication.ShipmentsPickup.PICKUP)&&
							myApplication
							.getMyShipmentsDeliveryResponseList()
							.get(i).getShipmentsPickupLevel().equals(
							myApplication.PickUpPoints.PERFORMED)){
						_ShipmentsDeliveryResponse.add(myApplication
								.getMyShipmentsDeliveryResponseList().get(i));

					} else if (myApplication
							.getMyShipmentsDeliveryResponseList().get(i)
							.getShipmentsPickup()
							.equals(myApplication.ShipmentsPickup.SHIPMENTS)
							&& !myApplication
									.getMyShipmentsDeliveryResponseList()
									.get(i).isSetStatus()&&T1 ) {
						_ShipmentsDeliveryResponse.add(myApplication
								.getMyShipmentsDeliveryResponseList().get(i));

					}
				}
			}
			Collections.sort(_ShipmentsDeliveryResponse, getShipmentsDeliveryTime());
			Collections.sort(_ShipmentsDeliveryResponse, getShipmentsTypeProcessing());
			return _ShipmentsDeliveryResponse;
		}

		public Comparator<ShipmentsDeliveryResponse> getShipmentsDeliveryTime() {
			return new Comparator<ShipmentsDeliveryResponse>() {

				@Override
				public int compare(ShipmentsDeliveryResponse o1,
						ShipmentsDeliveryResponse o2) {
					return o1.getPlanedTimeFtom2().compareTo(
							o2.getPlanedTimeFtom2());
				}
			};

		}
		public Comparator<ShipmentsDeliveryResponse> getShipmentsTypeProcessing() {
			return new Comparator<ShipmentsDeliveryResponse>() {

				@Override
				public int compare(ShipmentsDeliveryResponse o1,
						ShipmentsDeliveryResponse o2) {
					return o1.getTypeProcessing().compareTo(
							o2.getTypeProcessing());
				}
			};

		}

		@Override
		protected void onPostExecute(Object _mytasks) {
			mytasks = (ArrayList<ShipmentsDeliveryResponse>) _mytasks;
			onFrefreshCalc();
			adaptor = new AdapterShipmentsDeliveryResponse(UiDelivery.this,
					R.layout.itemdeliveryrequest, mytasks);
			setListAdapter(adaptor);

			lv = getListView();
			lv.setTextFilterEnabled(true);
			lv.setAdapter(adaptor);
			registerForContextMenu(lv);
			lv.setFocusable(true);
			lv.setSelected(true);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (position >= 0) {
						
						ShipmentsDeliveryResponse _ShipmentsDeliveryResponse = (ShipmentsDeliveryResponse) getListView()
								.getItemAtPosition(position);
						if (_ShipmentsDeliveryResponse.getShipmentsPickup().equals(myApplication.ShipmentsPickup.PICKUP)) {

							Intent intent = new Intent(UiDelivery.this,
									UiCompleatedPickUp.class);
							intent.putExtra(Constant.OBJECTS,_ShipmentsDeliveryResponse);
							intent.putExtra(Constant.POSITION_LIST, position);
							startActivityForResult(intent, 6);

						}
						else if (_ShipmentsDeliveryResponse.getTypeProcessing().equals("2")) {
							Intent intent = new Intent(UiDelivery.this,
									UiDeliverySetBranch.class);
							intent.putExtra(
									Constant.OBJECTS,
									(ShipmentsDeliveryResponse) getListView()
											.getItemAtPosition(position));
							intent.putExtra(Constant.POSITION_LIST, position);
							startActivityForResult(intent,
									6);
						} else {

							Intent intent = new Intent(UiDelivery.this,
									UiDeliverySet.class);
							intent.putExtra(
									Constant.OBJECTS,
									(ShipmentsDeliveryResponse) getListView()
											.getItemAtPosition(position));
                            intent.putExtra(Constant.POSITION_LIST, position);
							startActivityForResult(intent,
									6);
						}
					}
				}
			});
			pd.Cance();
			filterText.clearFocus();
		}
	}
	
    protected void onStart() {
        super.onStart();
        bindService();
    }

    protected void onStop() {
        // Unbinding a connection that was never bound would throw, so the flag set in
        // onServiceConnected guards the call.
        if (mBound) {
            unbindService(serviceConnection);
            mBound = false;
        }     
        super.onStop(); 
    }    
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 6) {
			if (resultCode == Activity.RESULT_OK) {
				// The child screen has to echo back the POSITION_LIST it was given, since that
				// index picks the row in mytasks. The adapter also drops it from its search snapshot.
				int Position = data.getIntExtra(Constant.POSITION_LIST, -1);
				adaptor.remove(mytasks.get(Position));
				adaptor.notifyDataSetChanged();
				onFrefreshCalc();
				// Runs after the row is removed locally and the title is recounted.
				myServices.goSync();
			}
		}
	}

	/**
	 * Counts pickup rows and sums getTotalSumma over all other rows, then writes both counts and
	 * the sum into the action bar title; it needs mytasks and actionBar to be non-null.
	 */
	private void onFrefreshCalc() {
		float sum = 0;
		int Pickup = 0;
		for (int i = 0; i < mytasks.size(); i++) {
			if (mytasks
					.get(i)
					.getShipmentsPickup()
					.equals(myApplication.ShipmentsPickup.PICKUP)) {
				Pickup++;
			} else {
				// Float.valueOf parses the amount text and throws NumberFormatException on a
				// non-numeric string, which would stop the title update.
				sum = sum + Float.valueOf(mytasks.get(i).getTotalSumma());
			}

		}
		// For example, 2 pickups and 3 shipments with sums "100", "40.5" and "10" pass (2, 3,
		// 150.5) to the title_delivery format string.
		actionBar.setTitle(String.format(getString(R.string.title_delivery),Pickup,mytasks.size()-Pickup,sum));
	}

	private TextWatcher filterTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// adaptor stays null until the task finishes, so text typed before then filters
			// nothing.
			if (adaptor != null)
				adaptor.getFilter().filter(s);
		}

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the watcher added in onCreate so the search box no longer refers back to this
		// activity.
		filterText.removeTextChangedListener(filterTextWatcher);
	}
	
	/**
	 * Order matters: actionBar, pd and filterText must be set before the task starts, because its
	 * onPostExecute calls onFrefreshCalc, pd.Cance and filterText.clearFocus.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listdeliveryrequest);
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(getString(R.string.title_delivery));
		pd = new MyProgressDialog(UiDelivery.this);
		pd.Show();
		filterText = (TextView) findViewById(R.id.search_box);
		filterText.addTextChangedListener(filterTextWatcher);
		bindService();
		// The string argument is ignored; doInBackground reads only myApplication's list.
		new DownloadTask().execute("");
	}


}
