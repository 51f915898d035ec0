/*
 * Lets the courier create a return shipment for one delivery. On start it asks myApplication for
 * the return price in the background and keeps the confirm button disabled until a price arrives.
 * The user then picks pack or box (only box enables the amount field) and confirms, and the Update
 * task creates the return and shows its number. Background failures come back as String messages,
 * and any String result is shown in a dialog whose Ok closes the screen with RESULT_OK.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import br.com.dina.ui.widget.UIButton;

import com.belretra.meestexpress.payterminal.pub.db.SummaForPay;
import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

public class UISeletedFormatReturnShipments extends Activity {

	private ActionBar actionBar;
	private RadioButton uiRadioButtonPack;
	private RadioButton uiRadioButtonBox;
	private RadioGroup radioGroup;
	private EditText summa;
	private UIButton myButtonGo;
	private ShipmentsDeliveryResponse shipmentsDeliveryResponse;
	/**
	 * Shared wait dialog, shown before each background task and cancelled at the start of its
	 * onPostExecute.
	 */
	private MyProgressDialog pd;

	/**
	 * Called when the activity is first created. This is where you should do
	 * all of your normal static set up: create views, bind data to lists, and
	 * so on. This method is passed a Bundle object containing the activity's
	 * previous state, if that state was captured. Always followed by onStart().
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uireturnchipments);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The intent extras must carry the shipment under Constant.OBJECTS; it is used below
		// without a null check.
		shipmentsDeliveryResponse = (ShipmentsDeliveryResponse) extras.get(Constant.OBJECTS);
		pd = new MyProgressDialog(this);
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(getString(R.string.title_mybereturnshipments));
		CustomClickListener clickListener = new CustomClickListener();
		((TextView)findViewById(R.id.indoMessages)).setText(getString(R.string.subtitle_mybereturnshipments)+"\n"+String.format(getString(R.string.mybereturnshipmentsrecipient), shipmentsDeliveryResponse.getAddress(), shipmentsDeliveryResponse.getFio()));
		//Radiogroup
		uiRadioButtonPack = (RadioButton) findViewById(R.id.radio_pack);
		uiRadioButtonPack.setText(getString(R.string.pack));
		uiRadioButtonBox = (RadioButton) findViewById(R.id.radio_box);
		uiRadioButtonBox.setText(getString(R.string.box));
		//Options
		myButtonGo= (UIButton) findViewById(R.id.changecod_ok);
		myButtonGo.setTitle(getString(R.string.title_mybereturnshipments));
		myButtonGo.setSubTitle(getString(R.string.subtitle_mybereturnshipments));
		myButtonGo.setImages(R.drawable.b114);
		myButtonGo.addClickListener(clickListener);
		//disabled
		myButtonGo.setEnabled(false);
		//cod
		summa = (EditText) findViewById(R.id.summa);
		//cod answer
				
		radioGroup=(RadioGroup) findViewById(R.id.radioGroup); 
		// Each change of selection clears the amount, and the field is editable only while box is
		// selected, so for pack the text sent by Update is empty.
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				summa.setText("");
				if(group.getCheckedRadioButtonId() == R.id.radio_box) summa.setEnabled(true);
				else summa.setEnabled(false);
		    }});
		
		// The price request starts as soon as the screen is built, behind the wait dialog.
		pd = new MyProgressDialog(this);
		pd.Show();
		calculatePriceReturnShipments priceReturnShipments = new calculatePriceReturnShipments();
		priceReturnShipments.execute("");
		
	}
	
	private class CustomClickListener implements UIButton.ClickListener {

		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.changecod_ok:
				go(String.format(getString(R.string.confirmationreturn), shipmentsDeliveryResponse.getBarCode(), shipmentsDeliveryResponse.getFio()));	
				break;
			}
		}
	}
	
	/**
	 * Confirmation dialog: Ok shows the wait dialog and runs Update, while the cancel button only
	 * closes it. Both buttons are set on the same builder, so one dialog offers both.
	 */
	public void go(String Messager) {
		
		AlertDialog.Builder alertDialog =new AlertDialog.Builder(this);
		alertDialog.setTitle(R.string.atantion);
		alertDialog.setIcon(R.drawable.good_shield);
		alertDialog.setMessage(Messager).setCancelable(false)
		.setPositiveButton(getString(R.string.alert_Ok),new  DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			
				dialog.cancel();
				pd.Show();
				
				Update upp = new Update();
				upp.execute("");
				
			}
		});
		alertDialog.setMessage(Messager).setCancelable(false)
		.setNegativeButton(getString(R.string.title_canceloperation),new  DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		alertDialog.create();  alertDialog.show();			
	}
	
	/**
	 * Ok only closes this notice, so the screen stays open after the price information is shown.
	 */
	public void InfoMessages(String Messager){
		AlertDialog.Builder builder =new AlertDialog.Builder(UISeletedFormatReturnShipments.this);
		   builder.setTitle(R.string.atantion);
		   builder.setIcon(R.drawable.question_shield);
		   builder.setMessage(Messager).setCancelable(false)
		   .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			  public void onClick(final DialogInterface dialog, final int id) {
				  dialog.cancel();
			  }
		   });
		   builder.create();  builder.show();	
	}
	/**
	 * Ok here also ends the activity with RESULT_OK and an empty intent. It is used for both error
	 * messages and the success message.
	 */
	public void ShowInfoMessages(String Messager){
		AlertDialog.Builder builder =new AlertDialog.Builder(UISeletedFormatReturnShipments.this);
		   builder.setTitle(R.string.atantion);
		   builder.setIcon(R.drawable.question_shield);
		   builder.setMessage(Messager).setCancelable(false)
		   .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			  public void onClick(final DialogInterface dialog, final int id) {
				  dialog.cancel();
				  Intent intent = new Intent();
	         	  setResult(RESULT_OK, intent);
				  finish();
			  }
		   });
		   builder.create();  builder.show();	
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
	 * Asynchronous creating data
	 */
	
	private class Update extends AsyncTask<Object,Void, Object>  {
		

		protected Object doInBackground(
				Object... n) {
			 try {
				 			 
				//create 
				 return myApplication.createReturnShipmnents(shipmentsDeliveryResponse.getShipmentsId(), summa.getText().toString(), radioGroup.getCheckedRadioButtonId() == R.id.radio_box); 
				 
		        } catch (Exception w) {
		        	return w.getMessage() != null ? w.getMessage() : w.toString();
		        }
		  }
		@Override
		protected void onPostExecute(Object result) {
			pd.Cance();
			// A String result means failure. Anything else is cast to SummaForPay, whose number
			// identifies the created return.
			if (result.getClass().getName().equals("java.lang.String")) ShowInfoMessages((String) result);
			else { //take answer the order
				SummaForPay summaForPay =(SummaForPay) result;
				ShowInfoMessages(String.format(getString(R.string.createreturnshipmensok),summaForPay.getNumber()));
			}
		}
	}	

	private class calculatePriceReturnShipments extends AsyncTask<Object,Void, Object>  {
		

		protected Object doInBackground(Object... n) {
			 try {
				 			 
				//get price 
				 return myApplication.getPriceReturnSipments(shipmentsDeliveryResponse.getShipmentsId()); 
				 
		        } catch (Exception w) {
		        	return w.getMessage() != null ? w.getMessage() : w.toString();
		        }
		  }
		@Override
		protected void onPostExecute(Object result) {
			pd.Cance();
			// An error here closes the screen through ShowInfoMessages, so the confirm button is
			// never enabled.
			if (result.getClass().getName().equals("java.lang.String")) ShowInfoMessages((String) result);
			else { //take answer price return
				SummaForPay summaForPay =(SummaForPay) result;
				// A free return is recognised only from the spellings "0", "0.00" and "0,00". Any
				// other text, such as "0.0", gets the priced message built from
				// getTotalAmountNoDev.
				if (summaForPay.getTotalAmount().equals("0") || summaForPay.getTotalAmount().equals("0.00") || summaForPay.getTotalAmount().equals("0,00")) InfoMessages(getString(R.string.infoPriceReturnShipmentsFREE));
				else InfoMessages(String.format(getString(R.string.infoPriceReturnShipments), summaForPay.getTotalAmountNoDev()));
				// Enabled in both the free and the priced case, once the notice has been shown.
				myButtonGo.setEnabled(true);
			}
		}
	}
	
}
