/*
 * Lists a courier's penalties for the filter in the launching intent. The total is shown twice, in
 * the infoTotal text view and appended to the action bar title. onCreate reads the title and
 * filter extras, looks up the views and starts DownloadTask with the stored reference id.
 * onPostExecute sums the penalties, writes the total and calls goShowInterface, or shows an error
 * dialog that closes the screen. Tapping a penalty opens UIShowDetailAccountDate for that
 * penalty's day.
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
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.AdapterPenalty;
import com.quararex.db.CourierBonusGroup;
import com.quararex.db.CourierPenalty;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.util.ArrayList;

public class UIShowDetailPenaltyAccount extends ListActivity {
	
	private MyProgressDialog pd;
	private AdapterPenalty adaptor;
	private ListView lv;
	/**
	 * Kept from the intent so goShowInterface can append the sum to it.
	 */
	private String title;
	private ActionBar actionBar;
	/**
	 * Assigned in onCreate; onPostExecute writes the "Всього" total into it.
	 */
	private TextView info;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.listpenaltyaccount);
		
		pd = new MyProgressDialog(this);

		Bundle extras = getIntent().getExtras();
		title = extras.getString(Constant.TITLE);
		String filter = extras.getString(Constant.FILTER);
		
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(title);

		
		pd.show();
		
		info = (TextView) findViewById(R.id.infoTotal);
		
		// Parameter order is reference id, then filter, matching params[0] and params[1] in
		// doInBackground.
		new DownloadTask().execute(myApplication.getIdRef(), filter);
	}
	
	/**
	 * The dialog is not cancelable; with isClose true its button also finishes the activity.
	 */
	public void ShowInfoMessages(String text,final boolean isClose) {
		AlertDialog.Builder builder = new AlertDialog.Builder(UIShowDetailPenaltyAccount.this);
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
	
	private void goShowInterface(ArrayList<CourierPenalty> res) {
		
		double sum = 0;
		// The same total as the one onPostExecute computes, again via Double.valueOf, so
		// non-numeric sums throw. Example: 100 and 25.5 give a title of "<title> - 125.50 грн.".
		for (CourierPenalty courierPenalty : res) { sum += Double.valueOf(courierPenalty.getSumma()); }
		actionBar.setTitle(title + String.format(" - %.2f грн.", sum));
		
		adaptor = new AdapterPenalty(UIShowDetailPenaltyAccount.this, R.layout.itemlistpanalty, res);
		
		setListAdapter(adaptor);
		
		lv = getListView();
        lv.setTextFilterEnabled(true);
        lv.setAdapter(adaptor);
        
        UIShowDetailPenaltyAccount.this.registerForContextMenu(lv);
        
        lv.setFocusable(true);
        lv.setSelected(true);
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		public void onItemClick(AdapterView<?> arg0,View arg1,int pos, long arg3) {
    			if (pos < 0) { return ;} 
    			// The day of the penalty (its DateTime starts with yyyy-MM-dd) opens that day's bonus entries.
    			CourierBonusGroup item = new CourierBonusGroup();
    			// Only the date is set on the new group, and UIShowDetailAccountDate reads nothing
    			// else from it.
    			item.setDate(((CourierPenalty) getListView().getItemAtPosition(pos)).getDateTime());
    			
    			Intent i = new Intent(UIShowDetailPenaltyAccount.this, UIShowDetailAccountDate.class);
				// Sent under the same key and type that UIShowDetailAccountDate reads with
				// getSerializable.
				i.putExtra(Constant.FILTER, item);
				startActivity(i);
    		}
    	});
        
        // onPostExecute has already hidden the dialog before this call.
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
	 * Returns the penalty list or, on any exception, a String message.
	 */
	private class DownloadTask extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
			try {
				return myApplication.LoadingPenalty(params[0], params[1]);
			} catch (Exception e) {
				return e.getMessage() != null ? e.getMessage() : e.toString(); 
			}
		}
		
		@Override
        protected void onPostExecute(Object result) {
			pd.hide();
			
			if (result != null ) { 
				// A String result is error text; anything else non-null is treated as the penalty
				// list.
				if (result.getClass().getName().equals("java.lang.String")) ShowInfoMessages((String) result, true);
					else 
					{
						double summa = 0;
						ArrayList<CourierPenalty> res = (ArrayList<CourierPenalty>) result;
						for (CourierPenalty pen : res)
						{
							 summa += Double.valueOf(pen.getSumma());
						}
						// Example: penalties of 100 and 25.5 show "Всього: 125.50". The decimal
						// separator follows the default locale.
						info.setText(String.format("Всього: %.2f", summa));
						goShowInterface((ArrayList<CourierPenalty>) result);
					}
			}
			else ShowInfoMessages("Process downloading amount summa return null",true);
			
        }
		
	}

}
