/*
 * Lists shipments from the application's shared shipment list that have their status flag set and
 * whose status is not the delivery code, and lets the courier cancel the recorded operation by
 * long-pressing a row. onCreate shows the progress dialog and starts DownloadTask, which binds the
 * Services, waits, asks the service to synchronize, filters the shared list and then builds the
 * adapter and the long-click handler. A long press opens a confirmation dialog, with a second one
 * for one status code, and confirming runs Update, which calls the server cancel. On success the
 * row leaves the adapter and its flag is cleared in the shared list. The progress dialog pd is
 * shown before each task and closed in that task's onPostExecute.
 */
package com.quararex.mcourier;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import co.cyvelor.db.results;

import com.markupartist.android.widget.ActionBar;
import com.quararex.db.AdapterCancelOperation;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.db.menulist;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.util.ArrayList;

public class UICancelOperation extends ListActivity {

	private ListView	lv;
	/**
	 * Filtered list handed to the adapter; assigned only when DownloadTask finishes.
	 */
	private ArrayList<ShipmentsDeliveryResponse>	mytasks;
	private MyProgressDialog			pd	= null;
	private Services myServices;
	/**
	 * True between a successful connection and either the disconnect callback or the unbind in
	 * onStop; it guards unbindService.
	 */
	protected boolean		mBound;

    private AdapterCancelOperation		adaptor;
    private TextView					filterText;
    
	/**
	 * Stores the Services instance from the local binder so DownloadTask can call it once the
	 * asynchronous connection callback has arrived.
	 */
	private ServiceConnection	serviceConnection	= new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            myServices = ((Services.LocalBinder)service).getService();
            mBound = true;
        }
        public void onServiceDisconnected(ComponentName className) {
            myServices = null;
            mBound = false;
        }
    };

	/**
	 * BIND_AUTO_CREATE creates the service if it is not running; the boolean reports whether the
	 * bind request was accepted.
	 */
	private boolean bindService() {
		return bindService(new Intent(this, Services.class), serviceConnection,
			Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Unbinding a connection that is not bound throws IllegalArgumentException, so it only
		// happens while mBound is set.
		if (mBound) {
			unbindService(serviceConnection);
			mBound = false;
		}    
		super.onStop();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uicanceloperation);
        
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getString(R.string.uicanceloperation_title));

        filterText = (TextView) findViewById(R.id.search_box);
        // The watcher is registered before any adapter exists; it ignores text until DownloadTask
        // sets adaptor.
        filterText.addTextChangedListener(filterTextWatcher);
        
        pd = new MyProgressDialog(this);
        // Closed by DownloadTask.onPostExecute once the list is built.
        pd.Show();
        new DownloadTask().execute("");
        
    }
    
    /**
     * Runs after a successful server cancel: the shipment leaves the visible list, and its shared
     * flag is cleared so the next download filters it out.
     */
    private void UpdateView(ShipmentsDeliveryResponse shDelivertResppnse)
    {
    	adaptor.remove(shDelivertResppnse);
    	SetReturnDelivery(shDelivertResppnse);
    	adaptor.notifyDataSetInvalidated();
    }

	/**
	 * Entry point from a long press; hands the row's shipment and position on to the confirmation
	 * dialog.
	 */
	private void GoCancelOperation(ShipmentsDeliveryResponse shDeliveryResponse, Integer pos) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		menulist mn = new menulist();

		CancelOpentation(shDeliveryResponse,pos);
	}
	
	/**
	 * Title shows the barcode; the message joins the readable status and advanced-status names
	 * from menulist with a "\r\n" line break.
	 */
	private void CancelOpentation(final ShipmentsDeliveryResponse sh, final Integer pos)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		final menulist ml = new menulist();
		final String advancedStatus = sh.getAdvncedStatus();
		
		alertDialogBuilder.setTitle(String.format(getString(R.string.uicanceloperation_menucanceloperation),
				sh.getBarCode()));

		alertDialogBuilder.setMessage(String.format(getString(R.string.uicanceloperation_menucanceloperation2),
				ml.returncodemenuStatus(sh.getStatus()),
				"\r\n",
				ml.returncodemenuAdvancedStatus(advancedStatus)));
		
		final EditText input = new EditText(this);

		// Only for these two advanced-status codes does the dialog carry a password-style text
		// field.
		if (advancedStatus.equalsIgnoreCase("000000059") ||
				advancedStatus.equalsIgnoreCase("000000062")){
			
			input.setInputType(InputType.TYPE_CLASS_TEXT
				 | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
			alertDialogBuilder.setView(input);
		}
		
		alertDialogBuilder.setPositiveButton(getString(R.string.yes_ua),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						String senderCODType = sh.getStatus();
						String senderCOD = input.getText().toString(); 
						
						// Shipments with status "000000013" go through the extra setHendler
						// confirmation first; any other status starts Update at once. Position and
						// shipment are passed through unchanged.
						if (senderCODType.equalsIgnoreCase("000000013"))
							setHendler(sh,pos);
						else
						{
							pd.Show();
							new UICancelOperation.Update().execute(sh,pos);
						}
					}
				});
		alertDialogBuilder.setNegativeButton(getString(R.string.no_ua),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	

	/**
	 * Second confirmation with the same title and a set_hendler message; confirming starts the
	 * same Update task as the first dialog.
	 */
	private void setHendler(final ShipmentsDeliveryResponse sh, final Integer pos)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		final menulist ml = new menulist();

		alertDialogBuilder.setTitle(String.format(getString(R.string.uicanceloperation_menucanceloperation),
				sh.getBarCode()));

		alertDialogBuilder.setMessage(String.format(getString(R.string.set_hendler),
				ml.returncodemenuStatus(sh.getStatus()),
				"\r\n",
				ml.returncodemenuAdvancedStatus(sh.getAdvncedStatus())));
		
		alertDialogBuilder.setPositiveButton(getString(R.string.yes_ua),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						pd.Show();
						
						new UICancelOperation.Update().execute(sh,pos);
					}
				});
		alertDialogBuilder.setNegativeButton(getString(R.string.no_ua),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}


	/**
	 * Not cancelable, so only the Ok button closes it.
	 */
	protected void ShowErrorMessages(String messages)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.atantion);
    	builder.setIcon(R.drawable.question_shield);
    	builder.setMessage(messages)
    		   .setCancelable(false)
    		   .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
    			   public void onClick(DialogInterface dialog, int id) {
    				   dialog.cancel();
    			   }
    		   });
    	AlertDialog alert = builder.create();
    	alert.show();
    }
   
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Detaches the watcher that onCreate added.
    	filterText.removeTextChangedListener(filterTextWatcher);
    }
    
	/**
	 * Each text change reruns the adapter's filter with the whole current text.
	 */
	private TextWatcher	filterTextWatcher	= new TextWatcher() {

							public void onTextChanged(CharSequence s, int start,
								int before, int count) {

								if (adaptor != null)
									adaptor.getFilter().filter(s);
							}

							public void afterTextChanged(Editable s) {
							}

							public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
							}

						};

	/**
	 * Parameters are the shipment at index 0 and its row position at index 1; the result list
	 * holds, in order, the server result or error text, the position and the shipment.
	 */
	private class Update extends AsyncTask<Object, Void, Object> {
		ArrayList<Object> mlist = new ArrayList<Object>();
		
		@Override
		protected ArrayList<Object> doInBackground(Object... n) {
			// first item is either the server result or the error text
			try {
				mlist.add(myApplication.CancelAperation((ShipmentsDeliveryResponse) n[0]));
			} catch (Exception e) {
				// A failure is returned as its message string so that onPostExecute can tell it
				// apart from a results object by its type.
				mlist.add(e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString());
			}
			// onPostExecute reads index 0 and index 2, so this append order must stay as it is.
			mlist.add(n[1]);
			mlist.add(n[0]);
			return mlist;
		}

		@Override
		protected void onPostExecute(Object rs) {
			
			pd.Cance();
			
			mlist = (ArrayList<Object>)rs;
			
			// A String at index 0 means the call threw; anything else is cast to a results object.
			if (mlist.get(0).getClass().getName().equals("java.lang.String"))
			{
				ShowErrorMessages((String)mlist.get(0));
			}
			else
			{
				// A positive error code shows the server's error name and keeps the row; 0 or
				// below counts as success, for example errorCODE 0 removes the shipment via
				// UpdateView.
				if (((results)mlist.get(0)).getErrorCODE()>0)
				{
					ShowErrorMessages(((results)mlist.get(0)).getErrorNAME());
				}
				else
				{
					UpdateView((ShipmentsDeliveryResponse) mlist.get(2));
				}
			}

			filterText.clearFocus();
		}
	}
    
	private class DownloadTask extends AsyncTask<String, Void, Object>{

		@Override
		protected ArrayList<ShipmentsDeliveryResponse> doInBackground(String... n) {
			
	        // The connection callback arrives asynchronously; the one-second sleep gives it time,
	        // and if myServices is still null the synchronization step is skipped.
	        bindService();
	        
	        try {  
	            Thread.sleep(1000);  
	        } catch (InterruptedException e) {  
	            e.printStackTrace();  
	        }
			
	        if (myServices!=null) myServices.SynchronizedAll();
	        
	        ArrayList<ShipmentsDeliveryResponse> mlist = new ArrayList<ShipmentsDeliveryResponse>();
	        
	        // With no shared list the result is empty. Otherwise an entry is kept when isSetStatus
	        // is true and its status differs from menulist.codeDelivery.
	        if (myApplication.getMyShipmentsDeliveryResponseList()!=null)
	        for(int i = 0;i < myApplication.getMyShipmentsDeliveryResponseList().size();i++){
	        	if (myApplication.getMyShipmentsDeliveryResponseList().get(i).isSetStatus() &&
	        			!myApplication.getMyShipmentsDeliveryResponseList().get(i).getStatus()
	        			.equals(menulist.codeDelivery))
	        		mlist.add(myApplication.getMyShipmentsDeliveryResponseList().get(i));
	        }
	        
			return mlist;
		}

		@Override
		protected void onPostExecute(Object result) {

			mytasks = (ArrayList<ShipmentsDeliveryResponse>)result;
			
			adaptor = new AdapterCancelOperation(UICancelOperation.this, R.layout.uicanceloperationitems,
					mytasks);

			setListAdapter(adaptor);

			lv = getListView();
			lv.setTextFilterEnabled(true);
			lv.setAdapter(adaptor);
			registerForContextMenu(lv);
			lv.setFocusable(true);
			lv.setSelected(true);
			
			// The handler is attached only after the data arrives, so no cancel can start before
			// the list exists.
			lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			    @Override
			    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			    	// Returns false, leaving the long press unconsumed for other handling such as
			    	// the context menu registered above.
			    	if (position>=0)
			    	{
			    		// Taken from the ListView, so the item matches the row shown under the
			    		// current filter.
			    		ShipmentsDeliveryResponse sh = (ShipmentsDeliveryResponse) getListView().getItemAtPosition(position);
			    		GoCancelOperation(sh,position);
			    	}
			        return false;
			    }
			});

			pd.Cance();
			
			filterText.clearFocus();
			
		}

	}


	/**
	 * Every shared entry with an equal shipments id gets its flag cleared, not just the first one.
	 */
	private void SetReturnDelivery(ShipmentsDeliveryResponse shDelivertResppnse)
	{
		for(int i=0;i<myApplication.getMyShipmentsDeliveryResponseList().size();i++)
        {
     	   if (myApplication.getMyShipmentsDeliveryResponseList().get(i).getShipmentsId().equals(shDelivertResppnse.getShipmentsId()))
     			   myApplication.getMyShipmentsDeliveryResponseList().get(i).setSetStatus(false);
        }
	}
	
}
