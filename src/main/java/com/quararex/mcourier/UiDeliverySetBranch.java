/*
 * Shows one shipment for transfer, read from the launching intent together with its row position
 * in the caller's list, and offers transfer reasons in a table plus a button for redirecting to a
 * new address. Picking a reason asks for confirmation, stamps the shipment through myApplication
 * and opens UIShowTransferDelivery. When that screen returns RESULT_OK, this screen closes and
 * hands the original position back. The new-address path runs two background tasks in turn: the
 * first fetches an alternative address, which is shown for confirmation, and the second submits
 * the redirection and reports the outcome. shipmentsDeliveryResponse and selectedmenu are fields
 * because the listeners, dialog callbacks and tasks all read them after onCreate returns.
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
import br.com.dina.ui.widget.UITableView;

import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.AlternativeAddress;
import com.quararex.db.ResultFromDocument;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.db.menu;
import com.quararex.db.menulist;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.util.ArrayList;

public class UiDeliverySetBranch extends Activity {
	// Call Class Variables
	private UIButton Address;
	// -------------------------------------------
	private int POSITION_LIST;
	// ---------------------------------------------
	private UITableView tablesTransferDelivery;
	// ---------------------------------------------
	private menu selectedmenu;
	/**
	 * Holds the transfer reasons; each table row carries its menu object, so a clicked index maps
	 * back to the reason.
	 */
	private menulist listCancel;
    // ---------------------------------------------
	private ShipmentsDeliveryResponse shipmentsDeliveryResponse;
	private MyProgressDialog pd;
	private ArrayList<com.quararex.db.Status> status;


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// ----------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uideliverysetbranch);
		// ---------------------------------------------------------------
		Bundle b = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, and this line then throws, so the
		// caller must always pass the shipment under Constant.OBJECTS.
		shipmentsDeliveryResponse = (ShipmentsDeliveryResponse) b
				.getSerializable(Constant.OBJECTS);
		// Row index in the caller's list; myFinish returns it unchanged so the caller can remove
		// that row.
		POSITION_LIST = b.getInt(Constant.POSITION_LIST);
		pd = new MyProgressDialog(this);
		// ---------------------------------------------------------------
		CustomClickListener customClickListener = new CustomClickListener();
		PlanedCancelClickListener Listener = new PlanedCancelClickListener();
		// ---------------------------------------------
		listCancel = new menulist();
		// ---------------------------------------------
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(String.format(
				getString(R.string.title_transfer_shipments),shipmentsDeliveryResponse.getBarCode()));
		// The intent is built once here, so UIHelp gets the GEO address the shipment had at
		// creation.
		actionBar.addAction(
	                new ActionBar.IntentAction(this, createShareIntent(), R.drawable.b130)
	            );

		// ---------------------------------------------

		Address = (UIButton) findViewById(R.id.Address);
		UIButton BarCode = (UIButton) findViewById(R.id.BarCode);

		// message_delivery is filled with the item count, the weight and a literal "??" as its
		// third argument.
		BarCode.setSubTitle(String.format(
				getString(R.string.message_delivery),
				shipmentsDeliveryResponse.getTotalItem(),
				shipmentsDeliveryResponse.getTotaliWeight(),
				"??"));
		BarCode.setTitle(shipmentsDeliveryResponse.getClientName());
		BarCode.setVisibleShevron(View.GONE);
		BarCode.setImages(R.drawable.b185);
		Address.setSubTitle(shipmentsDeliveryResponse.getFio());

		
		Address.setSoundEffectsEnabled(true);
		Address.setTitle(shipmentsDeliveryResponse.getAddress());
		Address.setImages(R.drawable.b169);

		Address.addClickListener(customClickListener);
		tablesTransferDelivery = (UITableView) findViewById(R.id.tablesTransferDelivery);

		// Each reason is added with its menu object as the row's object id, which
		// PlanedCancelClickListener reads back through getObjectId.
		listCancel.createmenulistTransfer(true);

		for (int i = 0; i < listCancel.getMyMenu().size(); i++) {
			tablesTransferDelivery.addBasicItem(listCancel
					.getMyMenu().get(i).getName(), listCancel.getMyMenu()
					.get(i));
		}
		tablesTransferDelivery.setClickListener(Listener);
		// commit builds the rows, so it must come after every addBasicItem call.
		tablesTransferDelivery.commit();

		// Registering Address lets CustomClickListener open its context menu on a plain tap
		// through openContextMenu.
		registerForContextMenu(Address);
		
		//---------------------------------------
		UIButton transferNewAddress =(UIButton) findViewById(R.id.transfernewaddress);
		transferNewAddress.setTitle(getString(R.string.title_transfernewaddress));
		transferNewAddress.setSubTitle(getString(R.string.subtitle_transfernewaddress));
		transferNewAddress.setImages(R.drawable.flaggreen);
		transferNewAddress.addClickListener(customClickListener);
		//---------------------------------------

	}

	// ---------------------------------------------------------------------------
	private Intent createShareIntent() {
        final Intent shareIntent = new Intent(this,UIHelp.class);
        shareIntent.putExtra(Constant.ADDRESS, shipmentsDeliveryResponse.getGEOAdress());
        return shareIntent;
    }
	
	// ---------------------------------------------------------------------------
	private class CustomClickListener implements UIButton.ClickListener {

		@Override
		public void onClick(View view) {

			// One listener serves both buttons, so the view id picks the action; other ids do
			// nothing.
			switch (view.getId()) {
			case R.id.Address:
				openContextMenu(Address);
				break;
			case R.id.transfernewaddress:
					// The task ignores its parameter, so an empty string is passed.
					new CheckAlternativeAddressExists().execute("");
				break;

			}
		}
	}

	// ---------------------------------------------------------------------------

	private class PlanedCancelClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {
			// Kept in a field because the confirmation dialog's callbacks read it after this
			// method returns.
			selectedmenu = ((menu) tablesTransferDelivery.getObjectId(index));
			@SuppressWarnings("unused")
			AlertDialog.Builder builder = new AlertDialog.Builder(
					UiDeliverySetBranch.this);

			status=myApplication.FindStatus(shipmentsDeliveryResponse.getClientId(), selectedmenu.getCodemenu(), selectedmenu.getAdvancedcodemenu());
			SetShatampShipmentsTransfer();
		}
	}

	// ---------------------------------------------------------------------------
	private void SetShatampShipmentsTransfer() {

			// -----------------------------------------------------------
			String message = getString(R.string.transferquestion);
			// The dialog is not cancelable, so the courier must answer. Yes stamps and continues.
			// No closes the screen without setResult, which gives the caller RESULT_CANCELED, so
			// no row is removed.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.atantion);
			builder.setIcon(R.drawable.good_shield);

			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.alert_Yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									// The reason is stamped only once the transfer is confirmed. A
									// result of "-1" means the stamp call did not execute; only then
									// is an error shown instead of the branches.
									String result = myApplication
											.ShtampShipmentsTrackingDelivery(shipmentsDeliveryResponse,
													selectedmenu.getCodemenu(), selectedmenu.getAdvancedcodemenu(),"", "2","");
									if (result.equals("-1")) {
										ShowInfoMessages(getString(R.string.ui_start_error_no_errorexecute));
									} else {
										// Reached for any stamp result other than "-1".
										goTransfer();
									}
								}
							});
			builder.setMessage(message)
					.setCancelable(false)
					.setNegativeButton(getString(R.string.alert_No),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									UiDeliverySetBranch.this.finish();
								}
							});

			AlertDialog alert = builder.create();
			alert.show();

	}

	/**
	 * Request code 16 is among the codes onActivityResult treats as finished, so an OK from the
	 * transfer screen closes this one too.
	 */
	private void goTransfer() {
				Intent callDialog = new Intent(this, UIShowTransferDelivery.class);
				callDialog.putExtra(Constant.OBJECTS, shipmentsDeliveryResponse);
				callDialog.putExtra(Constant.OBJECTS_MENU,selectedmenu.getCodemenu());
				startActivityForResult(callDialog,16);
			}

	// ---------------------------------------------------------------------------
	private void myFinish() {
		// Returns the original list position with RESULT_OK; callers use it to drop the handled
		// shipment.
		Intent i = new Intent();
		i.putExtra(Constant.POSITION_LIST, POSITION_LIST);
		setResult(RESULT_OK, i);
		finish();
	}

	// ----------------------------------------------------------------------------
	@Override
	protected void onStart() {
		super.onStart();
	}

	// ---------------------------------------------------------------------------

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Plain notice: OK only dismisses it and the screen stays open.
	 */
	public void ShowInfoMessages(String message) {
		String oknegativ = getString(R.string.alert_Ok);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.atantion);
		builder.setIcon(R.drawable.question_shield);
		builder.setMessage(message).setCancelable(false)
				.setNegativeButton(oknegativ, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// ---------------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With any of these codes, a RESULT_OK closes this screen through myFinish. Other codes,
		// or other results, leave it open.
		switch (requestCode) 
		{
		case 4:
		case 18:
		case 11:
		case 6:
		case 16:
			if (resultCode == RESULT_OK)  myFinish();
		break;
		default:
		}
	}
	//-----------------------------------------------------------------
	private void goTransferNewAddress(AlternativeAddress alternativeAddress)
	{	
		String Adress=null;
		// A null branch reference means a street delivery, so street, house, name and phone are
		// listed. Otherwise only the branch name is shown. For example, a branch reference with
		// name "Branch 5" gives the branch header plus "Branch 5".
		if (alternativeAddress.getBranchIdRef()==null)
		{
		Adress="На нову адресу:\n "+
				alternativeAddress.getStreetName()+
				" "+
				alternativeAddress.getHouse()+ "\n "+
				alternativeAddress.getFIO()+" \n"+
				alternativeAddress.getPhone()
				;	
		}else{
			Adress="На віділення:\n "+
					alternativeAddress.getBranchName();
		}		
			
		AlertDialog.Builder dialog =new AlertDialog.Builder(this);
				
		dialog.setTitle(getString(R.string.ui_new_addrress_delivery_set_title));	
		dialog.setMessage(Adress);
		dialog.setPositiveButton(getString(R.string.alert_Yes), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Yes submits the redirection in the background; No leaves the screen open with
				// nothing changed.
				new USER_ALTERNATIVE_ADDRESS().execute("");	
				
			}
		});
		
		dialog.setNegativeButton(getString(R.string.alert_No), new DialogInterface.OnClickListener() {
			
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		dialog.create().show();
	}
	//-----------------------------------------------------------------
	private class CheckAlternativeAddressExists extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... params) {
			
			Object result=null;
			try 
			{
				result=myApplication.getAlternativeAddressShipments(shipmentsDeliveryResponse.getShipmentsId());	
			}
			catch (Exception e) 
			{
				return e.getMessage() != null ? e.getMessage() : e.toString();
			}			
			return result;
		}
		@Override
		protected void onPostExecute(Object result) {
			 pd.hide();
			 // No address shows a notice and then closes the screen. A String is an error and
			 // keeps the screen open. Anything else is the address to confirm.
			 if (result==null)
				{
					ShowInfoMessages("Адреса для переадресацію відсутня.", true);					
				}else if (result.getClass().getName().equals("java.lang.String"))
				{
					ShowInfoMessages((String)result, false);
				}else
				{
					goTransferNewAddress((AlternativeAddress)result);	
				}
		}
	}
	// ---------------------------------------------------------------------
	private class USER_ALTERNATIVE_ADDRESS extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... params) {
			Object result=null;
			try 
			{
				result=myApplication.USER_ALTERNATIVE_ADDRESS(shipmentsDeliveryResponse.getShipmentsId());
			}
			catch (Exception e) 
			{
				return e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return result;
		}
		@Override
		protected void onPostExecute(Object result) {
			 pd.hide();
			 // A String here is the caught exception's message; any other result is the server's
			 // ResultFromDocument.
			 if (result.getClass().getName().equals("java.lang.String"))
				{
					ShowInfoMessages("Помилка переадресації. ", false);	
				}else
					{
						ResultFromDocument results =(ResultFromDocument)result;
						// A positive error count shows the error details and keeps the screen
						// open. Zero or less counts as success, and closing the notice finishes
						// the screen without a result.
						if (results.getErrorInt()>0)
						{
							String error="Помилка переадресації.\n "+results.getErrorsDetail();
							ShowInfoMessages(error, false);
						}else
						{
							ShowInfoMessages("Переадресація виконана.", true);	
						}						
					}
		}
	}
	/**
	 * When finish is true, pressing OK also closes the activity. No result is set, so the caller
	 * sees RESULT_CANCELED.
	 */
	public void ShowInfoMessages(String message, boolean finish) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.atantion);
		builder.setIcon(R.drawable.question_shield);
		builder.setMessage(message).setCancelable(false)
				.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						if (finish)finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
