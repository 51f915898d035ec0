/*
 * Shows the individual bonus entries for one day. onCreate takes the CourierBonusGroup serialized
 * into the intent, parses its yyyy-MM-dd date, titles the screen with that date as dd.MM.yyyy, and
 * builds a whole-day range filter for DownloadTask. The task loads the entries in the background,
 * and onPostExecute either shows a closing error dialog or binds the entries through
 * goShowInterface. If the date cannot be parsed, the exception is only printed: no load starts and
 * the list stays empty.
 */
package com.quararex.mcourier;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.AdapterDetailBonusDate;
import com.quararex.db.CourierBonus;
import com.quararex.db.CourierBonusGroup;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UIShowDetailAccountDate extends ListActivity {
	
	private MyProgressDialog pd;
	private AdapterDetailBonusDate adaptor;
	private ListView lv;
	private String title;
	private ActionBar actionBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.listbonusdetailgroup);
		
		pd = new MyProgressDialog(this);

		Bundle extras = getIntent().getExtras();
		
		try {

			// Both UIShowDetailAccount and UIShowDetailPenaltyAccount put a CourierBonusGroup
			// under this key, and only its date is read here.
			CourierBonusGroup res = (CourierBonusGroup) extras.getSerializable(Constant.FILTER);
			
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			DateFormat df1 = new SimpleDateFormat("dd.MM.yyyy");
			
			// DateFormat.parse needs only a leading match, so text after yyyy-MM-dd (such as a
			// time) is ignored. Nothing at all parseable throws ParseException.
			Date myDate = df.parse(res.getDate());
			
			Calendar cal = Calendar.getInstance();
			
			cal.setTime(myDate);
			
			actionBar = (ActionBar) findViewById(R.id.actionbar);
			// Formats the unshifted date, e.g. "2015-03-07" is shown as "07.03.2015".
			actionBar.setTitle(String.format(getString(R.string.ui_detailAccountDate), df1.format(myDate.getTime()) ));
			
			// the server expects dates shifted by 2000 years
			cal.add(Calendar.YEAR, 2000);
			
			// Both bounds use the same shifted day. Example: "2015-03-07" becomes "{ts '4015-03-07
			// 00:00:00'} ,{ ts '4015-03-07 23:59:59'}", covering that whole day.
			String filter = String.format("{ts '%s 00:00:00'} ,{ ts '%s 23:59:59'}", df.format(cal.getTime()), df.format(cal.getTime()));
			
			pd.show();
			// params[0] is the reference id and params[1] is the range filter built above.
			new DownloadTask().execute(myApplication.getIdRef(), filter);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Same non-cancelable alert as the other screens; isClose true finishes this activity after
	 * the button is pressed.
	 */
	public void ShowInfoMessages(String text,final boolean isClose) {
		AlertDialog.Builder builder = new AlertDialog.Builder(UIShowDetailAccountDate.this);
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
	
	/**
	 * Unlike UIShowDetailAccount, this computes no total and sets no click listener, so the rows
	 * are display only.
	 */
	private void goShowInterface(ArrayList<CourierBonus> res) {
		
		adaptor = new AdapterDetailBonusDate(UIShowDetailAccountDate.this, R.layout.itemdetailaccountdate, res);
		
		setListAdapter(adaptor);
		
		lv = getListView();
        lv.setTextFilterEnabled(true);
        lv.setAdapter(adaptor);
        
        UIShowDetailAccountDate.this.registerForContextMenu(lv);
        
        lv.setFocusable(true);
        lv.setSelected(true);
        
        // Reached after onPostExecute has already called pd.hide.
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
	 * Returns the loaded entry list or, on any exception, a String message.
	 */
	private class DownloadTask extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {		
			try {
				return myApplication.LoadingBonusCourier(params[0], params[1]);
			} catch (Exception e) {
				return e.getMessage() != null ? e.getMessage() : e.toString(); 
			}
		}
		
		@Override
        protected void onPostExecute(Object result) {
			pd.hide();
			
			if (result != null ) { 
				// A String means error text, and any other non-null result is cast unchecked to
				// the entry list.
				if (result.getClass().getName().equals("java.lang.String")) ShowInfoMessages((String) result, true);
					else goShowInterface((ArrayList<CourierBonus>) result);
			}
			else ShowInfoMessages("Process downloading amount summa return null",true);
			
        }
		
	}

}
