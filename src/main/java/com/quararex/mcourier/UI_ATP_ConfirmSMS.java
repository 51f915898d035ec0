/*
 * Runs a two-step code check before opening the push-or-pull screen. On creation it shows the
 * progress dialog and, in the background, calls myApplication.postStation.getTokenMK with the
 * application's id ref. The Next button sends the 4-character code typed by the user to
 * postStation.ValidateToken, also in the background. Each task's onPostExecute hides the shared
 * progress dialog. A failure shows its message in a dialog that closes the activity. A verified
 * token opens UI_ATP_Select_Push_or_Pull with the branch list received in the intent. When that
 * screen returns RESULT_OK, this one finishes too.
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
import android.widget.EditText;
import android.widget.TextView;

import br.com.dina.ui.widget.UIButton;

import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.TransferBranchDelivery;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.util.ArrayList;

public class UI_ATP_ConfirmSMS extends Activity {

private MyProgressDialog pd;
private UIButton atp_start_confirmationsms;
private ActionBar actionBar;
private ArrayList<TransferBranchDelivery> transferBranchDelivery;
	private TextView textinput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_atp_confirmsms);
		
		textinput = (EditText) findViewById(R.id.textinput);
		
		this.atp_start_confirmationsms = (UIButton) findViewById(R.id.atp_start_confirmationsms);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The branch list is read from the intent under Constant.BRANCH and forwarded unchanged by
		// goWork. The intent must carry extras, or getExtras returns null and this line throws.
		this.transferBranchDelivery = (ArrayList<TransferBranchDelivery>) extras.getSerializable(Constant.BRANCH);
		
		CustomClickListener listener = new CustomClickListener();
		
		this.atp_start_confirmationsms.addClickListener(listener);
		this.atp_start_confirmationsms.setTitle(getString(R.string.next));
		
		this.pd = new MyProgressDialog(this);
		
		this.actionBar = (ActionBar) findViewById(R.id.actionbar);
		this.actionBar.setTitle(getString(R.string.title_exchangepoststation));
		// The post station sends the SMS code for this token; ValidateToken checks it.
		this.pd.Show();
		new DownloadTask().execute(myApplication.getIdRef());

	}

	
	/**
	 * Returns null when the token request succeeds, or the exception's message (or its toString
	 * when the message is null) when it fails.
	 */
	private class DownloadTask extends AsyncTask<String, Void, Object> {
		
		@Override
		protected void onPostExecute(Object result) {
			pd.hide();
			// On success nothing else happens: the screen stays open and waits for the user to
			// enter the code.
			if (result == null)
				return;
			// Any String result is an error text, and passing true makes the OK button finish the
			// activity.
			if (result.getClass().getName().equals("java.lang.String"))
				ShowInfoMessages((String) result, true);
			else {
				ArrayList<TransferBranchDelivery> branch = (ArrayList<TransferBranchDelivery>) result;				
	        	if(branch.size() == 0) return;
		        goShowInterface(branch);
			}
		}

		@Override
		protected Object doInBackground(String... arg0) {			
			try {
				myApplication.postStation.getTokenMK(arg0[0]);
				return null;
			} catch (Exception e) {
				return e.getMessage() != null ? e.getMessage() : e.toString();
			}
		}
	}

	/**
	 * Runs the token check off the UI thread, with the same convention: null on success, error
	 * text on exception.
	 */
	private class ConfirmationSMS extends AsyncTask<String, Void, Object> {
		
		@Override
		protected Object doInBackground(String... arg0) {
			try {
				myApplication.postStation.ValidateToken(arg0[0]);
				return null;
			} catch (Exception e) {
				return e.getMessage() != null ? e.getMessage() : e.toString();				
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			pd.hide();
			if (result == null) {
				// A call that does not throw is not enough. Only when postStation.TokenVerify is
				// true does the flow continue; otherwise the progress dialog just closes and the
				// user can enter the code again.
				if( myApplication.postStation.TokenVerify  )
					goWork();
			} else
				if (result.getClass().getName().equals("java.lang.String"))
					ShowInfoMessages((String) result, true);
		}
	}	
	
	private void goWork() {
		
		Intent intent = new Intent(this, UI_ATP_Select_Push_or_Pull.class);
		intent.putExtra(Constant.BRANCH, this.transferBranchDelivery );
		// Request code 21 is the one onActivityResult watches to close this screen after the next
		// one succeeds.
		startActivityForResult(intent, 21);
	}
	
	private void goShowInterface(ArrayList<TransferBranchDelivery> transferBranchDelivery) {
		if( transferBranchDelivery == null || transferBranchDelivery.size() <=0)
			return;
		Intent intent = new Intent(this, UI_ATP_Select_Push_or_Pull.class);
		intent.putExtra(Constant.BRANCH, transferBranchDelivery );
		startActivityForResult(intent, 21);
	}	
	
	/**
	 * Modal message dialog that cannot be dismissed by back or outside touch. When closed is true,
	 * pressing OK also finishes the activity.
	 */
	public void ShowInfoMessages(String message, final boolean closed) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.atantion);
		builder.setIcon(R.drawable.question_shield);
		builder.setMessage(message)
				.setCancelable(false)
				.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						if (closed)
							finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Same dialog as above, but OK only dismisses it and the activity stays open.
	 */
	public void ShowInfoMessages(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.atantion);
		builder.setIcon(R.drawable.question_shield);
		builder.setMessage(message)
				.setCancelable(false)
				.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private class CustomClickListener implements UIButton.ClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.atp_start_confirmationsms) {
				//ConfirmSMS
				String confirmcode = textinput.getText().toString();
				// The code must be exactly 4 characters. For example, "123" or "12345" gets the
				// length message and no request is sent.
				if( confirmcode.length() == 4 ) {
					pd.Show();
					new ConfirmationSMS().execute(textinput.getText().toString());	
				} else {
					ShowInfoMessages("Довжина коду повинна дорівнює 4 знаки.");
				}
			}
		}		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Any other result, such as the user backing out of the next screen, leaves this screen
		 // open.
		 if( requestCode == 21 && resultCode == Activity.RESULT_OK ) {
			 finish();
		 }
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
