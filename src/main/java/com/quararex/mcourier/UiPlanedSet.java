package com.quararex.mcourier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import br.com.dina.ui.widget.UIButton;
import br.com.dina.ui.widget.UITableView;

import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.PlandeList;
import com.quararex.db.Planed;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

/**
 * Plans one shipment of UiPlaned's list into a one-hour slot of PlandeList; RESULT_OK gives back
 * POSITION_LIST so the caller drops the row.
 */
public class UiPlanedSet extends Activity {
	private int POSITION_LIST;
	private UITableView tablesPlaned;
	private ShipmentsDeliveryResponse shipmentsDeliveryResponse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uiplanedset);
		Bundle b = getIntent().getExtras();
		shipmentsDeliveryResponse = (ShipmentsDeliveryResponse) b.getSerializable(Constant.OBJECTS);
		POSITION_LIST = b.getInt(Constant.POSITION_LIST);
		// ---------------------------------------------
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(getString(R.string.title_planeddelivery) + " " + shipmentsDeliveryResponse.getBarCode());
		UIButton BarCode = (UIButton) findViewById(R.id.BarCode);
		BarCode.setTitle(shipmentsDeliveryResponse.getClientName());
		BarCode.setImages(R.drawable.b185);
		UIButton Address = (UIButton) findViewById(R.id.Address);
		Address.setTitle(shipmentsDeliveryResponse.getAddress());
		Address.setSubTitle(shipmentsDeliveryResponse.getFio());
		Address.setImages(R.drawable.b169);
		// ---------------------------------------------
		tablesPlaned = (UITableView) findViewById(R.id.tablesPlaned);
		for (Planed p : new PlandeList(null).getList()) {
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

	// ---------------------------------------------------------------------------
	private void SetPlaned(Planed planed) {
		// the list row itself, not the copy that came in the extras
		ShipmentsDeliveryResponse sh = myApplication.FindShipmentsDeliveryResponseId(shipmentsDeliveryResponse.getShipmentsId());
		if (sh != null) {
			sh.setPlanedTimeFtomIdRef("0x05");
			sh.setPlanedTimeFtom2(planed.getPlanedTime_From());
			sh.setPlanedTimeTo2(planed.getPlanedTime_To());
		}
		Intent i = new Intent();
		i.putExtra(Constant.POSITION_LIST, POSITION_LIST);
		setResult(RESULT_OK, i);
		finish();
	}
}
