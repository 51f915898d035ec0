/*
 * Lists a courier's grouped bonus entries for the filter passed in the launching intent, and shows
 * their total in the action bar title. onCreate reads the title and filter extras, shows the
 * progress dialog and starts DownloadTask with the stored reference id. The task loads the groups
 * off the UI thread. onPostExecute then either shows an error dialog that closes the screen or
 * hands the list to goShowInterface. Tapping a group opens UIShowDetailAccountDate with that group
 * as its filter extra.
 */
package com.quararex.mcourier;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.AdapterDetailBonus;
import com.quararex.db.CourierBonusGroup;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.util.ArrayList;

public class UIShowDetailAccount extends ListActivity {
	
	private MyProgressDialog pd;
	private AdapterDetailBonus adaptor;
	private ListView lv;
	/**
	 * Kept from the intent so goShowInterface can append the computed sum to it.
	 */
	private String title;
	private ActionBar actionBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.listbonusdetailgroup);
		
		pd = new MyProgressDialog(this);

		Bundle extras = getIntent().getExtras();
		title = extras.getString(Constant.TITLE);
		String filter = extras.getString(Constant.FILTER);
		
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(title);

		
		pd.show();
		// Parameter order is reference id, then filter; doInBackground reads them as params[0] and
		// params[1].
		new DownloadTask().execute(myApplication.getIdRef(), filter);
		
	}
	
	/**
	 * The dialog is not cancelable, so only its single button dismisses it. When isClose is true,
	 * that button also finishes the activity, which is how each load failure here leaves the
	 * screen.
	 */
	public void ShowInfoMessages(String text,final boolean isClose) {
		AlertDialog.Builder builder = new AlertDialog.Builder(UIShowDetailAccount.this);
		builder.setTitle(R.string.atantion)
		.setIcon(R.drawable.question_shield)
		.setMessage(text)
			   .setCancelable(false)
			   .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			                if ( isClose ) finish();
			           }
			   });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void goShowInterface(ArrayList<CourierBonusGroup> res) {
		
		double sum = 0;
		// Each getSumma string is parsed with Double.valueOf, so a non-numeric value throws
		// NumberFormatException. Example: "10.5" and "4.25" sum to 14.75, and the title becomes
		// "<title> - 14.75 грн.".
		for (CourierBonusGroup courierBonus : res) { sum += Double.valueOf(courierBonus.getSumma()); }
		actionBar.setTitle(title + String.format(" - %.2f грн.", sum));
		
		adaptor = new AdapterDetailBonus(UIShowDetailAccount.this,R.layout.itembonusdetailgroup, res);
		
		setListAdapter(adaptor);
		
		lv = getListView();
        lv.setTextFilterEnabled(true);
        lv.setAdapter(adaptor);
        
        UIShowDetailAccount.this.registerForContextMenu(lv);
        
        lv.setFocusable(true);
        lv.setSelected(true);
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		public void onItemClick(AdapterView<?> arg0,View arg1,int pos, long arg3) {
    			if (pos < 0) { return ;} 
    			CourierBonusGroup item = (CourierBonusGroup) getListView().getItemAtPosition(pos);
    			
    			Intent i = new Intent(UIShowDetailAccount.this, UIShowDetailAccountDate.class);
				// The whole group object travels as the extra, and UIShowDetailAccountDate reads
				// it back with getSerializable, so it has to survive serialization.
				i.putExtra(Constant.FILTER, item);
				startActivity(i);
    		}
    	});
        
        // By the time this runs, onPostExecute has already called pd.hide.
        pd.Cance();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
    
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Returns either the loaded list or, on any exception, a String message; onPostExecute tells
	 * the two apart by the result's class.
	 */
	private class DownloadTask extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
			try {
				return myApplication.LoadingBonusCourierGroup(params[0], params[1]);
			} catch (Exception e) {
				return e.getMessage() != null ? e.getMessage() : e.toString(); 
			}
		}
		
		@Override
        protected void onPostExecute(Object result) {
			pd.hide();
			
			if (result != null ) { 
				// A String result is treated as error text, and any other non-null result is cast
				// unchecked to the group list.
				if (result.getClass().getName().equals("java.lang.String")) ShowInfoMessages((String) result, true);
					else goShowInterface((ArrayList<CourierBonusGroup>) result);
			}
			else ShowInfoMessages("Process downloading amount summa return null",true);
			
        }
		
	}

}
