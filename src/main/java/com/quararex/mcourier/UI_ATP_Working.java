/*
 * Shows the shipments for one plan direction, chosen by the ACTION extra, and opens
 * UI_ATP_Processing for the row the user taps. The activity binds to Services while started and
 * unbinds when stopped. When processing returns OK, the handled shipment is removed from the local
 * list and from the matching shared plan list in myApplication, and a sync is requested through
 * the service. Once the list is empty, the screen closes with RESULT_OK; Back also returns
 * RESULT_OK.
 */
package com.quararex.mcourier;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.AdapterAPT_Working;
import com.quararex.db.ShipmentsPoint24;
import com.quararex.db.TransferBranchDelivery;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.util.ArrayList;

public class UI_ATP_Working extends ListActivity {
	private ListView lv;
	private TextView filterText;
	AdapterAPT_Working adaptor;
	private MyProgressDialog pd = null;
	Services mobiCourierServices = null;
	/**
	 * Set by the connection callbacks; onStop unbinds only while it is true, so it never unbinds a
	 * connection that is not held.
	 */
	protected boolean mBound;
	private Services myServices;
	private ArrayList<ShipmentsPoint24> apt = new ArrayList<ShipmentsPoint24>();
	private ArrayList<TransferBranchDelivery> transferBranchDelivery;
	ActionBar actionBar;
	/**
	 * PUSH or PULL from the caller; any value other than PUSH makes onActivityResult trim the
	 * outgoing shared list.
	 */
	private String PushPull = "";

	private ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			myServices = ((Services.LocalBinder) service).getService();
			mBound = true;
		}

		public void onServiceDisconnected(ComponentName arg0) {
			myServices = null;
			mBound = false;
		}
	};

	private boolean bindService() {
		// BIND_AUTO_CREATE creates the service if it is not already running.
		return bindService(new Intent(this, Services.class), serviceConnection,Context.BIND_AUTO_CREATE);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listapt_working);
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		Bundle extras = getIntent().getExtras();
		PushPull = extras.getString("ACTION");
		apt = (ArrayList<ShipmentsPoint24>) extras.getSerializable(Constant.OBJECTS);
		transferBranchDelivery = (ArrayList<TransferBranchDelivery>) extras
				.getSerializable(Constant.BRANCH);
		actionBar.setTitle(String.format(
				getString(R.string.work_poststation), 
				transferBranchDelivery.get(0).getName()));
		buildTables();
	}

	private void buildTables() {
			adaptor = new AdapterAPT_Working(this,R.layout.itemapt_working, apt);
			setListAdapter(adaptor);
			lv = getListView();
			lv.setTextFilterEnabled(true);
			lv.setAdapter(adaptor);
			registerForContextMenu(lv);
			lv.setFocusable(true);
			lv.setSelected(true);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, View v, int position, long id) {
					// Negative positions do not refer to a real row, so they are ignored.
					if (position < 0) {
						return;
					}
					ShipmentsPoint24 apt = (ShipmentsPoint24) getListView().getItemAtPosition(position);
					if (apt.getIO()==0) {
						Intent intent = new Intent(UI_ATP_Working.this,
								UI_ATP_Processing.class);
						intent.putExtra(Constant.OBJECTS, apt);
						// The position travels to processing and comes back in the result intent,
						// where it indexes both the local list and the shared list.
						intent.putExtra(Constant.POSITION_LIST, position);
						intent.putExtra(Constant.BRANCH,transferBranchDelivery);
						UI_ATP_Working.this.startActivityForResult(intent,21);
					} else {
						Intent intent = new Intent(UI_ATP_Working.this,UI_ATP_Processing.class);
						intent.putExtra(Constant.OBJECTS, apt);
						intent.putExtra(Constant.POSITION_LIST, position);
						intent.putExtra(Constant.BRANCH,transferBranchDelivery);
						UI_ATP_Working.this.startActivityForResult(intent,21);
					}
				}
			});
	}

	@Override
	protected void onStart() {
		super.onStart();
		bindService();
	}

	@Override
	protected void onStop() {
		// Unbinding here makes myServices unusable while stopped; onStart binds again before
		// onActivityResult needs it.
		if (mBound) {
			unbindService(serviceConnection);
			mBound = false;
		}
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 21 && resultCode == RESULT_OK) {
			// Removal by index needs the local list and the shared plan list to be in the same
			// order. For example, a returned position of 2 removes the third shipment from both.
			int index = data.getIntExtra(Constant.POSITION_LIST, -1);
			apt.remove(index);
			adaptor.notifyDataSetChanged();
			if(PushPull.equals("PUSH")){
				myApplication.apt_plan_in.remove(index);
			}else{
				myApplication.apt_plan_out.remove(index);
			}
			// A sync is requested after each processed shipment, not once at the end.
			this.myServices.goSync();
			// After the last shipment is handled, the caller receives RESULT_OK and refreshes its
			// counts.
			if(apt.size()==0){
				Intent intent =new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onBackPressed() {
		// RESULT_OK is set before leaving, so the caller's onActivityResult also runs when the
		// user backs out early.
		Intent intent =new Intent();
		setResult(RESULT_OK, intent);
		super.onBackPressed();
		finish();
	}
}
