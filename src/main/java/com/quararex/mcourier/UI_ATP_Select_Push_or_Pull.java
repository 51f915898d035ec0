/*
 * Lets the user pick, for one branch, whether to work the incoming (push) plan or the outgoing
 * (pull) plan, or to finish and return to the start screen. onCreate reads the branch list from
 * the intent and labels the buttons with the first branch's ATP type and name. It then shows a
 * progress dialog and runs DownloadPlans in the background. DownloadPlans fills the shared lists
 * myApplication.apt_plan_in and apt_plan_out, and on success goShowInterface shows their sizes; on
 * failure an error dialog closes the screen. Each choice opens UI_ATP_Working with request code
 * 21, and when that screen returns, the counts are shown again from the shared lists, which it
 * shrinks.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import br.com.dina.ui.widget.UIButton;

import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.TransferBranchDelivery;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.util.ArrayList;

public class UI_ATP_Select_Push_or_Pull extends Activity {
	private UIButton myButtonPoststationPush;
	private UIButton myButtonPoststationPull;
	private UIButton myButtonPoststationFinishl;
	/**
	 * Shown in onCreate and hidden in onPostExecute, whether the download succeeded or failed.
	 */
	private MyProgressDialog pd;
	private ArrayList<TransferBranchDelivery> transferBranchDelivery;
	private ActionBar actionBar;
	/**
	 * ATP type of the first branch, added after the push and pull button titles.
	 */
	private String TypeATP="";

	private class CustomClickListener implements UIButton.ClickListener {
		public void onClick(View v) {

			switch (v.getId()) {
			// Passes the shared incoming plan and the branch list; ACTION tells UI_ATP_Working
			// which shared list to trim as shipments are handled.
			case R.id.myButtonPoststationPush:
				Intent uia_intent = new Intent(UI_ATP_Select_Push_or_Pull.this, UI_ATP_Working.class);
				uia_intent.putExtra(Constant.OBJECTS, myApplication.apt_plan_in);
				uia_intent.putExtra("ACTION", "PUSH");
				uia_intent.putExtra(Constant.BRANCH, transferBranchDelivery);
				UI_ATP_Select_Push_or_Pull.this.startActivityForResult(uia_intent, 21);
				break;
			// Same as push, but with the outgoing plan.
			case R.id.myButtonPoststationPull:
				Intent ui_intent_select_ui = new Intent(UI_ATP_Select_Push_or_Pull.this, UI_ATP_Working.class);
				ui_intent_select_ui.putExtra(Constant.OBJECTS, myApplication.apt_plan_out);
				ui_intent_select_ui.putExtra(Constant.BRANCH, transferBranchDelivery);
				ui_intent_select_ui.putExtra("ACTION", "PULL");
				UI_ATP_Select_Push_or_Pull.this.startActivityForResult(ui_intent_select_ui, 21);
				break;
			case R.id.myButtonPoststationFinishl:
				Intent mainIntent = new Intent(UI_ATP_Select_Push_or_Pull.this, UIStart.class);
                // Each setFlags call replaces the previous flags, so only the last call's
                // NEW_TASK | CLEAR_TASK is in effect: the start screen opens in a cleared task.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
                finish();
                break;
			default:
				break;
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_atp_select_push_or_pull);
		Bundle extras = getIntent().getExtras();
		// The branch list must hold at least one element, since the type, the title and the
		// download key are all taken from element 0.
		transferBranchDelivery = (ArrayList<TransferBranchDelivery>) extras.getSerializable(Constant.BRANCH);
		this.TypeATP=transferBranchDelivery.get(0).getTypeATP();
		actionBar = (ActionBar) findViewById(R.id.actionbar);

		myButtonPoststationPush = (UIButton) findViewById(R.id.myButtonPoststationPush);
		myButtonPoststationPull = (UIButton) findViewById(R.id.myButtonPoststationPull);
		myButtonPoststationFinishl = (UIButton) findViewById(R.id.myButtonPoststationFinishl);
		myButtonPoststationPush.setTitle(getString(R.string.select_push)+" "+this.TypeATP);
		myButtonPoststationPull.setTitle(getString(R.string.select_pull)+" "+this.TypeATP);
		CustomClickListener ccl = new CustomClickListener();
		myButtonPoststationPull.addClickListener(ccl);
		myButtonPoststationPush.addClickListener(ccl);
		myButtonPoststationFinishl.addClickListener(ccl);
		myButtonPoststationFinishl.setTitle(getString(R.string.poststationfinish));
		actionBar.setTitle(String.format(getString(R.string.work_poststation), transferBranchDelivery.get(0).getName()));
		pd = new MyProgressDialog(this);
		// The dialog stays up until onPostExecute, and the download is keyed by the first branch's
		// IdRef.
		pd.show();
		DownloadPlans d = new DownloadPlans();
		d.execute(transferBranchDelivery.get(0).getIdRef());
	}
	
    /**
     * Writes each list's size into its button subtitle, so 3 incoming shipments give the
     * work_poststation_count text formatted with 3. An empty list hides that button's chevron and
     * disables it. This method only disables, so a button turned off stays off on later calls.
     */
    private void goShowInterface(){
		myButtonPoststationPush.setSubTitle(String.format(getString(R.string.work_poststation_count),myApplication.apt_plan_in.size()));
		myButtonPoststationPull.setSubTitle(String.format(getString(R.string.work_poststation_count),myApplication.apt_plan_out.size()));
		if(myApplication.apt_plan_in.size()==0){
			myButtonPoststationPush.setVisibleShevron(View.INVISIBLE);
			myButtonPoststationPush.setEnabled(false);
		}
		if(myApplication.apt_plan_out.size()==0){
			myButtonPoststationPull.setEnabled(false);
			myButtonPoststationPull.setVisibleShevron(View.INVISIBLE);
		}
    }
    
    /**
     * Returns Boolean true when both plans load. On any exception it returns the message, or
     * toString when the message is null, so the result is never null and onPostExecute can test
     * its class. The incoming list is assigned first, so it is already replaced if the outgoing
     * fetch throws.
     */
    private class DownloadPlans extends AsyncTask<String, Void, Object> {
		protected Object doInBackground(String... params) {
			try {
			     myApplication.apt_plan_in=myApplication.atp_plan_in(params[0],myApplication.getIdRef());
			     myApplication.apt_plan_out=myApplication.atp_plan_out(params[0],myApplication.getIdRef());
			}catch (Exception e) {
				return e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return true;
		}

		protected void onPostExecute(Object result) {
			pd.hide();
			// The result type decides the outcome: a String is an error text, anything else shows
			// the interface.
			if(result.getClass().getName().equals("java.lang.String")){
				ShowInfoMessages((String)result, true) ;
			}else {	
				goShowInterface();
			}
		}
	}
	
	/**
	 * With flag true, pressing Ok also finishes the activity; onPostExecute passes true so that a
	 * failed download closes the screen.
	 */
	public void ShowInfoMessages(String message, final boolean flag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.atantion);
		builder.setIcon(R.drawable.question_shield);
		builder.setMessage(message).setCancelable(false).setNegativeButton(
				"Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						if (flag) {
							finish();
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Same dialog, but pressing Ok only dismisses it and leaves the screen open.
	 */
	public void ShowInfoMessages(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.atantion);
		builder.setIcon(R.drawable.question_shield);
		builder.setMessage(message).setCancelable(false).setNegativeButton(
				"Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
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
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 21 covers both push and pull, and the result code is not checked, so the counts
		// refresh whether the work screen returned OK or not.
		switch (requestCode) {
			case 21:
				this.goShowInterface();
				break;
		}
	}

	/**
	 * The empty body ignores the Back key, so the screen is left through the finish button or
	 * through the error dialog's Ok.
	 */
	@Override
	public void onBackPressed() {

	}
}
