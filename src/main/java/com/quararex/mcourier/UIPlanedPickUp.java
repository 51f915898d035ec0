/*
 * Shows one planned pickup, received through the intent extras as a ShipmentsDeliveryResponse
 * together with its list position, and lets the courier mark it performed or cancel it by one of
 * two routes. Each action button shows the shared wait dialog and runs goNewSattusPickUp, which
 * pushes a request code for the document. On success it updates or removes the cached pickup entry
 * and finishes with RESULT_OK, returning the original position. Tapping the client opens a context
 * menu of phone numbers built from the shipment's phone string plus any numbers found by
 * ThredLoadingPhoneList; onContextItemSelected dials the chosen number or handles the two fixed
 * entries. The activity binds to Services in onCreate and unbinds in onStop while bound.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import br.com.dina.ui.widget.UIButton;
import br.com.dina.ui.widget.UITableView;

import co.cyvelor.db.results;

import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.db.ShipmentsPhoneList;
import com.quararex.db.menulist;
import com.quararex.mcourier.services.StringToArrayPhone;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.util.ArrayList;

public class UIPlanedPickUp extends Activity {
	private UITableView tableTimeCancelDelivery;
	protected boolean mBound;
	private Services myServices;
	private UIButton mButtonParamsRequest,mButtonClients;
	private menulist listCancel;
	private ProgressDialog pdwait=null;
	private MyProgressDialog pd;
	/**
	 * Starts empty, so the context menu offers the history-search entry; once
	 * ThredLoadingPhoneList fills it, the found numbers are listed instead of that entry.
	 */
	private ArrayList<ShipmentsPhoneList> phonelist=new ArrayList<ShipmentsPhoneList>();
	/**
	 * Index supplied by the caller and returned unchanged in the result intent, so the caller can
	 * tell which row was completed.
	 */
	private int POSITION_LIST;
	ShipmentsDeliveryResponse shipmentsDeliveryResponse;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // pdwait is created once in onCreate and only shown or hidden elsewhere, so it is
        // dismissed here, when the activity is destroyed.
        pdwait.dismiss();

    }
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    setContentView(R.layout.uiplanedpickup);
		Bundle extras = getIntent().getExtras();
		shipmentsDeliveryResponse=(ShipmentsDeliveryResponse) extras.getSerializable(Constant.OBJECTS);
		POSITION_LIST=extras.getInt(Constant.POSITION_LIST);		
		String loading = this.getString(R.string.loading_data);
		// The wait dialog is built once and hidden at once; the click handlers show it and
		// onPostExecute hides it, instead of creating a new dialog per request.
		pdwait= ProgressDialog.show(this,"",loading, true, false );
		pdwait.hide();
		pd=new MyProgressDialog(this);
		CustomClickListener l = new CustomClickListener();
		listCancel=new menulist();
		
		ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setTitle(this.getString(R.string.title_confirmatedPickUp)+" [ "+shipmentsDeliveryResponse.getBarCode()+" ]");
		actionbar.addAction(new ActionBar.IntentAction(this, createShareIntent(), R.drawable.b130));
		
		String KGShipments="";
		try{
			// Total weight divided by 250 with two decimals, e.g. "500" gives "2.00" (locale
			// separator); if parsing fails, KGShipments stays empty and the message below is still
			// built.
			KGShipments=String.format("%.2f", (Double.parseDouble(shipmentsDeliveryResponse.getTotaliWeight())/250));
		}catch (Exception e) {
		}
		mButtonParamsRequest = (UIButton) findViewById(R.id.ParamsRequest);		
		// The format receives the item count, the raw weight string and the derived value, in that
		// order.
		String ss=String.format(getString(R.string.message_delivery),shipmentsDeliveryResponse.getTotalItem(),shipmentsDeliveryResponse.getTotaliWeight(),KGShipments);
		mButtonParamsRequest.setTitle(ss,20);
		mButtonParamsRequest.setVisibleShevron(View.GONE);
		mButtonParamsRequest.setImages(R.drawable.b64);
		mButtonClients=(UIButton) findViewById(R.id.ClientName);
		mButtonClients.setTitle(shipmentsDeliveryResponse.getAddress());
		mButtonClients.setSubTitle(shipmentsDeliveryResponse.getFio());
		mButtonClients.setImages(R.drawable.b169);
		mButtonClients.addClickListener(l);
		UIButton uiButton = (UIButton) findViewById(R.id.TimePickup);
		uiButton.setTitle(shipmentsDeliveryResponse.getTimeDeliveryFrom()+" - "+shipmentsDeliveryResponse.getTimeDeliveryTo(),26);
		uiButton.setVisibleShevron(View.GONE);
		uiButton.setImages(R.drawable.b25);
		
		UIButton Performed = (UIButton) findViewById(R.id.Performed);
		Performed.setTitle(this.getString(R.string.performed),22);
		Performed.setVisibleShevron(View.GONE);
		Performed.setImages(R.drawable.b65);
		Performed.addClickListener(l);
		
		
		UIButton Cancedrive_1 = (UIButton) findViewById(R.id.cancedrive_1);
		Cancedrive_1.setTitle(this.getString(R.string.cancedrive_1));
		Cancedrive_1.setVisibleShevron(View.GONE);
		Cancedrive_1.setImages(R.drawable.b127);
		Cancedrive_1.addClickListener(l);
		
		UIButton Cancedrive_2 = (UIButton) findViewById(R.id.cancedrive_2);
		Cancedrive_2.setTitle(this.getString(R.string.cancedrive_2));
		Cancedrive_2.setVisibleShevron(View.GONE);
		Cancedrive_2.setImages(R.drawable.b127);
		Cancedrive_2.addClickListener(l);
		
		// Registering the client button lets openContextMenu and showContextMenu build the phone
		// menu through onCreateContextMenu.
		registerForContextMenu(mButtonClients); 		
		// The boolean result is ignored; mBound becomes true only when onServiceConnected runs.
		bindService();			
	}
	private class CustomClickListener implements UIButton.ClickListener{
		@Override
		public void onClick(View v) {
			// Each button maps to a pair (PickUpPoints, request code) passed to goNewSattusPickUp
			// as arg[0] and arg[1]; both cancel buttons use CANCEL but send different route codes.
			switch (v.getId()) {
			case R.id.ClientName:
				openContextMenu(mButtonClients);
				break;
			case R.id.cancedrive_1:
				pdwait.show();
				new goNewSattusPickUp().execute(myApplication.PickUpPoints.CANCEL,Constant.F1C_PICKUP_CANCEL_ROUTE);
				break;
			case R.id.cancedrive_2:
				pdwait.show();
				new goNewSattusPickUp().execute(myApplication.PickUpPoints.CANCEL,Constant.F1C_PICKUP_CANCEL_ROUTE_1);
				break;
			case R.id.Performed:
				pdwait.show();
				new goNewSattusPickUp().execute(myApplication.PickUpPoints.PERFORMED,Constant.F1C_PICKUP_PERFON);
				break;
			default:
				break;
			}
			
		}
		
	}
	/**
	 * Returns a results object when the error code is 0, otherwise a String (the server error name
	 * or the exception text); onPostExecute tells the two apart by class.
	 */
	private class goNewSattusPickUp extends AsyncTask<Object, Void, Object>{
		@Override
		protected Object doInBackground(Object... arg) {
			try {
				results result=myApplication.pushPickUp((String)arg[1], shipmentsDeliveryResponse.getDocumentId(),"");
				// Only error code 0 touches the cached list: PERFORMED sets the new level on the
				// cached entry, and any other point deletes the entry by document id. A missing
				// cached entry is skipped, but the request still counts as successful.
				if (result.getErrorCODE()==0){
					ShipmentsDeliveryResponse task=myApplication.findShipmentsDeliveryResponseListPickUp(shipmentsDeliveryResponse.getDocumentId());
					if (task!=null){
						if (((myApplication.PickUpPoints) arg[0]).equals(myApplication.PickUpPoints.PERFORMED))
							task.setShipmentsPickupLevel((myApplication.PickUpPoints) arg[0]);
						else
							myApplication.deleteShipmentsDeliveryResponseListPickUp(shipmentsDeliveryResponse.getDocumentId());
					}
					return result;
				}
				else
					return result.getErrorNAME();
			} 
			catch (Exception e) {
				// Falls back to toString() when the message is null, so onPostExecute gets a
				// non-null String on failure.
				return e.getMessage() != null ? e.getMessage() : e.toString();
			}
		}
		@Override
		protected void onPostExecute(Object result){
			pdwait.hide();
			// A String means failure text; anything else is a results object checked for a
			// positive error code.
			if (result.getClass().getName().equals("java.lang.String")){
				ShowInfoMessages((String) result);
			}
			else {
				results r =(results) result;
				if(r.getErrorCODE()>0)
					ShowInfoMessages(r.getErrorNAME());
				else{
					// Success returns the stored list position to the caller and closes the
					// screen.
					Intent intent = new Intent();
					intent.putExtra(Constant.POSITION_LIST, POSITION_LIST);
					UIPlanedPickUp.this.setResult(RESULT_OK, intent);
					UIPlanedPickUp.this.finish();
				}
			}
		}
	}
	/**
	 * Keeps the bound service reference and mBound in step; onStop consults mBound before
	 * unbinding.
	 */
	private ServiceConnection serviceConnection=new ServiceConnection() {
	    public void onServiceConnected(ComponentName className, IBinder service) {
	        Services.LocalBinder binder=(Services.LocalBinder) service;
	        setMyServices(binder.getService());
	        mBound=true;
	    }

	    public void onServiceDisconnected(ComponentName className) {  
	    	setMyServices(null);
	    	mBound=false;
	    }
	};
	private boolean  bindService() {
		return bindService(new Intent(this, Services.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    // The header stacks the list title, the client name and the address on separate lines,
	    // with house and flat appended to the address.
	    menu.setHeaderTitle(this.getString(R.string.listphone)+"\r\n"+ shipmentsDeliveryResponse.getFio()+"\r\n"+shipmentsDeliveryResponse.getAddress()+" "+shipmentsDeliveryResponse.getHouse()+" "+shipmentsDeliveryResponse.getFlat());
	    // p numbers the shipment's own phones from 0 and then continues for the history phones;
	    // onContextItemSelected matches items by title, not by id.
	    int p=0;
	    StringToArrayPhone mStringToArrayPhone=new StringToArrayPhone(shipmentsDeliveryResponse.getPhones(),true);
	    for(int i=0;i<mStringToArrayPhone.getPhoneList().size();i++){
			menu.add(0, p, p, mStringToArrayPhone.getPhoneList().get(i));
			p++;
		}
	    // For n shipment phones, the manual-entry item gets id and order n, and the history-search
	    // item below gets n+1.
	    menu.add(0, mStringToArrayPhone.getPhoneList().size(), mStringToArrayPhone.getPhoneList().size(), this.getString(R.string.ui_planedset_callhehd));
	    // The history-search entry appears only until a lookup has filled phonelist.
	    if(phonelist.size()==0)
	    	menu.add(0, mStringToArrayPhone.getPhoneList().size()+1, mStringToArrayPhone.getPhoneList().size()+1, this.getString(R.string.ui_planedset_callsearchhistory));
	    else{ 	
	    	for(int i=0;i<phonelist.size();i++){
	    		StringToArrayPhone mStringToArrayPhone1= new StringToArrayPhone(phonelist.get(i).getPhone(),true);
	    		for(int y=0;y<mStringToArrayPhone1.getPhoneList().size();y++){
	    			menu.add(0, p, p, mStringToArrayPhone1.getPhoneList().get(y));
	    			p++;
				}
			}
	    	
	    }
	}
	/**
	 * Looks up phones registered for the same street reference, house and flat; it returns the
	 * list, or a String when an exception is thrown.
	 */
	private class ThredLoadingPhoneList extends AsyncTask<String, Void, Object>
	{
		@Override
		protected Object doInBackground(String... arg) {
			try {
				return myApplication.ShipmentsListPhoneAPI(shipmentsDeliveryResponse.getStreetIdRef(),shipmentsDeliveryResponse.getHouse(), shipmentsDeliveryResponse.getFlat());
			} catch (Exception e) {
				return e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
			}
		}

        @Override
        protected void onPostExecute(Object result) {
        	// The progress dialog shown in onContextItemSelected is closed before either outcome
        	// is reported.
        	pd.Cance();
        	if (result.getClass().getName().equals("java.lang.String")){
        		ShowInfoMessages((String) result);
        	}
        	else {
				// A non-empty result reopens the context menu, which now lists the found numbers
				// in place of the search entry.
				phonelist=(ArrayList<ShipmentsPhoneList>) result;
					if (phonelist.size()>0)
						mButtonClients.showContextMenu();
					else
						ShowInfoMessages(getString(R.string.ui_planedset_simularphonesnotfound));
			} 
        }
	}
	 
	@Override
	public boolean onContextItemSelected(MenuItem item) { 
		// Items are matched by title. The manual entry opens the input dialog, showing the
		// shipment's phones as a reference. The search entry starts the history lookup. Any other
		// title not starting with "[" is dialed directly.
		if(item.toString().equals(this.getString(R.string.ui_planedset_callhehd)))
			ShowInputTextDialog(shipmentsDeliveryResponse.getPhones());
		else if (item.toString().equals(this.getString(R.string.ui_planedset_callsearchhistory))){
			try {
				pd.Show();
				new ThredLoadingPhoneList().execute("");
			} catch (Exception e) {
				ShowInfoMessages(e.getLocalizedMessage());
			}
		}
		
		else if (!item.toString().substring(0, 1).equals("[")){
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" +item.toString()));
			startActivity(callIntent);
		}
		
		// Returns false for every item.
		return false;
		 
	}
	

	/**
	 * Prefills the field with "+380" and asks for the soft keyboard 200 ms later, after
	 * alert.show() at the end of this method has run; OK dials whatever text was entered.
	 */
	public void ShowInputTextDialog(String phone){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(this.getString(R.string.ui_planedset_callenterphonenumber)); 
		alert.setMessage("[ "+phone+" ]");
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_PHONE);
		alert.setView(input);
		input.setText("+380");
		input.requestFocus();
		input.postDelayed(new Runnable() {
		    public void run() {
		        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.showSoftInput(input, 0);
		    }
		}, 200);
		 
		alert.setPositiveButton(this.getString(R.string.ui_planedset_callOk), new DialogInterface.OnClickListener() {	
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + input.getText().toString()));
				startActivity(callIntent);
			}
		});
	 
		alert.setNegativeButton(this.getString(R.string.ui_planedset_callCancel), new DialogInterface.OnClickListener() {	
			public void onClick(DialogInterface dialog, int whichButton) {
				  dialog.cancel();
			}
		});
	 
		alert.show();
	}
	/**
	 * Used as the action bar's action: opens UIHelp with the shipment's geo address.
	 */
	private Intent createShareIntent() {
		final Intent shareIntent = new Intent(this, UIHelp.class);
		shareIntent.putExtra(Constant.ADDRESS, shipmentsDeliveryResponse.getGEOAdress());
		return shareIntent;
	}
	@Override
	protected void onStart(){
	    super.onStart();
	}
	
	@Override
	protected void onStop() {
	    // Unbind from the service
	    if (mBound) {
	        // mBound is reset so a later onStop does not unbind a connection that is already
	        // released.
	        unbindService(serviceConnection);
	        mBound = false;
	    }
	    super.onStop();
	}
	
	/**
	 * The alert is not cancelable, so it closes only through its Ok button.
	 */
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
