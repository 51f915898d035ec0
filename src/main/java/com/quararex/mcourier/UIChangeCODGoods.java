/*
 * Lets the courier pick goods from a shipment so its cash-on-delivery amount is changed, then
 * sends that selection. onCreate reads the shipment and the payment sum from the intent extras,
 * shows a progress dialog and starts DownloadTask. DownloadTask fetches the shipment's goods off
 * the UI thread and binds them to the list through AdapterGoods. Pressing continue starts
 * ProceeSaveBase, whose background step runs goProcessOk to build an XML request from the selected
 * goods and the adapter's NewSumma and push it. Both tasks return a result or an error String,
 * cancel the progress dialog and report through a dialog.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dina.ui.widget.UIButton;

import com.belretra.meestexpress.payterminal.pub.db.SummaForPay;
import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.Utils;
import com.quararex.db.AdapterGoods;
import com.quararex.db.Goods;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.util.ArrayList;

public class UIChangeCODGoods extends Activity {

	private ShipmentsDeliveryResponse shipmentsDeliveryResponse;
	private CheckBox checkFinDocument, checkReturn;
	/**
	 * Replaced by the downloaded list in DownloadTask.onPostExecute; goProcessOk walks it for
	 * selected items, so it stays empty if the download failed.
	 */
	private ArrayList<Goods> listGoods = new ArrayList<Goods>();
	/**
	 * Created only after a successful download; goProcessOk reads its NewSumma as the new COD
	 * amount.
	 */
	private AdapterGoods goodsAdapter;

	private UIButton mButtonOk, mButtonCancel;
	private TextView infonewSummaCOD;
	private SummaForPay summaForPay;
	private ListView list;
	private MyProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		

		setContentView(R.layout.uichangegoods);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);

		// Both extras are needed: the shipment id drives the goods download and
		// summaForPay.getCOD2() is handed to the adapter.
		Bundle extras = getIntent().getExtras();
		shipmentsDeliveryResponse = (ShipmentsDeliveryResponse) extras
				.getSerializable(Constant.OBJECTS);
		summaForPay = (SummaForPay) extras
				.getSerializable(Constant.SUMMA_FOR_PAY);

		actionBar.setTitle(this.getString(R.string.ui_changecod_title_Goods));
		CustomClickListener listener = new CustomClickListener();

		TextView InfoMessages = (TextView) findViewById(R.id.indoMessages);
		InfoMessages.setText(this
				.getString(R.string.ui_changecod_goodsinfo));

		list = (ListView) findViewById(R.id.list);

		infonewSummaCOD = (TextView) findViewById(R.id.newSummaCOD);

		mButtonOk = (UIButton) findViewById(R.id.changecod_ok);
		mButtonOk.setTitle(this.getString(R.string.continu));
		mButtonOk.setImages(R.drawable.ok);
		mButtonOk.setVisibleShevron(View.INVISIBLE);
		mButtonOk.addClickListener(listener);

		mButtonCancel = (UIButton) findViewById(R.id.changecod_back);
		mButtonCancel.setTitle(this.getString(R.string.back));
		mButtonCancel.setImages(R.drawable.back);
		mButtonCancel.setVisibleShevron(View.INVISIBLE);
		mButtonCancel.addClickListener(listener);

		// The dialog stays up until DownloadTask.onPostExecute cancels it, whether the load
		// succeeded or not.
		pd = new MyProgressDialog(this);
		pd.show();
		DownloadTask downloadTask = new DownloadTask();
		downloadTask.execute("");

	}

	/**
	 * Sizes the list to show every row at once. Each row is built and measured with an unspecified
	 * spec, the heights are summed, and one divider is added between each pair of rows. For
	 * example, three rows of 60 px with a 2 px divider give 180 + 2*2 = 184 px. It returns false
	 * and leaves the height unchanged when no adapter is set, as after a failed download.
	 */
	static public boolean setListViewHeightBasedOnItems(ListView listView) {

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {

			int numberOfItems = listAdapter.getCount();
			int totalItemsHeight = 0;

			for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
				View item = listAdapter.getView(itemPos, null, listView);
				item.measure(0, 0);
				totalItemsHeight += item.getMeasuredHeight();
			}

			int totalDividersHeight = listView.getDividerHeight()
					* (numberOfItems - 1);

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalItemsHeight + totalDividersHeight;
			listView.setLayoutParams(params);
			listView.requestLayout();

			return true;

		} else {
			return false;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private class CustomClickListener implements UIButton.ClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.changecod_ok: {
				// Only starting the task is guarded here; failures inside goProcessOk come back as
				// the task's String result.
				try {
					pd.Show();
					ProceeSaveBase task = new ProceeSaveBase();
					task.execute("");
				} catch (Exception e) {
					ShowInfoMessages(e.getMessage());
				}
				break;
			}
			case R.id.changecod_back: {
				goBack();
				break;
			}
			}
		}
	}

	/**
	 * The background call returns either the goods list or, on any exception, the exception
	 * message (or its class name when it has none) as a String; onPostExecute tells them apart by
	 * type.
	 */
	private class DownloadTask extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... src) {
			try {
				return myApplication
						.ShipmentsLoadingGoods(shipmentsDeliveryResponse
								.getShipmentsId());
			} catch (Exception e) {
				// toString is used when the message is null, so the returned value is never null.
				return e.getMessage() != null ? e.getMessage() : e.toString();
			}

		}

		@Override
		protected void onPostExecute(Object s) {

			// Success yields the goods list and failure yields a String message, so the runtime
			// class decides which branch runs.
			if (s.getClass().getName().equals("java.lang.String")) {
				ShowInfoMessages((String) s);
			} else {

				listGoods = (ArrayList<Goods>) s;
				// The adapter is handed the new-sum label and the current COD2 value; goProcessOk
				// later reads the sum back from the adapter.
				goodsAdapter = new AdapterGoods(UIChangeCODGoods.this,
						R.layout.itemlistgoods, listGoods, infonewSummaCOD,
						summaForPay.getCOD2());

				list.setAdapter(goodsAdapter);
				list.setTextFilterEnabled(true);
				registerForContextMenu(list);
				list.setFocusable(true);
				list.setSelected(true);
				list.setItemsCanFocus(true);

			}
			// Runs on both branches; after an error no adapter is set, so the call returns false
			// without resizing.
			setListViewHeightBasedOnItems(list);
			pd.Cance();
		}
	}

	/**
	 * Runs on the ProceeSaveBase worker thread and waits for the push call to finish; any
	 * exception propagates to the task, which turns it into an error message.
	 */
	private void goProcessOk() throws Exception {
		String xml = "";
		xml += "<items>";
		xml += Utils.StringToXml("AppName", "mcourier");
		xml += Utils.StringToXml("ShipmentdRef",
				shipmentsDeliveryResponse.getShipmentsId());

		// Sent with two decimals, e.g. a sum of 120.5 goes out as 120.50.
		xml += Utils.StringToXml("COD",
				String.format("%.2f", goodsAdapter.NewSumma));

		xml += "<GoodsItems>";

		for (Goods p : listGoods) {

			// Only selected goods are sent; with none selected the request still carries an empty
			// GoodsItems element.
			if (p.isSelected()) {
				xml += "<GoodsItem>";

				xml += Utils.StringToXml("GoodsIdRef", p.getGoodsIdRef());
				xml += Utils.StringToXml("SerialIdRef", p.getSerialIdRef());
				xml += "</GoodsItem>";
			}
		}
		xml += "</GoodsItems>";
		xml += "</items>";
		myApplication.PushApiWaitResultsLOGSTICA(
				"CHANGE_COD_CERTIFICATE_GOODS", xml);

	}

	public void ShowInfoMessages(String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.atantion);
		builder.setIcon(R.drawable.question_shield);
		builder.setMessage(str).setCancelable(false)
				.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel(); 
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Unlike ShowInfoMessages, pressing Ok returns RESULT_OK with an empty intent to the caller
	 * and closes this activity.
	 */
	public void ShowInfoMessagesClose(String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.atantion);
		builder.setIcon(R.drawable.question_shield);
		builder.setMessage(str).setCancelable(false)
				.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						Intent i = new Intent();
						setResult(RESULT_OK, i);
						finish();
						dialog.cancel(); 
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void goBack() {
		super.onBackPressed();
	}

	private class ProceeSaveBase extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... str) {
			try {
				goProcessOk();
				// Any non-String result means success to onPostExecute.
				return 0;
			} catch (Exception e) {
				return e.getMessage() != null ? e.getMessage() : e.toString();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// The progress dialog opened by the continue button is closed before either outcome is
			// shown.
			pd.Cance();
			if (result.getClass().getName().equals("java.lang.String")) {
				ShowInfoMessages((String) result);
			} else {
				ShowInfoMessagesClose(UIChangeCODGoods.this
						.getString(R.string.newCODinformation));
			}
		}
	}
}
