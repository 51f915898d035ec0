/*
 * Shows branches with their outgoing transfer counts, using a list already held by myApplication
 * rather than a background load. onCreate titles the screen with a count of 0, then
 * goShowInterface sums getCountOut over the branches, retitles the screen and binds the adapter.
 * Tapping a branch opens UIShowTransferBranchDetail with that branch's reference id and name.
 */
package com.quararex.mcourier;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.AdapterDetailTransferBranch;
import com.quararex.db.TransferBranch;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.util.ArrayList;

public class UIShowTransferBranch extends ListActivity{
	
	private MyProgressDialog pd;
	private AdapterDetailTransferBranch adaptor;
	private ListView lv;
	private String title;
	private ActionBar actionBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.listtransferbranch);
		
		pd = new MyProgressDialog(this);
		
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		
		// The title shows 0 until goShowInterface replaces it, and stays at 0 when the list is
		// null.
		updateActionBar(0);
		
		goShowInterface(myApplication.getMyTransferBranch());
	}
	
	/**
	 * Fills the title resource's format placeholder with the given count.
	 */
	private void updateActionBar(int i) {
		actionBar.setTitle(String.format(getString(R.string.ui_transfer_branch_title), i));
	}
	
	public void ShowInfoMessages(String text,final boolean isClose) {
		AlertDialog.Builder builder = new AlertDialog.Builder(UIShowTransferBranch.this);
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
	
	private void goShowInterface(ArrayList<TransferBranch> res) {
		
		// A null list returns before any title update or binding, leaving an empty screen.
		if (res == null) return;
		
		int sum = 0;
		// getCountOut strings are parsed with Integer.valueOf, so non-integer text throws
		// NumberFormatException. Example: "3" and "4" give a title count of 7.
		for (TransferBranch branch : res) { sum += Integer.valueOf(branch.getCountOut()); }
		
		updateActionBar(sum);
		
		adaptor = new AdapterDetailTransferBranch(UIShowTransferBranch.this, R.layout.itemtransferbranch, res);
		
		setListAdapter(adaptor);
		
		lv = getListView();
        lv.setTextFilterEnabled(true);
        lv.setAdapter(adaptor);
        
        UIShowTransferBranch.this.registerForContextMenu(lv);
        
        lv.setFocusable(true);
        lv.setSelected(true);
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
			public void onItemClick(AdapterView<?> arg0,View arg1,int pos, long arg3) {
    			if (pos < 0) { return ;} 
    			
    			TransferBranch item = (TransferBranch) getListView().getItemAtPosition(pos);
    			
    			try {
    				Intent i = new Intent(UIShowTransferBranch.this, UIShowTransferBranchDetail.class);
    				// The id and branch name are read by UIShowTransferBranchDetail under these
    				// same keys.
    				i.putExtra(Constant.OBJECTS, item.getIdRef());
    				i.putExtra(Constant.BRANCH, item.getName());
    				// Started with request code 2. Any exception while building or starting the
    				// intent is swallowed, so the tap then does nothing.
    				startActivityForResult(i, 2);
    			} catch (Exception e) {}
    		}
    	});
        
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
	
}
