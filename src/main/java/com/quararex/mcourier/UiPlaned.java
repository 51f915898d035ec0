/*
 * Lists open pickups and planned shipments taken from the application-wide list in myApplication,
 * filtered on a background thread and bound to AdapterShipmentsDeliveryResponse. A search box
 * filters the adapter once it exists. Tapping a row opens UIPlanedPickUp or UiPlanedSet with
 * request code 4, passing the shipment and its position. A RESULT_OK with that position removes
 * the row and recomputes the action-bar counts. The progress dialog shown in onCreate stays up
 * until the list is bound.
 */
package com.quararex.mcourier;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class UiPlaned extends ListActivity {

	private ArrayList<ShipmentsDeliveryResponse> mytasks;
	private AdapterShipmentsDeliveryResponse adaptor;
	private ProgressDialog pd = null;
	private ListView lv;
	Services mobiCourierServices=null;
	private TextView filterText;
	private ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listdeliveryrequest);
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(getString(R.string.title_planed));
		// Indeterminate and not cancelable, so the screen is blocked until onPostExecute dismisses
		// it.
		pd = ProgressDialog.show(this, "", getString(R.string.loading_data),
				true, false);

		filterText = (TextView)findViewById(R.id.search_box);
		// Added before the adapter exists; onTextChanged guards against that.
		filterText.addTextChangedListener(filterTextWatcher);
		new DownloadTask().execute("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		filterText.removeTextChangedListener(filterTextWatcher);
	}

	//---------------------------------------------------------------------------------
	private class DownloadTask extends AsyncTask<String, Void, Object> {
		@Override
		protected ArrayList<ShipmentsDeliveryResponse> doInBackground(String... params) {
			ArrayList<ShipmentsDeliveryResponse> temparray = new ArrayList<ShipmentsDeliveryResponse>();
			// A null application list yields an empty result rather than an error.
			if (myApplication.getMyShipmentsDeliveryResponseList()!= null)
			{
				for (int i = 0; i < myApplication.getMyShipmentsDeliveryResponseList().size(); i++) 
				{
					if ((myApplication.getMyShipmentsDeliveryResponseList()
							.get(i).getShipmentsPickup().equals(myApplication.ShipmentsPickup.PICKUP))&&(!(myApplication.getMyShipmentsDeliveryResponseList()
									.get(i).getShipmentsPickupLevel().equals(myApplication.PickUpPoints.PERFORMED)))
							) 
					{
						temparray.add(myApplication
								.getMyShipmentsDeliveryResponseList().get(i));					
					}
					else if ((myApplication.getMyShipmentsDeliveryResponseList().get(i).getShipmentsPickup().equals(myApplication.ShipmentsPickup.SHIPMENTS)) &&
					    ((myApplication.getMyShipmentsDeliveryResponseList().get(i).getPlanedTimeFtomIdRef().equals("0x05")&&
							!myApplication.getMyShipmentsDeliveryResponseList().get(i).getPlanedTimeFtom2().equals(""))==false)
							&&(!myApplication.getMyShipmentsDeliveryResponseList().get(i).isSetStatus()))
					{
						temparray.add(myApplication.getMyShipmentsDeliveryResponseList().get(i));
					}
				}
			}
			return temparray;
		}

		@Override
		protected void onPostExecute(Object result) {
			// doInBackground returns this ArrayList; the task's Object result type only hides
			// that.
			mytasks = (ArrayList<ShipmentsDeliveryResponse>) result;
			adaptor = new AdapterShipmentsDeliveryResponse(UiPlaned.this,R.layout.itemdeliveryrequest, mytasks);
			// onFrefreshCalc reads mytasks and actionBar, so it must run after mytasks is
			// assigned.
			onFrefreshCalc();
			setListAdapter(adaptor);
			lv = getListView();
			lv.setTextFilterEnabled(true);
			lv.setAdapter(adaptor);
			//-------------------------------
			registerForContextMenu(lv);
			//-------------------------------
			lv.setFocusable(true);
			lv.setSelected(true);

			//-----------------------------------
			lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0,View arg1, int position, long id) {
					ShipmentsDeliveryResponse myobj = null;
					if (position >= 0) {
						myobj = (ShipmentsDeliveryResponse) getListView().getItemAtPosition(position);
						if (myobj.getShipmentsPickup().equals(myApplication.ShipmentsPickup.PICKUP)) 
						{
							Intent myPlanedPickUp = new Intent(UiPlaned.this,UIPlanedPickUp.class);
							myPlanedPickUp.putExtra(Constant.OBJECTS, myobj);
							myPlanedPickUp.putExtra(Constant.POSITION_LIST, position);
							// Both targets use request code 4, the only code onActivityResult
							// handles.
							startActivityForResult(myPlanedPickUp,4);
						} else 
						{
							Intent myPlanedSet = new Intent(UiPlaned.this,UiPlanedSet.class);
							myPlanedSet.putExtra(Constant.OBJECTS, myobj);
							myPlanedSet.putExtra(Constant.POSITION_LIST, position);
							myPlanedSet.putExtra(Constant.CONTRIOL_CALL_CLIENT, false);
							startActivityForResult(myPlanedSet,4);
						}
					}
				}
			});
			//----------------
			if (pd != null) {
				pd.dismiss();
			}
			filterText.clearFocus();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{
		case 4:

			// A screen made anew (the phone turned) has no list until its load ends, and that
			// load already leaves the handled shipment out.
			if (resultCode == RESULT_OK && mytasks != null) 
			{
				// This position indexes mytasks directly; a missing extra gives -1, and get
				// then throws. The adapter also drops the row from its search snapshot.
				int position = data.getIntExtra(Constant.POSITION_LIST, -1);
				adaptor.remove(mytasks.get(position));
				adaptor.notifyDataSetChanged();
				onFrefreshCalc();

			}

			break;
		default:
		}
	}

	private void onFrefreshCalc() {
		float vesSumm = 0;
		int totalPickUp=0;
		
		// Counts pickups and sums TotalSumma over all other entries. For example, 2 pickups and
		// shipments of 10.5, 4 and 0 give 2 pickups, 3 shipments and a sum of 14.5.
		for (int i = 0; i < mytasks.size(); i++) {
			if (!mytasks.get(i).getShipmentsPickup().equals(myApplication.ShipmentsPickup.PICKUP)) 
			{
				vesSumm = vesSumm + mytasks.get(i).getTotalSumma().floatValue();
			}else totalPickUp=totalPickUp+1;
			
		}
		actionBar.setTitle(String.format(getString(R.string.title_planed),totalPickUp,mytasks.size()-totalPickUp, vesSumm));

	}
	
	// ---------------------------------------------------------------------
		
	@Override
	protected void onStart() {	
		super.onStart();
	}
	
	//---------------------------------------------------------------------
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	//---------------------------------------------------------------------
	private TextWatcher filterTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// The adapter is null until the first load finishes, so typing earlier is ignored.
			if (adaptor != null)
			{
				adaptor.getFilter().filter(s);
			}
		}
	};
	
	
}
