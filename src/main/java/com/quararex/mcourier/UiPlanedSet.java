/*
 * Shows one shipment's client and address and the hourly slots of PlandeList, and lets the courier
 * dial one of the client's phones from the address's context menu. A dial sets the callClient
 * flag, which SetPlaned checks before it stamps the chosen slot. A tap on a slot row sends the
 * stamp through myApplication, and the screen closes only on a "0" result. Any other result, or
 * the call-first rule, shows a dialog and leaves the screen open so another slot can be tried.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import br.com.dina.ui.widget.UIButton;
import br.com.dina.ui.widget.UITableView;

import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.PlandeList;
import com.quararex.db.Planed;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.mcourier.services.StringToArrayPhone;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

/**
 * Plans one shipment of UiPlaned's list into a one-hour slot of PlandeList, after the courier has
 * called the client when CONTRIOL_CALL_CLIENT asks for it. The plan is recorded on the server;
 * RESULT_OK gives back POSITION_LIST so the caller drops the row.
 */
public class UiPlanedSet extends Activity {
	private int POSITION_LIST;
	private boolean CONTRIOL_CALL_CLIENT;
	/**
	 * Set only in onContextItemSelected, after a dial intent has started. It is not saved in the
	 * Bundle, so a recreated activity starts with false again, and one call unlocks every later
	 * slot choice.
	 */
	private boolean callClient = false;
	private UIButton Address;
	private UITableView tablesPlaned;
	private ShipmentsDeliveryResponse shipmentsDeliveryResponse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uiplanedset);
		Bundle b = getIntent().getExtras();
		// The starting Intent must carry these three extras, because getExtras() is not
		// null-checked. When OBJECTS is absent, shipmentsDeliveryResponse stays null and the title
		// line below throws; a missing int or boolean extra reads as 0 or false.
		shipmentsDeliveryResponse = (ShipmentsDeliveryResponse) b.getSerializable(Constant.OBJECTS);
		POSITION_LIST = b.getInt(Constant.POSITION_LIST);
		CONTRIOL_CALL_CLIENT = b.getBoolean(Constant.CONTRIOL_CALL_CLIENT);
		// ---------------------------------------------
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(getString(R.string.title_planeddelivery) + " " + shipmentsDeliveryResponse.getBarCode());
		UIButton BarCode = (UIButton) findViewById(R.id.BarCode);
		BarCode.setTitle(shipmentsDeliveryResponse.getClientName());
		BarCode.setImages(R.drawable.b185);
		Address = (UIButton) findViewById(R.id.Address);
		Address.setTitle(shipmentsDeliveryResponse.getAddress());
		Address.setSubTitle(shipmentsDeliveryResponse.getFio());
		Address.setImages(R.drawable.b169);
		Address.addClickListener(new UIButton.ClickListener() {
			@Override
			public void onClick(View v) {
				// A short tap opens the same phone menu as a long press. registerForContextMenu
				// below is what gives the view a context menu to open.
				openContextMenu(Address);
			}
		});
		registerForContextMenu(Address);
		// ---------------------------------------------
		tablesPlaned = (UITableView) findViewById(R.id.tablesPlaned);
		for (Planed p : new PlandeList(null).getList()) {
			// Each row shows the slot hours and how many addresses it holds, e.g. from 10, to 11
			// and three addresses give "10:00 - 11:00  (3)". The Planed itself is stored with the
			// row so the click listener can get it back by index.
			tablesPlaned.addBasicItem(p.getPlanedTime_From() + ":00 - " + p.getPlanedTime_To() + ":00  (" + p.getListAddress().size() + ")", p);
		}
		tablesPlaned.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {
				SetPlaned((Planed) tablesPlaned.getObjectId(index));
			}
		});
		tablesPlaned.commit();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getString(R.string.listphone) + "\r\n" + shipmentsDeliveryResponse.getFio());
		// With true, text parts of the phone field are kept as bracketed entries so the courier
		// can read them. Each item's id and order are its index in the list.
		StringToArrayPhone phones = new StringToArrayPhone(shipmentsDeliveryResponse.getPhones(), true);
		for (int i = 0; i < phones.getPhoneList().size(); i++)
			menu.add(0, i, i, phones.getPhoneList().get(i));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Entries in "[...]" are text of the phone field, not numbers.
		if (!item.toString().startsWith("[")) {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			// ACTION_CALL dials at once instead of opening the dialer; the flag is set only after
			// startActivity returns without throwing.
			callIntent.setData(Uri.parse("tel:" + item.toString()));
			startActivity(callIntent);
			callClient = true;
		}
		// Returning false lets normal context-menu processing go on after the dial.
		return false;
	}

	// ---------------------------------------------------------------------------
	private void SetPlaned(Planed planed) {
		// With the call rule on and no dial started yet, nothing is sent.
		if (CONTRIOL_CALL_CLIENT && !callClient) {
			ShowInfoMessages(getString(R.string.ui_planedset_callclientfirst));
			return;
		}
		String result = myApplication.ShtampShipmentsTrackingPlaned(shipmentsDeliveryResponse,
				planed.getPlanedTime_From(), planed.getPlanedTime_To());
		// stamp gives "-1" when it fails; on "0" the shipment's plan fields have already been
		// updated by the stamp method.
		if (!result.equals("0")) {
			ShowInfoMessages(getString(R.string.ui_start_error_no_errorexecute));
			return;
		}
		Intent i = new Intent();
		// The caller gets back only the position it passed in, so it can drop that row.
		i.putExtra(Constant.POSITION_LIST, POSITION_LIST);
		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * A non-cancelable dialog whose only button closes it, shared by the call-first rule and a
	 * failed stamp.
	 */
	public void ShowInfoMessages(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.atantion);
		builder.setIcon(R.drawable.question_shield);
		builder.setMessage(message).setCancelable(false)
				.setNegativeButton(getString(R.string.alert_Ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}
}
