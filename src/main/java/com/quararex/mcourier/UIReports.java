/*
 * Shows the courier's end-of-day balances and lets the courier create the final Z-report. onCreate
 * fills three display-only buttons with zero placeholders, then StartArguments runs DownloadTask
 * with the show-report argument. That task binds to Services, waits, synchronizes, asks
 * myApplication for a Reports object, and onPostExecute either fills the balances or shows an
 * error. The Z-report button appears only when the report shows parcels or deliveries left.
 * Clicking it runs the same task with the create-report argument, but only if every shipment in
 * the application's list has a status. A success message then closes the activity. Services is
 * bound in onStart and unbound in onStop.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;

import br.com.dina.ui.widget.UIButton;

import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.db.Reports;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class UIReports extends Activity {

    private UIButton totalShimentsReturn, SummaCash, SummaNoCash, zReports;
    private MyProgressDialog pd = null;
    /**
     * Written on the main thread by serviceConnection and read in DownloadTask.doInBackground on a
     * worker thread; volatile makes the write visible there.
     */
    volatile Services myServices;
    /**
     * Set on connect and cleared on disconnect or in onStop, so unbindService is called at most
     * once per connection.
     */
    private boolean mBound;
    boolean isBound = false;

    private ServiceConnection serviceConnection = new ServiceConnection(){

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Services.LocalBinder localBinder = (Services.LocalBinder)service;
            myServices = localBinder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            myServices = null;
            mBound = false;
        }
    };

    /**
     * Returns whether the bind request was accepted; the connection itself arrives later through
     * serviceConnection.
     */
    private boolean bindService() {
        return  bindService(
                new Intent(this,Services.class),
                serviceConnection , Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uireports);

        pd = new MyProgressDialog(this);

        ActionBar mActionBar = (ActionBar) findViewById(R.id.actionbar);
        SimpleDateFormat simpleDate = new SimpleDateFormat("dd.MM.yyyy");
        simpleDate.setTimeZone(TimeZone.getTimeZone("Europe/Kiev"));
        String myDate = simpleDate.format(new Date());
        // The title format string receives the date formatted as day.month.year in the fixed time
        // zone set above, whatever the device's zone.
        mActionBar.setTitle(String.format(getString(R.string.uireports_title), myDate));

        CustomClickListener customClickListener = new CustomClickListener();

        totalShimentsReturn = (UIButton) findViewById(R.id.countAllShipments);
        // Zero placeholders are shown until DownloadTask delivers real figures.
        totalShimentsReturn.setTitle(String.format(getString(R.string.uireports_planreturn), "0"));
        totalShimentsReturn.setSubTitle(getString(R.string.uireports_subplanreturn));
        totalShimentsReturn.setImages(R.drawable.b156);
        totalShimentsReturn.setVisibleShevron(View.GONE);

        SummaCash = (UIButton) findViewById(R.id.SummaCash);
        SummaCash.setTitle(String.format(getString(R.string.summaCash), 0.0));
        SummaCash.setImages(R.drawable.b237);
        SummaCash.setVisibleShevron(View.GONE);

        SummaNoCash = (UIButton) findViewById(R.id.SummaNoCash);
        SummaNoCash.setTitle(String.format(getString(R.string.summaNoCash), 0.0));
        SummaNoCash.setImages(R.drawable.b237);
        SummaNoCash.setVisibleShevron(View.GONE);

        zReports = (UIButton) findViewById(R.id.ZReports);
        zReports.setTitle(getString(R.string.uireports_zreport));
        zReports.setSubTitle(getString(R.string.uireports_subzreport));
        zReports.setImages(R.drawable.b192);
        // Hidden at start; onPostExecute decides whether it becomes visible.
        zReports.setVisibility(View.GONE);
        zReports.addClickListener(customClickListener);

        StartArguments(Constant.F1C_FINISH_SHOW_REPORT);

    }

    /**
     * Every run stamps LAST_TIME_EXECUTE_Z_REPORT with the current time, including the plain
     * show-report run from onCreate. It then shows the progress dialog, which onPostExecute
     * closes.
     */
    private void StartArguments(String arguments) {
        SharedPreferences.Editor ed= myApplication.settings.edit();
        ed.putLong(Constant.LAST_TIME_EXECUTE_Z_REPORT, new Date().getTime());
        ed.commit();
        pd.Show();
        new DownloadTask().execute(
                arguments);
    }

    /**
     * Returns either a Reports object or a String error message, never null, so onPostExecute
     * tells them apart by class.
     */
    private class DownloadTask extends AsyncTask<String, Void, Object> {

        @Override
        protected Object doInBackground(String... args) {

            // Binding is asynchronous; the one-second sleep only hopes onServiceConnected has set
            // myServices by then, and if it has not the sync step is skipped.
            bindService();

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            if (myServices != null) myServices.SynchronizedAll();

            try {
                // The argument is stored in the result so onPostExecute knows whether it answered
                // a show or a create request. A null return would make setArgs throw, which is
                // caught below and becomes a String.
                Reports reports = myApplication.ShowCretaeFinalReports(args[0]);
                reports.setArgs(args[0]);
                return reports;
            } catch (Exception e) {
                // A localized message can be null, so toString() is the fallback and the result is
                // always a usable String.
                return e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
            }

        }

        @Override
        protected void onPostExecute(Object result) {

            pd.Cance();

            Reports reports;
            // A String result is an exception message from doInBackground and is shown with flag
            // 0, which keeps the activity open.
            if (result.getClass().getName().equals("java.lang.String")) {
                ShowInfoMessages(0, (String) result);
            } else {
                reports = (Reports) result;
                if (reports != null)
                    if (reports.getError().equals("1")) {
                        if (reports.getArgs().equals(Constant.F1C_FINISH_SHOW_REPORT)) {
                            totalShimentsReturn.setTitle(String.format(getString(R.string.uireports_planreturn), reports.getBalanceParcelesReturn()));
                            SummaCash.setTitle(String.format(getString(R.string.summaCash), reports.getBalanceMoneyCash()));
                            SummaNoCash.setTitle(String.format(getString(R.string.summaNoCash), reports.getBalanceMoneyNonCash()));
                        }else{
                            zReports.setVisibility(View.GONE);
                            ShowInfoMessages(1,getString(R.string.uireports_ok));
                        }

                        // Runs after both show and create results: the Z-report button is offered
                        // only while parcels to return or deliveries are non-zero.
                        if(reports.getBalanceParcelesReturn().equals("0") && reports.getDelivered().equals("0"))
                            zReports.setVisibility(View.GONE);
                        else
                            zReports.setVisibility(View.VISIBLE);
                     } else {
                        zReports.setVisibility(View.GONE);
                        ShowInfoMessages(0, reports.getError() + reports.getErrorsDetail());
                    }

            }

        }

    }

    /**
     * flag 1 closes the activity once the courier presses Ok; any other value only dismisses the
     * dialog.
     */
    public void ShowInfoMessages(final int flag, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.atantion);
        builder.setIcon(R.drawable.question_shield);
        builder.setMessage(msg)
                .setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if(flag==1)
                            finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        bindService(
                new Intent(this,Services.class),
                serviceConnection , Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // Unbinding only when connected avoids unbinding a connection that never completed or was
        // already released.
        if (mBound) {
            unbindService(serviceConnection);
            mBound = false;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class CustomClickListener implements UIButton.ClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ZReports:
                    // A null shipment list makes the click do nothing.
                    if (myApplication.getMyShipmentsDeliveryResponseList() != null){
                        Integer zeroStatus=0, zeroRouteStatus=0;
                        // Counts the shipments that still have no status. Those with time
                        // reference "0x05" and a non-empty second planned time are counted apart,
                        // but either count blocks the report.
                        for(int i = 0; i < myApplication.getMyShipmentsDeliveryResponseList().size(); i++){
                            if(!myApplication.getMyShipmentsDeliveryResponseList().get(i).isSetStatus()){
                                if((myApplication.getMyShipmentsDeliveryResponseList().get(i).getPlanedTimeFtomIdRef().equals("0x05") && !myApplication.getMyShipmentsDeliveryResponseList().get(i).getPlanedTimeFtom2().equals("")))
                                    zeroRouteStatus++;
                                else
                                    zeroStatus++;
                            }

                        }

                        // The create-report request runs only when every listed shipment has a
                        // status; otherwise the courier is told to set a status on each one.
                        if (zeroStatus == 0 && zeroRouteStatus==0) {
                            StartArguments(Constant.F1C_FINISH_CREATE_REPORT);
                        } else {
                            ShowInfoMessages("У кур'єра на залишку є не відзвітовані відправлення. Необхідно встановити статус по кожному відправленню.");
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Same dialog as the two-argument overload but with the good_shield icon; Ok only dismisses
     * it.
     */
    public void ShowInfoMessages(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.atantion);
        builder.setIcon(R.drawable.good_shield);
        builder.setMessage(msg)
                .setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
