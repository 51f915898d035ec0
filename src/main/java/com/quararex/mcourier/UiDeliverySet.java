package com.quararex.mcourier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.dina.ui.widget.UIButton;
import br.com.dina.ui.widget.UITableView;

import com.belretra.meestexpress.payterminal.pub.db.SummaForPay;
import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.BitmapsImages;
import com.quararex.db.BitmapsImagesList;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.db.menu;
import com.quararex.db.menulist;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.util.HashSet;

/**
 * Delivers one shipment of UiDelivery's list: shows it with its feature icons, offers the statuses
 * and opens the screen the chosen one needs (photos, damaged parcel, new date; for Delivered those
 * its feature bits ask for: COD change, return, client documents, bank card) or records it;
 * RESULT_OK gives back POSITION_LIST so the caller drops the row.
 */
public class UiDeliverySet extends Activity {
	private int POSITION_LIST;
	private UITableView tablesDelivery;
	private SignatureView signatureView;
	private menu selectedmenu;
	// The credit documents were photographed on UIPhoto.
	private boolean photoOk = false;
	// The screens of the shipment's feature bits that are already done, by request code.
	private HashSet<Integer> featureOk = new HashSet<Integer>();
	// The recipient's bank card, as read on UIHeadReader.
	private String cardNumber;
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
		// One icon is shown for each feature bit of the shipment.
		LinearLayout images = (LinearLayout) findViewById(R.id.images);
		for (BitmapsImages bi : new BitmapsImagesList(this, shipmentsDeliveryResponse.getVisualization()).getArray()) {
			ImageView image = new ImageView(this);
			image.setImageBitmap(bi.getBitmap());
			image.setContentDescription(bi.getLabel());
			images.addView(image);
		}
		signatureView = (SignatureView) findViewById(R.id.signatureView);
		// ---------------------------------------------
		tablesDelivery = (UITableView) findViewById(R.id.tablesDelivery);
		tablesDelivery.addBasicItem("Доставлено", new menu(menulist.codeDelivery, "", "Доставлено", false));
		tablesDelivery.addBasicItem(getString(R.string.status_3_8), new menu("000000010", "000000022", getString(R.string.status_3_8), false));
		for (menu m : new menulist().getMyMenu()) {
			tablesDelivery.addBasicItem(m.getName(), m);
		}
		tablesDelivery.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {
				selectedmenu = (menu) tablesDelivery.getObjectId(index);
				SetShtampShipments();
			}
		});
		tablesDelivery.commit();
	}

	// ---------------------------------------------------------------------------
	private void SetShtampShipments() {
		String code = selectedmenu.getCodemenu();
		if (code.equals("000000010")) {
			// The damaged-parcel screen takes its photos and records the status itself.
			goScreen(UIPhotoCancelDeliveryCrash.class, 18);
			return;
		}
		if (code.equals(menulist.codeCancellDrive)) {
			goScreen(UIReshedulingDeliveryShipments.class, 11);
			return;
		}
		if (code.equals(menulist.codeDelivery)) {
			// The feature bits, numbered as UIHelpBitMask's sections, ask for their screens first: goods given
			// back after a fitting (17) or certificates (18) lower the COD, a return is created (23), the
			// client's documents are photographed (12) and the recipient's bank card is read (14).
			if (goFeature(17, 12, UIChangeCODGoods.class) || goFeature(18, 13, UIChangeCODCertificates.class)
					|| goFeature(23, 14, UISeletedFormatReturnShipments.class) || goFeature(12, 15, UIPhotoFromConragent.class)
					|| (cardNumber == null && goFeature(14, 17, UIHeadReader.class)))
				return;
			// A credit shipment (feature bit 2) is handed over only once the client's documents are photographed.
			if (shipmentsDeliveryResponse.getVisualization().charAt(1) == '1' && !photoOk) {
				goScreen(UIPhoto.class, 4);
				return;
			}
			if (!signatureView.SaveToFile(myApplication.getPHONE_IMEI() + "_" + shipmentsDeliveryResponse.getShipmentsId() + ".jpg")) {
				ShowInfoMessages(getString(R.string.ui_deliveryset_nosign));
				return;
			}
		}
		String result = myApplication.ShtampShipmentsTrackingDelivery(shipmentsDeliveryResponse,
				code, selectedmenu.getAdvancedcodemenu(), "", "0", "");
		if (result.equals("0")) {
			myFinish();
		} else {
			ShowInfoMessages(result.equals("-1") ? getString(R.string.ui_start_error_no_errorexecute) : result);
		}
	}

	private void goScreen(Class<?> screen, int requestCode) {
		Intent intent = new Intent(this, screen);
		intent.putExtra(Constant.OBJECTS, shipmentsDeliveryResponse);
		intent.putExtra(Constant.POSITION_LIST, POSITION_LIST);
		intent.putExtra(Constant.OBJECTS_MENU, selectedmenu);
		startActivityForResult(intent, requestCode);
	}

	/** Opens the screen of a feature bit the shipment has, unless it is done; true when it opened one. */
	private boolean goFeature(int bit, int requestCode, Class<?> screen) {
		if (shipmentsDeliveryResponse.getVisualization().charAt(bit - 1) != '1' || featureOk.contains(requestCode))
			return false;
		if (requestCode == 12 || requestCode == 13) {
			// A COD change is allowed, not required, so it is offered once, with what the recipient owes.
			featureOk.add(requestCode);
			new DebtTask(screen, requestCode).execute();
		} else
			goScreen(screen, requestCode);
		return true;
	}

	private class DebtTask extends AsyncTask<Void, Void, Object> {
		private Class<?> screen;
		private int requestCode;

		DebtTask(Class<?> screen, int requestCode) {
			this.screen = screen;
			this.requestCode = requestCode;
		}

		@Override
		protected Object doInBackground(Void... v) {
			try {
				return myApplication.readingShipmentsDebt(shipmentsDeliveryResponse.getDocumentId(), "0");
			} catch (Exception e) {
				return e.getMessage();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (!(result instanceof SummaForPay)) {
				ShowInfoMessages((String) result);
				return;
			}
			Intent intent = new Intent(UiDeliverySet.this, screen);
			intent.putExtra(Constant.OBJECTS, shipmentsDeliveryResponse);
			intent.putExtra(Constant.SUMMA_FOR_PAY, (SummaForPay) result);
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) return;
		switch (requestCode) {
		case 4:
			// The photos are taken, so the delivery is signed and recorded.
			photoOk = data.getBooleanExtra(Constant.PHOTO, false);
			shipmentsDeliveryResponse = (ShipmentsDeliveryResponse) data.getSerializableExtra(Constant.OBJECTS);
			SetShtampShipments();
			break;
		case 18:
		case 11:
			myFinish();
			break;
		case 17:
			cardNumber = data.getStringExtra("CARD_NUMBER");
			SetShtampShipments();
			break;
		case 12:
		case 13:
		case 14:
		case 15:
			// The feature's screen is done, so the delivery goes on.
			featureOk.add(requestCode);
			SetShtampShipments();
			break;
		default:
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
