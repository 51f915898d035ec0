/*
 * Shows the shipments of another courier that have no status yet and lets the current courier take
 * over the selected ones. onCreate reads the source courier from the intent extras, binds to
 * Services and starts DownloadTask, which fetches, sorts and filters the list and then installs
 * the adapter. Row taps and onFrefreshCalc keep the transfer button and titles in step with the
 * selection. The button builds a JSON request that StartExchange sends; on success the screen
 * closes, otherwise the returned error text is shown.
 */
package com.quararex.mcourier;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dina.ui.widget.UIButton;

import com.belretra.meestexpress.payterminal.pub.db.SummaForPay;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.AdapterShipmentsTransferNewCourier;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UiTransferToNewCourier extends ListActivity {
    protected boolean mBound;
    private Services myServices;
    private ListView lv;
    private TextView filterText = null;
    private UIButton starttransfer;
    private MyProgressDialog pd = null;
    Services mobiCourierServices = null;

    ActionBar actionBar;
    /**
     * Static, so both lists are shared by every instance of this activity in the process; the
     * Etalon list keeps everything the API returned, while myTransferListList keeps only shipments
     * without a status.
     */
    private static ArrayList<ShipmentsDeliveryResponse> myTransferListListEtalon;
    private static ArrayList<ShipmentsDeliveryResponse> myTransferListList;

    AdapterShipmentsTransferNewCourier adaptor;
    /**
     * Id of the courier whose shipments are listed; it is sent as CourierFromIdRef, while the
     * receiving courier comes from myApplication.
     */
    public String CourierIDRef;

    private boolean bindService() {
        return bindService(new Intent(this, Services.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Fills myServices and mBound when the bind started in onCreate completes; onActivityResult
     * uses myServices to request a sync, and onStop checks mBound before unbinding.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            Services.LocalBinder binder = (Services.LocalBinder) service;
            myServices = binder.getService();
            mBound = true;
        }

        public void onServiceDisconnected(ComponentName arg0) {
            myServices = null;
            mBound = false;
        }
    };


    /**
     * List backing the adapter; it is null until DownloadTask finishes, so onFrefreshCalc and the
     * transfer request depend on that download having completed.
     */
    private ArrayList<ShipmentsDeliveryResponse> mytasks;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.listtransfernewcourier);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(this.getString(R.string.TransferShipmentsSubtitle));
        Bundle extras = getIntent().getExtras();

        // getExtras() is used without a check, so this screen must be started with an intent that
        // carries Constant.COURIER.
        CourierIDRef = extras.getString(Constant.COURIER);

        pd = new MyProgressDialog(this);
        pd.Show();
        filterText = (TextView) findViewById(R.id.search_box);
        filterText.addTextChangedListener(filterTextWatcher);


        starttransfer = (UIButton) findViewById(R.id.starttransfer);

        starttransfer.setTitle(String.format(getString(R.string.TransferShipmentsGo), 0));
        starttransfer.setSubTitle(getString(R.string.TransferShipmentsGoSubtitle));
        starttransfer.setImages(R.drawable.b192);
        starttransfer.setVisibleShevron(View.GONE);
        CustomClickListener customClickListener = new CustomClickListener();
        starttransfer.addClickListener(customClickListener);

        bindService();
        new DownloadTask().execute("");

    }

    /**
     * Builds {CourierFromIdRef, CourierToIdRef, Items:[{ShipmentIdRef, DocumentIdRef}, ...]} with
     * one item per selected row, then shows the progress dialog and passes the JSON to
     * StartExchange. Items is attached to the root before it is filled, which works because the
     * root holds the same array object.
     */
    private void ProcessingCreateTask() {

        JsonObject _myJsonObject_root = new JsonObject();

        _myJsonObject_root.addProperty("CourierFromIdRef", CourierIDRef);
        _myJsonObject_root.addProperty("CourierToIdRef", myApplication.getIdRef());


        JsonArray _Items = new JsonArray();

        _myJsonObject_root.add("Items", _Items);

        for (int i = 0; i < mytasks.size(); i++) {

            if (mytasks.get(i).isSeleted()) {
                JsonObject _myItems = new JsonObject();
                _myItems.addProperty("ShipmentIdRef", mytasks.get(i).getShipmentsId());
                _myItems.addProperty("DocumentIdRef", mytasks.get(i).getDocumentId());
                _Items.add(_myItems);
            }
        }


        String myjson = _myJsonObject_root.toString();

        pd.Show();
        new StartExchange().execute(myjson);

    }


    private class CustomClickListener implements UIButton.ClickListener {

        @Override
        public void onClick(final View v) {
            if (v.getId() == R.id.starttransfer) {

                ProcessingCreateTask();
            }

        }
    }

    public void ShowInfoMessages(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.atantion);
        builder.setIcon(R.drawable.question_shield);
        builder.setMessage(message).setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();

    }

    private class DownloadTask extends
            AsyncTask<String, Void, Object> {
        private String loadError;

        /**
         * Returns the shipments not yet marked with a status. On any exception it returns whatever
         * was collected before the failure, possibly an empty list, and keeps the error to show.
         */
        protected ArrayList<ShipmentsDeliveryResponse> doInBackground(
                String... args) {

            try {


                // Recreated on every download, so a new load does not append to the previous
                // result.
                myTransferListList = new ArrayList<ShipmentsDeliveryResponse>();

                myTransferListListEtalon = myApplication.ShipmentsAPI(CourierIDRef);

                // Collections.sort is stable, so sorting by planned time first and by processing
                // type second groups rows by type and orders them by time within each type;
                // swapping the two calls would reverse that priority.
                Collections.sort(myTransferListListEtalon, getShipmentsDeliveryTime());
                Collections.sort(myTransferListListEtalon, getShipmentsTypeProcessing());


                for (int i = 0; i < myTransferListListEtalon.size(); i++) {

                    // Shipments that already carry a status are left out of the transferable list
                    // but stay in the Etalon copy.
                    if (!myTransferListListEtalon.get(i).isSetStatus()) {
                        myTransferListList.add(myTransferListListEtalon.get(i));
                    }

                }


                return myTransferListList;


            } catch (Exception e) {
                loadError = e.getMessage() != null ? e.getMessage() : e.toString();
                return myTransferListList;
            }


        }


        public Comparator<ShipmentsDeliveryResponse> getShipmentsDeliveryTime() {
            return new Comparator<ShipmentsDeliveryResponse>() {
                @Override
                public int compare(ShipmentsDeliveryResponse s1, ShipmentsDeliveryResponse s2) {
                    return s1.getPlanedTimeFtom2().compareTo(s2.getPlanedTimeFtom2());
                }

            };
        }

        public Comparator<ShipmentsDeliveryResponse> getShipmentsTypeProcessing() {
            return new Comparator<ShipmentsDeliveryResponse>() {
                @Override
                public int compare(ShipmentsDeliveryResponse s1, ShipmentsDeliveryResponse s2) {
                    return s1.getTypeProcessing().compareTo(s2.getTypeProcessing());
                }

            };
        }

        protected void onPostExecute(Object result) {

            // The adapter wraps this same list, so selection flags set through the adapter are
            // seen by onFrefreshCalc and ProcessingCreateTask.
            mytasks = (ArrayList<ShipmentsDeliveryResponse>) result;
            onFrefreshCalc();
            adaptor = new AdapterShipmentsTransferNewCourier(UiTransferToNewCourier.this, R.layout.itemtransfernewcourier, mytasks);
            setListAdapter(adaptor);
            lv = getListView();
            lv.setTextFilterEnabled(true);
            lv.setAdapter(adaptor);
            registerForContextMenu(lv);
            lv.setFocusable(true);
            lv.setSelected(true);
            // Recounts after each tap, so the button appears as soon as at least one row is
            // selected.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    onFrefreshCalc();

                }
            });

            pd.Cance();
            // loadError is set only in the catch of doInBackground, so this dialog appears only
            // after a failed load, over whatever partial list was installed.
            if (loadError != null) {
                ShowInfoMessages(loadError);
            }

            filterText.clearFocus();

        }
    }

    private class StartExchange extends
            AsyncTask<String, Void, Object> {

        protected Object doInBackground(
                String... args) {

            try {


                SummaForPay result = myApplication.parcelsTransfer2(args[0]);


                // An error code of "0" means the transfer succeeded, and local data is reloaded
                // before returning true. Any other code returns the server's detail text, and an
                // exception returns its message, so each failure reaches onPostExecute as a
                // String.
                if (result.getError().equalsIgnoreCase("0")) {

                    myApplication.LoadingData();

                    return true;
                } else {
                    return result.getErrorsDetail();
                }

            } catch (Exception e1) {

                return e1.getMessage() != null ? e1.getMessage() : e1.toString();

            }

        }


        protected void onPostExecute(Object result) {
            if (pd != null) {
                pd.hide();
            }

            // Only a String result counts as a failure. Any other result closes the screen.
            if (result.getClass().getName().equals("java.lang.String")) {
                ShowInfoMessages((String) result);
            } else {
                finish();
            }
        }
    }

    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Typing before the download finishes has no effect, because the adapter is only
            // created in DownloadTask.onPostExecute.
            if (adaptor != null) {
                adaptor.getFilter().filter(s);
            }
        }

    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Unbinds only if the connection was established, and clears the flag so a second stop
        // does not unbind again.
        if (mBound) {
            unbindService(serviceConnection);
            mBound = false;
        }

        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 6 with RESULT_OK removes the row at the returned position, refreshes the
        // view and the counts, then asks the bound service to sync.
        if (requestCode == 6 && resultCode == RESULT_OK) {

            int position = data.getIntExtra(Constant.POSITION_LIST, -1);
            mytasks.remove(position);
            adaptor.notifyDataSetChanged();
            onFrefreshCalc();
            myServices.goSync();


        }
    }

    /**
     * Counts the selected rows. With 3 of 10 selected, the button is shown with 3 in its title and
     * the action bar shows 10; with none selected, the button is hidden. The action bar count
     * covers every row in the list, not only the selected ones.
     */
    public void onFrefreshCalc() {
        int i = 0;
        for (int aa = 0; aa < mytasks.size(); aa++) {

            if (mytasks.get(aa).isSeleted()) {
                i = i + 1;
            }
        }

        if (i > 0) {
            starttransfer.setVisibility(View.VISIBLE);
        } else {
            starttransfer.setVisibility(View.GONE);
        }

        actionBar.setTitle(String.format(getString(R.string.TransferTitle), mytasks.size()));
        starttransfer.setTitle(String.format(getString(R.string.TransferShipmentsGo), i));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pd.dismiss();
        filterText.removeTextChangedListener(filterTextWatcher);
    }


}
