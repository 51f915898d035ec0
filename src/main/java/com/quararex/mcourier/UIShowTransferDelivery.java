/*
 * An Android list screen that offers the branch post stations a shipment can be transferred to,
 * and records the transfer for the one the courier confirms. On start, DownloadTask builds the
 * candidate list off the UI thread. It prefers stations near the last known location and falls
 * back to the shipment's route branches. It then computes each station's distance and sorts the
 * list nearest first. A tap asks for confirmation and then runs Update, which creates the
 * transfer, stamps the shipment's status and returns RESULT_OK on success. A long tap opens the
 * station on a map, and the search box filters the list through the adapter.
 */
package com.quararex.mcourier;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.belretra.meestexpress.payterminal.pub.db.SummaForPay;
import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.AdapterDetailTransferBranchDelivery;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.db.TransferBranchDelivery;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UIShowTransferDelivery extends ListActivity {
	
	
	/**
	 * Read from the intent extras and used only as the last argument to createTransferToBranch.
	 */
	private String menuCode;
	/**
	 * Gives the barcode for the confirmation text and the id for the branch lookups, and is
	 * flagged as status-set once a transfer succeeds.
	 */
	private ShipmentsDeliveryResponse shipments = null;


	private MyProgressDialog pd;
	private ListView lv;
	private AdapterDetailTransferBranchDelivery adaptor;
	/**
	 * Working buffer that the background download reassigns, clears and refills, so the UI thread
	 * should not read it while a download runs.
	 */
	ArrayList<TransferBranchDelivery> transferBranchDelivery = new ArrayList<TransferBranchDelivery>();
	/**
	 * The list the adapter shows; it is refilled from the sorted download result, so the adapter
	 * never sees the working buffer directly.
	 */
	ArrayList<TransferBranchDelivery> transferBranchDeliveryFilter = new ArrayList<TransferBranchDelivery>();
	private EditText filterText;
	private ActionBar actionBar;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listtransferbranchdelivery);	
		Bundle extras = getIntent().getExtras();
		// The starting intent must carry extras, since getExtras() is dereferenced with no null
		// check.
		shipments = (ShipmentsDeliveryResponse) extras.get(Constant.OBJECTS);
		menuCode = extras.getString(Constant.OBJECTS_MENU);
		pd = new MyProgressDialog(this);	
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(getString(R.string.subtitle_transferdelivery));
		filterText = (EditText) findViewById(R.id.search_box);
		filterText.addTextChangedListener(filterTextWatcher);
		// The first download starts here, and ShowRepeatLocation's repeat button reruns this same
		// entry point.
		Loadin();
		
	} 


	private void Loadin(){
		pd.show();
		new DownloadTask().execute();
	}
		
	public void ShowInfoMessages(String text,final boolean closed) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.atantion);
		builder.setIcon(R.drawable.question_shield);
		builder.setMessage(text)
		.setCancelable(false)
		.setNegativeButton("Ok",
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
		  dialog.cancel(); 
		  // With closed true, leaving the dialog also finishes the screen; load failures and empty
		  // results use this so the user is not left on an empty list.
		  if(closed)finish();
		  }
		});
		AlertDialog alert = builder.create();
		alert.show();
		}	
	
	
	
	
	private void goShowInterface(final ArrayList<TransferBranchDelivery> routes){
		this.adaptor = new AdapterDetailTransferBranchDelivery (
					this, R.layout.itemtransferbranchdelivery, routes);
		// The same adapter is set through ListActivity and directly on the ListView, so both paths
		// point at one adapter whose filter the search box drives.
		setListAdapter(adaptor);
		this.lv = getListView();
		this.lv.setTextFilterEnabled(true);
		this.lv.setAdapter(adaptor);
		registerForContextMenu(this.lv);
		this.lv.setFocusable(true);
		this.lv.setSelected(true);			
		this.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
                // A normal tap goes through a confirmation dialog before any transfer is created.
                if (arg2 >= 0) {
                	TransferBranchDelivery postStation = (TransferBranchDelivery) getListView().getItemAtPosition(arg2);
                	go(postStation);                    
                }
			}
        });
		this.lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			
			//открытие второго окна
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 >= 0) {
	                	TransferBranchDelivery postStation = (TransferBranchDelivery) getListView().getItemAtPosition(arg2);
	 					// The map opens only when both parsed coordinates are above zero, so a
	 					// station stored with 0,0 gets no map.
	 					if(Double.valueOf(postStation.getLatitude()) > 0 && Double.valueOf(postStation.getLongitude()) > 0)
	 					goShowMaps(postStation);
					
				}
				// Returning true marks the long press as handled, so the short-tap handler does
				// not also fire for it.
				return true;
					}
			
        });
		
		pd.hide();

	}


	private void goShowMaps (TransferBranchDelivery postStation){
		Intent mIntent = new Intent(this, MapsActivity.class);
		mIntent.putExtra(Constant.OBJECTS, postStation);
		startActivityForResult(mIntent, 0x00017);
	    
}
	
	private void go (TransferBranchDelivery postStation){
			// The confirmation message is filled in from the shipment barcode and the chosen
			// station's name, in that order.
			goQuestion(String.format(getString(R.string.confirmation),shipments.getBarCode(),postStation.getName()),postStation);
	}
	
	public void goQuestion(final String text, final TransferBranchDelivery tmp) {	
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setTitle(R.string.atantion);
		builder1.setIcon(R.drawable.good_shield);
		builder1.setMessage(text).setCancelable(false).setPositiveButton(getString(R.string.alert_Ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();	
				// Only the positive button starts the transfer; cancel just closes the dialog.
				goProcess(tmp);
				}
		});
		builder1.setMessage(text).setCancelable(false).setNegativeButton(getString(R.string.title_canceloperation), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				}
		});
		AlertDialog alert11 = builder1.create();
		alert11.show();	
   }
	
		
	
	private void goProcess(TransferBranchDelivery tmp) {
		// The progress dialog opened here is closed in Update.onPostExecute whether the task
		// succeeds or fails.
		pd.Show();
		new Update().execute(tmp);
	}
		
		

	public void ShowInfoMessages(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.atantion);
		builder.setIcon(R.drawable.question_shield);
		builder.setMessage(text)
		       .setCancelable(false)
		       .setNegativeButton("Ok",
		    	       new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                       dialog.cancel();
		                   }
		               });
		AlertDialog alert = builder.create();
		alert.show();
		}
	
	public void ShowRepeatLocation(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.atantion);
		builder.setIcon(R.drawable.question_shield);
		builder.setMessage(text)
		       .setCancelable(false)
		       .setPositiveButton("Закрити",
		    	       new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                       dialog.cancel();
		                   }
		               });
		 builder.setMessage(text)
         .setCancelable(false)
         .setNegativeButton("Повторити",
                 new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int id) {
                	 dialog.cancel();
                	 // Repeat dismisses this dialog and starts a fresh download with a new
                	 // progress dialog.
                	 Loadin();
                 }
         });
		AlertDialog alert = builder.create();
		alert.show();
		}

    public void ShowInfoMessagesExit(String text) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.atantion);
		builder.setIcon(R.drawable.question_shield);
		builder.setMessage(text)
		.setCancelable(false)
		.setNegativeButton("Ok",
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
		    dialog.cancel();
		    Intent intent = new Intent();	
		    // RESULT_OK with an empty intent is what tells the calling screen that the transfer
		    // went through.
		    setResult(RESULT_OK, intent);
		    finish();		   
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
		}	
	
	
	
    @Override
    protected void onStart() {
        super.onStart();

    }
    
    @Override
    protected void onStop() {
        super.onStop();

    }
    
    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
               // The adapter exists only after the first successful load, so text typed before
               // then is not applied as a filter.
               if (adaptor != null) {
                   adaptor.getFilter().filter(s);
               }
        }

	};

    /**
     * Runs the transfer steps off the UI thread and returns either a SummaForPay on success or a
     * String holding an error message.
     */
    private class Update extends AsyncTask<Object, Void,Object> {
	    @Override
	    protected Object doInBackground(Object... params) {
	   	 try{
	   		//--Create Transfer to Branch
	   		 SummaForPay summaforpay = myApplication.createTransferToBranch(shipments,(TransferBranchDelivery) params[0],menuCode);

	   		 //--- у відправленні потрібно встановити статус TransferCreatedAtPointOfDelivery = 000000069, ADV_STATUS = "", ReasonCode = ""
	   		 //-- Повідомлення про доставку   			   		
	   		 String result =   myApplication.ShtampShipmentsTrackingDelivery(shipments, "000000069", "", "", "False", "");	
		   		//Помилка
			   	 if(!result.equals("-1") && !result.equals("0")){
				    	// The transfer has already been created by this point, so an error from
				    	// the status stamp comes after createTransferToBranch has returned.
				    	return result;
			   	 }
			   	//Повідомлення для відправлення
	   			ShipmentsDeliveryResponse shipmentdelivery = myApplication.FindShipmentsDeliveryResponseId(shipments.getShipmentsId());
	   			if(shipmentdelivery != null){
	   				shipmentdelivery.setStatus("000000069");
	   				shipmentdelivery.setAdvncedStatus("");
	   				shipmentdelivery.setSetStatus(true);
	   			}
	   			//--Отримуємо дані на актуальність
	   			myApplication.LoadingDataTransferBranch();
	   			

	    	// Branch transfer data is reloaded before success is reported, so later screens read
	    	// current data.
	    	return summaforpay;
	   	 }catch (Exception ex){
	   		// The message falls back to toString() because getLocalizedMessage() can be null, and
	   		// the caller needs a String to detect failure.
	   		return ex.getLocalizedMessage() != null ? ex.getLocalizedMessage() : ex.toString();
	   	 }
	    }
	   
	  

	   @Override
	   protected void onPostExecute(Object results) {				   
		  pd.Cance();
		  // Success and failure are told apart only by the runtime type of the result.
		  if(results.getClass().getName().equals("java.lang.String")){
			 ShowInfoMessages((String) results);   
		  }else{			  			  		      			  			  	  
			  // The status flag is set on the shipment this screen received before the exit dialog
			  // returns RESULT_OK.
			  shipments.setSetStatus(true);
			  ShowInfoMessagesExit(getString(R.string.routingshipments_ok));
			  
		  }
	  }
}
	

		
    /**
     * Builds the station list in three stages: first the candidate branch ids, then the post
     * stations for those branches, then each station's distance from the last valid location.
     */
    private class DownloadTask extends AsyncTask<String, Void,Object> {
  	  protected Object doInBackground(String... urls) {
			try {
				// Starts empty and is also passed empty to the location query.
				String sIdRef = "";
				String branchSend;
				// The query reads the last valid location, which stays set when GPS turns off.
				// Station IDs gathered below go out as a comma-terminated list, for example "12,15,".
				if(myApplication.getLocation().getLastvalidlocation() != null){
					transferBranchDelivery = myApplication.LoadingTransferBranchDeliveryLocation(myApplication.getLocation().getLastvalidlocation().getLatitude(),
				    		 myApplication.getLocation().getLastvalidlocation().getLongitude(),sIdRef);					
					//перебрати ID
					for(TransferBranchDelivery transferBranchDelivery :transferBranchDelivery){
						// Each nearby station's id is appended with a trailing comma, so ids 12
						// and 15 give "12,15,".
						sIdRef = sIdRef + transferBranchDelivery.getIdRef() + ",";							
					}
					if(transferBranchDelivery.size() == 0){
					   // With nothing found near the current location, the shipment's route
					   // branches are used instead, with a comma appended to match the list
					   // format.
					   branchSend	= myApplication.LOGISTICA_BRANCH_BY_ROUTE(shipments.getShipmentsId()) + ",";
					}else{
					   // With nearby stations found, BRANCH_CHECK decides which of them apply to
					   // this shipment and returns the branch list that is used next.
					   branchSend	= myApplication.BRANCH_CHECK(shipments.getShipmentsId(), sIdRef);
					}
					   
				}else{										
					   branchSend	= myApplication.LOGISTICA_BRANCH_BY_ROUTE(shipments.getShipmentsId()) + ",";// Список Ід постанцій (branch) по маршруту відправки
				 }
				
				// Clearing here drops the nearby-station objects, so the list then holds only the
				// stations loaded for branchSend.
				transferBranchDelivery.clear();
				// The route fallbacks always end with a comma and so are never empty; only a
				// BRANCH_CHECK result can skip the station load.
				if(!branchSend.equals("")){
					branchSend.split(",");
					//Список постанцій відправлення
					transferBranchDelivery.addAll(myApplication.LOGISTICA_LIST_POSTSTATION_BRANCH_BY_ROUTE(branchSend));					      

					if(transferBranchDelivery.size() > 0){
						if(myApplication.getLocation().getLastvalidlocation() != null){
								for(final TransferBranchDelivery postStation : transferBranchDelivery){								
								// Distances are set only when a last valid location exists;
								// otherwise the stations keep whatever distance they already hold.
								postStation.setDistance(distance(
						    		myApplication.getLocation().getLastvalidlocation().getLatitude(), 
						    		myApplication.getLocation().getLastvalidlocation().getLongitude(),
						    		Double.valueOf(postStation.getLatitude()), 
						    		Double.valueOf(postStation.getLongitude())
						    		));								
								}
						}
					}
				}

			} catch (Exception e) {
			// A failure is reported as the exception message, which onPostExecute shows before
			// closing the screen.
			return  e.getMessage();
				}
			return transferBranchDelivery;
		}

		
		@Override
  	    protected void onPostExecute(Object results) {
  	    pd.hide();
  	    if(results != null && results.getClass().getName().equals("java.lang.String")){
  	    	ShowInfoMessages((String) results,true);
  	    } else {	
  	      if(results != null){
	  	 	  // Anything non-null that is not a String is the station list returned by
	  	 	  // doInBackground.
	  	 	  ArrayList<TransferBranchDelivery> tmp = (ArrayList<TransferBranchDelivery>)results;
  	       		if(tmp.size() != 0 ){
	  	    		// Sorts ascending by distance, so stations at 1500 m and 320 m are shown with
	  	    		// the 320 m one first.
	  	    		Collections.sort(tmp, new Comparator<TransferBranchDelivery>() {
	  	                @Override
	  	                public int compare(TransferBranchDelivery lhs, TransferBranchDelivery rhs) {
		  	                return Double.compare(lhs.getDistance(), rhs.getDistance());
	  	                  }
	  	              });
	  	    		
	  	          transferBranchDeliveryFilter.clear();
	  	          transferBranchDeliveryFilter.addAll(tmp);
		          goShowInterface(transferBranchDeliveryFilter);
  	          }else{
  	        	// An empty list and a null result both show the not-found message and close the
  	        	// screen.
  	        	ShowInfoMessages(getString(R.string.shipmentstransfernotfound),true);
  	          } 
  	      } else{
  	        ShowInfoMessages(getString(R.string.shipmentstransfernotfound),true);
  	      }
   
  	    }
      }
}
    
	/**
	 * Haversine great-circle distance between two latitude/longitude pairs given in degrees,
	 * returned in meters.
	 */
	private double distance(double lat_a, double lng_a, double lat_b, double lng_b)
	{
		// Earth's mean radius in kilometers; the result is multiplied by 1000 below to give
		// meters.
		double earthRadius = 6371;
		double latDiff = toRadians(lat_b - lat_a);
		double lngDiff = toRadians(lng_b - lng_a);
		double a = Math.sin(latDiff /2) * Math.sin(latDiff /2) +
		    Math.cos(toRadians(lat_a)) * Math.cos(toRadians(lat_b)) *
		    Math.sin(lngDiff /2) * Math.sin(lngDiff /2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
		// Worked example: two points 0.01 degrees of latitude apart on one meridian give c ≈
		// 0.0001745 radians, so 6371 × 0.0001745 × 1000 ≈ 1112 meters.
		return ((earthRadius * c) * 1000);
   }

   private double toRadians(double deg) {
       return deg * Math.PI/180;
   }

 @Override
 protected void onDestroy() {
    super.onDestroy();
    // Removing the watcher ensures later text events do not reach this activity's adapter after it
    // is destroyed.
    filterText.removeTextChangedListener(filterTextWatcher);
 }
    
	
}
