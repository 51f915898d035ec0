/*
 * Lets the courier pick certificates that lower the cash-on-delivery sum of one shipment, then
 * sends that choice to the server. The shipment and its SummaForPay arrive as serializable intent
 * extras. onCreate starts DownloadTask, which loads the shipment's certificates into
 * AdapterCertificate and sizes the list so every row is shown. The Ok button runs ProceeSaveBase,
 * which builds an XML items string from the adapter's NewSumma and the selected certificates and
 * pushes it. Success shows a message whose Ok returns RESULT_OK and finishes. Both tasks return a
 * String on failure, and their onPostExecute checks for it by class name.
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
import com.quararex.db.AdapterCertificate;
import com.quararex.db.Certificate;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.util.ArrayList;

public class UIChangeCODCertificates extends Activity{

	private ShipmentsDeliveryResponse shipmentsDeliveryResponse;
	private SummaForPay summaForPay;
	
	private AdapterCertificate certificateAdapter;
	private ListView list;
	private TextView infonewSummaCOD;

	private Double n1ewSummaCOD = 0d;
	
	private CheckBox checkReturn;
	private CheckBox checkFinDocument;
	
	private UIButton mButtonCancel;
	private UIButton mButtonOk;
	private MyProgressDialog pd;
	
	/**
	 * Replaced by the downloaded list; goProcessOk reads the selection flags from these same
	 * objects.
	 */
	private ArrayList<Certificate> listCertificate = new ArrayList<Certificate>();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uichangecodcertificate);

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);

        // Precondition: the starting Intent must carry both the OBJECTS and SUMMA_FOR_PAY extras.
        Bundle extras = getIntent().getExtras();
        shipmentsDeliveryResponse = (ShipmentsDeliveryResponse)extras.getSerializable(Constant.OBJECTS);
        summaForPay = (SummaForPay)extras.getSerializable(Constant.SUMMA_FOR_PAY);
        
        actionBar.setTitle(getString(R.string.ui_changecod_title_Certificate));

        CustomClickListener customClickListener = new CustomClickListener();
        
        TextView indoMessages = (TextView) findViewById(R.id.indoMessages);
        indoMessages.setText(getString(R.string.ui_changecod_certificateinfo));
        
        list = (ListView) findViewById(R.id.list);
        infonewSummaCOD = (TextView) findViewById(R.id.newSummaCOD);
        
        mButtonOk  = (UIButton) findViewById(R.id.changecod_ok);
        mButtonOk.setTitle(getString(R.string.continu));
        mButtonOk.setImages(R.drawable.ok);
        mButtonOk.setVisibleShevron(View.INVISIBLE);
        mButtonOk.addClickListener(customClickListener);
        
        mButtonCancel  = (UIButton) findViewById(R.id.changecod_back);
        mButtonCancel.setTitle(getString(R.string.back));
        mButtonCancel.setImages(R.drawable.back);
        mButtonCancel.setVisibleShevron(View.INVISIBLE);
        mButtonCancel.addClickListener(customClickListener);
        
        pd = new MyProgressDialog(this);
        // Closed by DownloadTask.onPostExecute on both success and failure.
        pd.show();
        
        new UIChangeCODCertificates.DownloadTask().execute("");
        
	}
    
	@Override
    public void onStart(){
        super.onStart();
    }
	
    @Override
    protected void onStop() {
        super.onStop();
    }

	/**
	 * Runs on the background thread. It needs certificateAdapter, so it is only valid after a
	 * successful download, and any exception propagates to ProceeSaveBase.
	 */
	private void goProcessOk() throws Exception
	{
		String Items = "<items>"+Utils.StringToXml("AppName", "mcourier");

		Items= Items+Utils.StringToXml("ShipmentdRef", shipmentsDeliveryResponse.getShipmentsId());
		// Two decimals from the adapter's current sum; for example 12.5 becomes "12.50" in a
		// locale that uses a dot separator.
		Items= Items+Utils.StringToXml("COD",String.format("%.2f", certificateAdapter.NewSumma));
		
		Items = Items + "<CertificateItems>";
		// Only selected certificates are written; with none selected the CertificateItems element
		// stays empty.
		for(Certificate certificate:listCertificate)
		{
			if (certificate.isSelected())
			{
				Items = Items + "<CertificateItem>";
				Items= Items+Utils.StringToXml("Certificate", certificate.getCertificate());
				Items = Items + "</CertificateItem>";
			}
		}
		
		Items = Items + "</CertificateItems>";
		
		Items = Items + "</items>";
		
		myApplication.PushApiWaitResultsLOGSTICA("CHANGE_COD_CERTIFICATE_GOODS",Items);
	}
	
    /**
     * Measures each row with unspecified size specs, then sums the row heights plus one divider
     * between each pair. For example, three 40 px rows with a 1 px divider give 122 px. Setting
     * this as the fixed height lets the list show every row without inner scrolling.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            // Reached when DownloadTask failed and no adapter was set.
            return false;
        }

    }

    public void ShowInfoMessages(String Message)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.atantion);
    	builder.setIcon(R.drawable.question_shield);
    	builder.setMessage(Message)
    		   .setCancelable(false)
    		   .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
    			   public void onClick(DialogInterface dialog, int id) {
    				   dialog.cancel();
    			   }
    		   });
    	AlertDialog alert = builder.create();
    	alert.show();
    }
    
    /**
     * Unlike ShowInfoMessages, its Ok reports RESULT_OK with an empty Intent and closes the
     * activity.
     */
    public void ShowInfoMessagesClose(String Message)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.atantion);
    	builder.setIcon(R.drawable.question_shield);
    	builder.setMessage(Message)
    		   .setCancelable(false)
    		   .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
    			   public void onClick(DialogInterface dialog, int id) {
    				   Intent data = new Intent();
    					setResult(RESULT_OK, data); 
    					finish();
    				   dialog.cancel();
    			   }
    		   });
    	AlertDialog alert = builder.create();
    	alert.show();
    }
    
	/**
	 * Same effect as pressing the back key, with no result set.
	 */
	private void goBack(){
		super.onBackPressed();		
	}

 	private class CustomClickListener implements UIButton.ClickListener {
 		
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.changecod_back:
				{
					goBack();
					break;
				}
				
				case R.id.changecod_ok:
				{
					// Only errors thrown while showing the dialog or starting the task land here;
					// failures inside the task come back as a String result.
					try
					{
						pd.Show();
						new UIChangeCODCertificates.ProceeSaveBase().execute("");
					} catch (Exception e) {
						ShowInfoMessages(e.getMessage());
					}
					
					break;
				}
			}

		}
	}
	
	
	private class ProceeSaveBase extends AsyncTask<String, Void, Object> {
		
		@Override
		protected Object doInBackground(String... params) {
			try
			{
				goProcessOk();
			}
			catch(Exception ex)
			{
				return ex.getMessage() != null ? ex.getMessage() : ex.toString();
			}
			// Any non-String result, here Integer 0, is read as success by onPostExecute.
			return 0;
		}
		@Override
		protected void onPostExecute(Object result) {
			pd.Cance();
			// A String is the exception text; anything else leads to the success message and then
			// closing.
			if (result.getClass().getName().equals("java.lang.String"))
			{
				ShowInfoMessages((String) result);
			}
			else
			{
				ShowInfoMessagesClose(getString(R.string.newCODinformation));
				}
		}
	}


	private class DownloadTask extends AsyncTask<String, Void, Object> {
		
		@Override
		protected Object doInBackground(String... params) {
			try{
				return myApplication.ShipmentsLoadingCertificate(shipmentsDeliveryResponse.getShipmentsId());
			} catch(Exception ex)
			{
				return ex.getMessage() != null ? ex.getMessage() : ex.toString();
			}
		}
		@Override
		protected void onPostExecute(Object result) {

			// On failure no adapter is set, so the height helper below does nothing.
			if (result.getClass().getName().equals("java.lang.String"))
			{
				ShowInfoMessages((String) result);
			}
			else
			{
				listCertificate = (ArrayList<Certificate>)result;
				// The adapter receives the new-sum label and the COD2 amount; goProcessOk later
				// reads its NewSumma field.
				certificateAdapter = new AdapterCertificate(UIChangeCODCertificates.this, R.layout.itemlistcertificate,
						listCertificate,infonewSummaCOD,summaForPay.getCOD2());
				
				list.setAdapter(certificateAdapter);
				list.setTextFilterEnabled(true);
				registerForContextMenu(list);
				list.setFocusable(true);
				list.setSelected(true);
				list.setItemsCanFocus(true);

			}
			setListViewHeightBasedOnItems(list); 
			pd.Cance();
		}
	}

}
