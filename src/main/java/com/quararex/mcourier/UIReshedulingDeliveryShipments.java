/*
 * Lets a courier pick a new delivery date for one shipment. onCreate reads the shipment, its list
 * position and the chosen menu entry from the launching intent. It then builds a table of upcoming
 * dates allowed by the shipment's weekday flags and binds to Services. Tapping a date opens a
 * yes/no dialog. Yes sends the date through myApplication.ShtampShipmentsTrackingDelivery, and
 * unless that returns "-1" the screen closes with RESULT_OK and the list position.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;

import br.com.dina.ui.widget.UIButton;
import br.com.dina.ui.widget.UITableView;

import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.db.menu;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UIReshedulingDeliveryShipments extends Activity {

	/**
	 * True from onServiceConnected until onServiceDisconnected or the unbind in onStop; onStop
	 * checks it so unbindService runs only while a connection is held.
	 */
	protected boolean mBound;
	private ShipmentsDeliveryResponse shipmentsDeliveryResponse;
	/**
	 * Index of the shipment in the caller's list, passed back unchanged in the result intent so
	 * the caller can find the changed row.
	 */
	private int POSITION_LIST;
	private PlanedCancelClickListener planedOnClick;
	private UIButton mInfoAction;
	private UIButton mResedulingtwoWeekend;
	private menu selectedmenu;
	private UITableView tableReshedulingDelivery;
	private Services myServices;
	private ProgressDialog pdwait = null;
	/**
	 * How many days after today createTablePlaned scans; the week button raises it by 7.
	 */
	protected int maxDayPlaned=10;
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// This is called when the connection with the service has been
			// established, giving us the object we can use to
			// interact with the service.
			Services.LocalBinder binder = (Services.LocalBinder) service;
			// Keeps the bound service reachable through getMyServices while the connection lasts.
			setMyServices(binder.getService());
			mBound = true;
		}
		public void onServiceDisconnected(ComponentName arg0) {
			setMyServices(null);
			mBound = false;
		}
	};
	
	private boolean bindService(){
		return bindService(new Intent(this, Services.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uireshedulingdeliveryshipments);
		
		Bundle extras =getIntent().getExtras(); 
		// The launching intent must supply all three extras; the shipment and menu entry are
		// dereferenced below without checks.
		shipmentsDeliveryResponse=(ShipmentsDeliveryResponse) extras.getSerializable(Constant.OBJECTS);
		POSITION_LIST=extras.getInt(Constant.POSITION_LIST);
		selectedmenu=(menu)extras.getSerializable(Constant.OBJECTS_MENU);
		
		//loading dialog, hidden until needed
		pdwait = ProgressDialog.show(this, "", getString(R.string.loading_data), true, false);
		// The wait dialog is created once and hidden at once, so the same instance can later be
		// shown and hidden through getPdwait.
		pdwait.hide();		

	CustomClickListener clickListener = new CustomClickListener();
	
	planedOnClick=new PlanedCancelClickListener();
		
	ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
	actionBar.setTitle(String.format(getString(R.string.title_changeresheduling_date), shipmentsDeliveryResponse.getBarCode()));
	// The action bar button opens UIHelp with the shipment's geo address, built by
	// createShareIntent.
	actionBar.addAction(new ActionBar.IntentAction(this, createShareIntent(), R.drawable.b130));
	//Options
	mInfoAction= (UIButton) findViewById(R.id.infoResheduling);
   	mInfoAction.setTitle(selectedmenu.getName());
   	mInfoAction.setSubTitle(getString(R.string.ao_planing));
   	mInfoAction.setVisibleShevron(View.GONE);
   	mInfoAction.setImages(R.drawable.b127);
	// The info button shares clickListener, but that listener's switch matches only the week
	// button's id, so tapping it does nothing.
	mInfoAction.addClickListener(clickListener);
	
	mResedulingtwoWeekend= (UIButton) findViewById(R.id.ReshedulingOneWeekend);
	mResedulingtwoWeekend.setTitle(getString(R.string.ui_ReshedulingOneWeekend_title));
	mResedulingtwoWeekend.setSubTitle(getString(R.string.ui_ReshedulingOneWeekend_subtitle));
	mResedulingtwoWeekend.setVisibleShevron(View.GONE);
	mResedulingtwoWeekend.setImages(R.drawable.b127);
	mResedulingtwoWeekend.addClickListener(clickListener);
	// The one-week extension button is wired up but starts hidden, so the table covers
	// maxDayPlaned days unless the button is made visible.
	mResedulingtwoWeekend.setVisibility(View.GONE);
	
	tableReshedulingDelivery=(UITableView) findViewById(R.id.tablesReshedulingDelivery);
	
	// The table is built before bindService and does not need the service.
	createTablePlaned();
	
	//connect to service
	bindService();
	
	}
	
	/**
	 * Rebuilds the date table from scratch; the clear at the start keeps repeated calls from
	 * appending duplicate rows. Days run from tomorrow (i = 1) through maxDayPlaned inclusive.
	 * With the default 10 and today a Wednesday, the scan runs from Thursday to the Saturday of
	 * next week. Only days whose weekday flag on the shipment equals Constant._1CTRUE become rows.
	 */
	private void createTablePlaned() {
		
		Date date = new Date();
		
		tableReshedulingDelivery.clear();
		
		//validate day plan
		for (int i=1; i <= maxDayPlaned; i++) {
			// Each day gets a fresh Calendar offset from the same base date, and Calendar.add
			// carries the offset over month and year ends.
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			c.add(Calendar.DATE, i);
			// Stays false for any weekday whose flag differs from Constant._1CTRUE, so those days
			// are skipped.
			boolean VisibleDay=false;
			switch (c.get(Calendar.DAY_OF_WEEK)){
				case Calendar.SUNDAY: VisibleDay=shipmentsDeliveryResponse.getSun().equals(Constant._1CTRUE); break;
				case Calendar.MONDAY: VisibleDay=shipmentsDeliveryResponse.getMon().equals(Constant._1CTRUE);; break;
				case Calendar.TUESDAY: VisibleDay=shipmentsDeliveryResponse.getTue().equals(Constant._1CTRUE);; break;
				case Calendar.WEDNESDAY: VisibleDay=shipmentsDeliveryResponse.getWed().equals(Constant._1CTRUE); break;
				case Calendar.THURSDAY: VisibleDay=shipmentsDeliveryResponse.getThu().equals(Constant._1CTRUE); break;
				case Calendar.FRIDAY: VisibleDay=shipmentsDeliveryResponse.getFri().equals(Constant._1CTRUE); break;
				case Calendar.SATURDAY: VisibleDay=shipmentsDeliveryResponse.getSat().equals(Constant._1CTRUE); break;
			}
			
			// Weekday and month names come from the device's default locale. The row stores the
			// Date itself, which PlanedCancelClickListener reads back by index.
			String label =new SimpleDateFormat("EEEE - dd MMMM yyyy").format(c.getTime());
			//set date
			if (VisibleDay) tableReshedulingDelivery.addBasicItem(label,c.getTime());
		}
		
		tableReshedulingDelivery.setClickListener(planedOnClick);
		tableReshedulingDelivery.commit();
		
	}
	
	private class CustomClickListener implements UIButton.ClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ReshedulingOneWeekend :
				//plus one week
				maxDayPlaned+=7;
				createTablePlaned();
				break;
			}
		}
	}
	
	private Intent createShareIntent() {
		Intent shareIntent = new Intent(this, UIHelp.class);
		shareIntent.putExtra(Constant.ADDRESS,shipmentsDeliveryResponse.getGEOAdress());
		return shareIntent;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Unbind from the service
		if (mBound) {
			unbindService(serviceConnection);
			mBound = false;
		}
		super.onStop();
	}
	
	private class PlanedCancelClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {
			// The object id is the Date that createTablePlaned stored for that row.
			Date dateSelected=(Date) tableReshedulingDelivery.getObjectId(index);

			
			                   
			AlertDialog.Builder builder =new AlertDialog.Builder(UIReshedulingDeliveryShipments.this);
       	    builder.setTitle(getString(R.string.planed_canceldelivery2));
       	    builder.setMessage(selectedmenu.getName());
       	    
       	    builder.setPositiveButton(getString(R.string.alert_Yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The Date goes through myApplication.create1CDate before it is sent along
					// with the menu entry.
					SetReshedulingdeliveryDate(myApplication.create1CDate(dateSelected),selectedmenu);
				}
       	    });
   	        builder.setNegativeButton(getString(R.string.alert_No), new DialogInterface.OnClickListener() {
		       public void onClick(final DialogInterface dialog, final int id) {
		        	  //nothing
		    	   }
		    	});
			builder.create();  builder.show();
			
		}
	}
	
	
	
	
	/**
	 * Records the new date against the shipment with the menu's code and advanced code, then
	 * branches on the returned string. "-1" shows a generic error and leaves the screen open so
	 * another date can be tried. "0" finishes without a message. Any other text goes to
	 * ShowInfoMessages before the result is set and finish is called.
	 */
	private void SetReshedulingdeliveryDate(String dateSelected, menu selectedmenu) {
		//mark request  -advanced code menu - save on Item Shipmentid 
		String result=myApplication.ShtampShipmentsTrackingDelivery(shipmentsDeliveryResponse,selectedmenu.getCodemenu(),selectedmenu.getAdvancedcodemenu(),dateSelected,"0","");
		
		if (!result.equals("-1")){
			if (!result.equals("0"))
				ShowInfoMessages(result);
			Intent intent = new Intent();
			// Returns the list position so the caller knows which row changed.
			intent.putExtra(Constant.POSITION_LIST, POSITION_LIST);
         	
         	setResult(RESULT_OK, intent);
	 		finish();
		}else{
			ShowInfoMessages(getString(R.string.ui_start_error_no_errorexecute));
		}
	}
	
	/**
	 * Modal notice with a single Ok button that only closes the dialog; it does not finish the
	 * activity.
	 */
	public void ShowInfoMessages(String Messager){
		AlertDialog.Builder builder =new AlertDialog.Builder(UIReshedulingDeliveryShipments.this);
		   builder.setTitle(R.string.atantion);
		   builder.setIcon(R.drawable.question_shield);
		   builder.setMessage(Messager).setCancelable(false)
		   .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			  public void onClick(final DialogInterface dialog, final int id) {
				  dialog.cancel();
			  }
		   });
		   builder.create();  builder.show();	
	}

	public Services getMyServices() {
		return myServices;
	}

	public void setMyServices(Services myServices) {
		this.myServices = myServices;
	}

	public ProgressDialog getPdwait() {
		return pdwait;
	}

	public void setPdwait(ProgressDialog pdwait) {
		this.pdwait = pdwait;
	}	
	
}
