/*
 * Lists the shipments returned through one branch. onCreate reads the branch reference id and name
 * from the intent, titles the screen with the name, and starts DownloadTask. The task loads
 * through myApplication.getShipmentsBranchReturn. onPostExecute either shows the error text in a
 * dialog or binds the list to the adapter. The progress dialog is created but not shown here; only
 * Cance is called on it.
 */
package com.quararex.mcourier;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.AdapterDetailTransferBranchDetail;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.util.ArrayList;

public class UIShowTransferBranchDetail extends ListActivity {
	
	private MyProgressDialog pd;
	private AdapterDetailTransferBranchDetail adaptor;
	private ListView lv;
	private ActionBar actionBar;
	private String title;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.listtransferbranch);
		
		pd = new MyProgressDialog(this);
		
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		
		Bundle extras = getIntent().getExtras();
		
		// These keys match the extras put by UIShowTransferBranch.
		String idRef = extras.getString(Constant.OBJECTS);
		String branch = extras.getString(Constant.BRANCH);
		
		actionBar.setTitle(branch);
		
		try {
			
			// This try covers only starting the task; failures inside the load come back as a
			// String result instead.
			new DownloadTask().execute(idRef);
				
		} catch (Exception e) {
			ShowInfoMessages(e.getMessage(), false);
		}
		
	}
	
	private void updateActionBar(int count) {
		actionBar.setTitle(String.format(getString(R.string.ui_transfer_branch_title), count));
	}
	
	/**
	 * With isClose false, the button only closes the dialog and the screen stays open.
	 */
	public void ShowInfoMessages(String text,final boolean isClose) {
		AlertDialog.Builder builder = new AlertDialog.Builder(UIShowTransferBranchDetail.this);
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
	
	@Override
	protected void onStart() {
		super.onStart();
	}
    
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private class DownloadTask extends AsyncTask<String, Void, Object> {
		
		protected Object doInBackground(String... params) {
			try {
				return myApplication.getShipmentsBranchReturn(params[0]);
			} catch (Exception e) {
				// Prefers the localized message and falls back to toString, so the dialog text is
				// never null.
				return e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
			}
		}
		
		protected void onPostExecute(Object result) {
			pd.Cance();
			
			// An error message is shown without closing the screen, unlike the other detail
			// screens.
			if (result.getClass().getName().equals("java.lang.String")) {
				ShowInfoMessages((String) result, false);
			} else {
				// Kept as a raw list; its element type is whatever getShipmentsBranchReturn
				// produces.
				ArrayList shipmentsBranchReturns = (ArrayList) result;
				adaptor = new AdapterDetailTransferBranchDetail(UIShowTransferBranchDetail.this, R.layout.itemtransferbranchdetail, shipmentsBranchReturns);
				setListAdapter(adaptor);
		        lv = getListView();
		        lv.setTextFilterEnabled(true);
		        lv.setAdapter(adaptor);
		        
		        registerForContextMenu(lv);
		        
		        lv.setFocusable(true);
		        lv.setSelected(true);
		        
		        // Taps on rows are accepted but trigger nothing.
		        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    		public void onItemClick(AdapterView<?> arg0,View arg1,int pos, long arg3) {
		    			
		    		}
		    	});
		        
		        pd.Cance();
			}
		}
		
	}
	
	
}
