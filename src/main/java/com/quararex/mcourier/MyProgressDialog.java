/*
 * ProgressDialog preset with the loading_data message that cannot be cancelled; Show and Cance
 * just call show and dismiss.
 */
package com.quararex.mcourier;

import android.app.ProgressDialog;
import android.content.Context;

import com.quararex.meestexpress.mcourier.R;

public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context) {
		super(context);
		
		this.setMessage(context.getString(R.string.loading_data));
	    this.setIndeterminate(false);
	    this.setCancelable(false);
	}
	
	public void Show()
	{
		show();
	}
	
	public void Cance()
	{
		dismiss();
	}
}
