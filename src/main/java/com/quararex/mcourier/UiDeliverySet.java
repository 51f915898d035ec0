package com.quararex.mcourier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import br.com.dina.ui.widget.UIButton;
import br.com.dina.ui.widget.UITableView;

import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.db.menu;
import com.quararex.db.menulist;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

/**
 * Delivers one shipment of UiDelivery's list: shows it, offers the statuses and records the
 * chosen one; RESULT_OK gives back POSITION_LIST so the caller drops the row.
 */
public class UiDeliverySet extends Activity {
	private int POSITION_LIST;
	private UITableView tablesDelivery;
	private ShipmentsDeliveryResponse shipmentsDeliveryResponse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uideliveryset);
		Bundle b = getIntent().getExtras();
		shipmentsDeliveryResponse = (ShipmentsDeliveryResponse) b.getSerializable(Constant.OBJECTS);
		POSITION_LIST = b.getInt(Constant.POSITION_LIST);
		// ---------------------------------------------
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(getString(R.string.title_deliveryrequest) + " " + shipmentsDeliveryResponse.getBarCode());
		UIButton BarCode = (UIButton) findViewById(R.id.BarCode);
		BarCode.setTitle(shipmentsDeliveryResponse.getClientName());
		BarCode.setSubTitle(String.format(getString(R.string.message_delivery),
				shipmentsDeliveryResponse.getTotalItem(), shipmentsDeliveryResponse.getTotaliWeight(), "??"));
		BarCode.setImages(R.drawable.b185);
		UIButton Address = (UIButton) findViewById(R.id.Address);
		Address.setTitle(shipmentsDeliveryResponse.getAddress());
		Address.setSubTitle(shipmentsDeliveryResponse.getFio());
		Address.setImages(R.drawable.b169);
		// ---------------------------------------------
		tablesDelivery = (UITableView) findViewById(R.id.tablesDelivery);
		tablesDelivery.addBasicItem("Доставлено", new menu(menulist.codeDelivery, "", "Доставлено", false));
		for (menu m : new menulist().getMyMenu()) {
			tablesDelivery.addBasicItem(m.getName(), m);
		}
		tablesDelivery.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {
				SetShtampShipments((menu) tablesDelivery.getObjectId(index));
			}
		});
		tablesDelivery.commit();
	}

	// ---------------------------------------------------------------------------
	private void SetShtampShipments(menu selectedmenu) {
		String result = myApplication.ShtampShipmentsTrackingDelivery(shipmentsDeliveryResponse,
				selectedmenu.getCodemenu(), selectedmenu.getAdvancedcodemenu(), "", "0", "");
		if (result.equals("0")) {
			myFinish();
		} else {
			ShowInfoMessages(result.equals("-1") ? getString(R.string.ui_start_error_no_errorexecute) : result);
		}
	}

	private void myFinish() {
		Intent i = new Intent();
		i.putExtra(Constant.POSITION_LIST, POSITION_LIST);
		setResult(RESULT_OK, i);
		finish();
	}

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
