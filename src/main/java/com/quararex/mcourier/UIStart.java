/*
 * Runs the courier app's start screen. It builds a grid of UIButtons, puts badge counters on
 * several of them, and sends every click through one CustomClickListener, which either opens
 * another screen or starts a background AsyncTask. Those tasks share one ProgressDialog (pd). They
 * reach the Services component through myServices, which serviceConnection sets when bindService
 * completes. On creation the activity registers a broadcast receiver, shows pd, runs DownloadTask
 * through Loading and binds to Services. DownloadTask's onPostExecute hides pd, sets the action
 * bar title and recounts the badges in showInfoButton, which the Services broadcast and most
 * returning screens also trigger.
 */
package com.quararex.mcourier;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.dina.ui.widget.UIButton;

import com.belretra.meestexpress.payterminal.pub.db.SummaForPay;
import com.bugsense.trace.BugSenseHandler;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.markupartist.android.widget.ActionBar;
import com.readystatesoftware.viewbadger.BadgeView;
import com.quararex.Constant;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.db.TransferBranch;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

/**
 * The class uses deprecated platform APIs such as ProgressDialog, AsyncTask and
 * Resources.getColor(int), and this suppresses their warnings class-wide.
 */
@SuppressWarnings("deprecation")
public class UIStart extends Activity {

    /**
     * This tag is used only by the Log.d call in StartingScanner.
     */
    private static final String TAG = "ScanClass";
    /**
     * Request code passed to ActivityCompat.requestPermissions when asking for the camera
     * permission.
     */
    private final int MY_PERMISSION_REQUEST_CAMERA = 1001;
    private ActionBar actionBar;
    /**
     * One dialog shared by onCreate, Loading, the report and analysis tasks and the scan flow.
     * UpdateDataBase replaces it with a new instance, so later hide() calls act on whichever
     * dialog is current.
     */
    private ProgressDialog pd;
    /**
     * Reset to zero at the start of each showInfoButton call and then counted up. It holds
     * non-pickup deliveries that have no status and do not meet the planned-time condition.
     */
    int notPlanedShipments = 0;
    /**
     * Null until onServiceConnected runs. Binding completes asynchronously after bindService
     * returns, so code that runs right after a bind may still see null.
     */
    private Services myServices;
    protected boolean mBound;
    private MaterialBarcodeScanner materialBarcodeScanner;
    /**
     * The planned and delivery buttons each carry a left badge and a right pickup badge. The
     * exchange badge is attached to myButtonExchange.
     */
    private BadgeView mButtonPlaned_Badge, mButtonPlaned_BadgeExchange,
            mButtonDelivery_badge, mButtonPlaned_BadgePickUp,
            mButtonDelivery_badgePickUp;
    private UIButton mButtonPlaned, mButtonReports, mButtonDelivery,
            myButtonCancelOperation, myButtonRefresh, myHelp, myButtonExchange,
            myButtonSeachShipments, myButtonTransfer,
            myButtonExchangePostStation, myButtonCallOffice,
            myButtonAnalizPrivatBank, myButtonRequest;

    /**
     * Receives the result of every bindService call made through the helper below and keeps
     * myServices and mBound in step with it.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to LocalService, cast the IBinder and get
            // LocalService instance
            Services.LocalBinder binder = (Services.LocalBinder) service;
            // The IBinder can be cast to Services.LocalBinder only because the service runs in the
            // same process and returns that binder.
            myServices = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Android calls this when the service is lost unexpectedly, not on unbindService. That
            // is why onStop and the restart branch reset mBound themselves.
            myServices = null;
            mBound = false;
        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. The boolean only says whether the
     * bind request was accepted, and no caller here reads it. The method is called from onCreate,
     * from the restart click and from the worker threads of ExitTask and CreateReports.
     */
    private boolean bindService() {
        Intent intent = new Intent(this, Services.class);
        return bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private BroadcastReceiver receiverUpdateCalcInfo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // onReceive is delivered on the main thread, so the badge views can be updated
            // directly whenever Services broadcasts on CHANNEL_UPDATE_PICKUP.
            showInfoButton();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView; the platform throws if it
        // comes afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uistart);
        // The receiver is unregistered in onDestroy, so the two calls pair across the activity's
        // whole lifetime.
        registerReceiver(receiverUpdateCalcInfo,
                new IntentFilter(Services.CHANNEL_UPDATE_PICKUP));
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        // The dialog is cancelable, so the user can dismiss it by pressing Back while data loads;
        // Loading shows it again before starting DownloadTask.
        pd = ProgressDialog.show(this, "", getString(R.string.loading_data),
                true, true);
        // The version name is kept in a static field on myApplication so other code can read it
        // without a Context.
        myApplication.VERSION = getVersionApp();
        CustomClickListener listener = new CustomClickListener();
        // The action bar icon opens UIHelp through the intent built by createShareIntent.
        ActionBar.IntentAction myanimateAction = new ActionBar.IntentAction(this,
                createShareIntent(), R.drawable.b130);
        actionBar.addAction(myanimateAction);
        //----------------------------------------------
        // Плановые
        //----------------------------------------------
        mButtonPlaned = (UIButton) findViewById(R.id.myButtonPlaned);
        mButtonPlaned.setTitle(getString(R.string.title_planeddelivery));
        mButtonPlaned.setSubTitle(getString(R.string.subtitle_planeddelivery));
        mButtonPlaned.setImages(R.drawable.b217);
        mButtonPlaned.addClickListener(listener);
        // Бадж для плановых
        mButtonPlaned_Badge = new BadgeView(this, mButtonPlaned);
        mButtonPlaned_Badge.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
        mButtonPlaned_Badge.setBackgroundColor(getResources()
                .getColor(R.color.yellow));
        mButtonPlaned_Badge.setTextColor(getResources().getColor(R.color.red));
        // No colors are set on the pickup badges, so they keep BadgeView's defaults, unlike the
        // yellow and red left badges.
        mButtonPlaned_BadgePickUp = new BadgeView(this, mButtonPlaned);
        mButtonPlaned_BadgePickUp.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        //----------------------------------------------
        // Доставка
        //----------------------------------------------
        mButtonDelivery = (UIButton) findViewById(R.id.myButtonDelivery);
        mButtonDelivery.setTitle(getString(R.string.title_deliveryrequest));
        mButtonDelivery.setSubTitle(getString(R.string.subtitle_deliveryrequest));
        mButtonDelivery.setImages(R.drawable.b25);
        mButtonDelivery.addClickListener(listener);
        // Бадж для доставки
        mButtonDelivery_badge = new BadgeView(this, mButtonDelivery);
        mButtonDelivery_badge.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
        mButtonDelivery_badge.setBackgroundColor(getResources().getColor(
                R.color.yellow));
        mButtonDelivery_badge.setTextColor(getResources().getColor(
                R.color.red));
        mButtonDelivery_badgePickUp = new BadgeView(this, mButtonDelivery);
        mButtonDelivery_badgePickUp.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        //----------------------------------------------
        // Отмена операций
        //----------------------------------------------
        myButtonCancelOperation = (UIButton) findViewById(R.id.myButtonCancelOperation);
        myButtonCancelOperation.setTitle(getString(R.string.title_canceloperation));
        myButtonCancelOperation.setSubTitle(getString(R.string.subtitle_canceloperation));
        myButtonCancelOperation.setImages(R.drawable.b007);
        myButtonCancelOperation.addClickListener(listener);
        //----------------------------------------------
        // Обмен на отделении
        //----------------------------------------------
        myButtonExchange = (UIButton) findViewById(R.id.myButtonExchange);
        myButtonExchange.setTitle(getString(R.string.title_exchange));
        myButtonExchange.setSubTitle(getString(R.string.subtitle_excange));
        myButtonExchange.setImages(R.drawable.b003);
        myButtonExchange.addClickListener(listener);
        //----------------------------------------------
        // Обмен на почтомате
        //----------------------------------------------
        myButtonExchangePostStation = (UIButton) findViewById(R.id.myButtonExchangePostStation);
        myButtonExchangePostStation.setTitle(getString(R.string.title_exchangepoststation));
        myButtonExchangePostStation.setSubTitle(getString(R.string.subtitle_excangepoststation));
        myButtonExchangePostStation.setImages(R.drawable.b004);
        myButtonExchangePostStation.addClickListener(listener);
        // Бадж для обмена
        mButtonPlaned_BadgeExchange = new BadgeView(this,
                myButtonExchange);
        // This badge shows the total from showInfoButton's countExchange.
        mButtonPlaned_BadgeExchange
                .setBadgePosition(BadgeView.POSITION_TOP_LEFT);
        //----------------------------------------------
        // Отчет по работе
        //----------------------------------------------
        mButtonReports = (UIButton) findViewById(R.id.myButtonReports);
        mButtonReports.setTitle(getString(R.string.title_reportwork));
        mButtonReports.setSubTitle(getString(R.string.subtitle_reportwork));
        mButtonReports.setImages(R.drawable.b114);
        mButtonReports.addClickListener(listener);
        //----------------------------------------------
        // Перезапуск сервиса
        //----------------------------------------------
        UIButton _restartservice = (UIButton) findViewById(R.id.RestartServicess);
        _restartservice.setTitle(getString(R.string.RestartServicess));
        _restartservice.setImages(R.drawable.b123);
        _restartservice.addClickListener(listener);
        //----------------------------------------------
        // Функции
        //----------------------------------------------
        myHelp = (UIButton) findViewById(R.id.myHelp);
        myHelp.setTitle(getString(R.string.help_mask));
        myHelp.setSubTitle(getString(R.string.myHelpSubTitle));
        myHelp.setImages(R.drawable.b130);
        myHelp.setGravity(0);
        myHelp.addClickListener(listener);
        //----------------------------------------------
        // Обновить базу
        //----------------------------------------------
        myButtonRefresh = (UIButton) findViewById(R.id.myButtonRefresh);
        myButtonRefresh.setTitle(getString(R.string.title_refresh));
        myButtonRefresh.setSubTitle(getString(R.string.subtitle_refresh));
        myButtonRefresh.setImages(R.drawable.b123);
        myButtonRefresh.addClickListener(listener);
        //----------------------------------------------
        // Поиск ошибок в весе отправлений
        //----------------------------------------------
        myButtonSeachShipments = (UIButton) findViewById(R.id.myButtonSeachShipments);
        myButtonSeachShipments.setTitle(getString(R.string.ui_start_checkweight));
        myButtonSeachShipments.setSubTitle(getString(R.string.ui_start_subscrable_checkweight));
        myButtonSeachShipments.setImages(R.drawable.b006);
        myButtonSeachShipments.addClickListener(listener);
        //----------------------------------------------
        // Перемещение замен на новый маршрут
        //----------------------------------------------
        myButtonTransfer = (UIButton) findViewById(R.id.myButtonTransfer);
        myButtonTransfer.setTitle(getString(R.string.TransferShipments));
        myButtonTransfer.setSubTitle(getString(R.string.TransferShipmentsSubtitle));
        myButtonTransfer.setImages(R.drawable.b002);
        myButtonTransfer.addClickListener(listener);
        // The view id processsignSendPhoto routes clicks to the method of the same name.
        UIButton SendPhoto = (UIButton) findViewById(R.id.processsignSendPhoto);
        SendPhoto.setTitle(getString(R.string.SendPhoto));
        SendPhoto.setSubTitle(getString(R.string.SendPhotoGoSubtitle));
        SendPhoto.setImages(R.drawable.b114);
        SendPhoto.addClickListener(listener);
        // Decides whether DownloadTask reloads data. For example, three pending tasks give
        // GetCountFromTask() = 3, so "0" is passed and only the service is checked. Zero tasks
        // pass "1", which also calls myApplication.LoadingData().
        if (myApplication.GetCountFromTask() > 0)
            Loading("0");
        else
            Loading("1");
        // The request is made only when neither fine nor coarse location is granted, and it asks
        // for fine location with request code 99.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request location permission if it has not been granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
        }
        // The connection callback is posted to the main thread. It therefore cannot arrive during
        // the sleep below, and myServices is set only after onCreate returns.
        bindService();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private Intent createShareIntent() {
        // The empty ADDRESS extra is sent with the help screen intent opened from the action bar.
        Intent i = new Intent(UIStart.this, UIHelp.class);
        i.putExtra(Constant.ADDRESS, "");
        return i;
    }

    public void processsignSendPhoto() {
        // The caller must check myServices for null first; the click handler does. If an upload is
        // in progress, only a status dialog is shown.
        if (myServices.isSending()) {
            ShowInfoMessagesCountReadySendFileToAmazon(getString(R.string.SendPhotoStstusProcessing));
        } else {
            // Example: with 4 files waiting, SynchronizedAll starts and the message is formatted
            // with 4. With 0 waiting, only the "all sent" text appears.
            final int CountReadySendFileToAmazon = myServices.CountReadySendFileToAmazon();
            if (CountReadySendFileToAmazon > 0) {
                myServices.SynchronizedAll();
                ShowInfoMessagesCountReadySendFileToAmazon(String.format(getString(R.string.SendPhotoStstusPricess), CountReadySendFileToAmazon));
            } else {
                ShowInfoMessagesCountReadySendFileToAmazon(getString(R.string.SendPhotoStstusOk));
            }
        }
    }

    public void ShowInfoMessagesReports(String _res) {
        // Shown when reports are requested while files are still waiting. The retry button starts
        // SynchronizedAll again and shows a toast; the exit button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(UIStart.this);
        builder.setTitle(R.string.atantion);
        builder.setIcon(R.drawable.question_shield);
        builder.setMessage(_res)
                .setPositiveButton("Спробувати ще",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                myServices.SynchronizedAll();
                                Toast.makeText(getApplicationContext(), getString(R.string.ui_start_savetoserver), Toast.LENGTH_LONG).show();
                            }
                        });
        // The message is set again with the same text. This chain also makes the dialog
        // non-cancelable, so only the two buttons close it.
        builder.setMessage(_res).setCancelable(false)
                .setNegativeButton("Вихід",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void ShowInfoMessagesCountReadySendFileToAmazon(String _res) {
        // A non-cancelable dialog with a single continue button. It reports upload status and also
        // DownloadTask errors.
        AlertDialog.Builder builder = new AlertDialog.Builder(UIStart.this);
        builder.setTitle(R.string.information);
        builder.setIcon(R.drawable.question_shield);
        builder.setMessage(_res).setCancelable(false)
                .setNegativeButton("Продовжити",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    // обработчик нажатия на кнопки на первой (стартовой) странице
    private class CustomClickListener implements UIButton.ClickListener {
        /**
         * Dispatches on the clicked view's id. Most branches open another activity, and the
         * request code chosen decides what onActivityResult does when that activity returns.
         */
        @Override
        public void onClick(View view) {
            // Only the weight-check branch uses this variable. The other branches reuse i, which
            // is declared in the restart case; it stays in scope for later cases, and each of them
            // assigns it before use.
            Intent intent = null;
            switch (view.getId()) {
                case R.id.processsignSendPhoto:
                    // Guards against clicks that arrive before the service connection has been
                    // made.
                    if (myServices!=null) processsignSendPhoto();
                    break;
                case R.id.RestartServicess:
                    // A bound service is not destroyed by stopService, so the binding is released
                    // first and made again to the new instance.
                    Intent i = new Intent(getApplicationContext(), Services.class);
                    if (mBound) {
                        unbindService(serviceConnection);
                        mBound = false;
                    }
                    stopService(i);
                    // Stopping and then starting creates a fresh service instance.
                    // onServiceConnected later replaces myServices with that instance.
                    startService(i);
                    bindService();
                    break;
                case R.id.myButtonSeachShipments:
                    intent = new Intent(UIStart.this,
                            UIProcessReadShipments.class);
                    // ACTION = 1 selects the mode of UIProcessReadShipments. Request code 2 falls
                    // to the else branch of onActivityResult, which refreshes the badges.
                    intent.putExtra("ACTION", 1);
                    startActivityForResult(intent, 2);
                    break;
                case R.id.myButtonRefresh:
                    // Asks for confirmation before syncing. Yes runs UpdateDataBase("0"), and No
                    // just closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            UIStart.this);
                    builder.setTitle(getString(R.string.dataexists_title));
                    builder.setMessage(getString(R.string.ui_start_dataexists));
                    builder.setPositiveButton(getString(R.string.alert_Yes),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // Passing "0" makes ExitTask's onPostExecute call
                                    // Loading("1"), so data is reloaded after the sync.
                                    UpdateDataBase("0");
                                }
                            });
                    builder.setNegativeButton(getString(R.string.alert_No),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
                case R.id.myButtonReports:
                    // CreateReports hides the dialog in its onPostExecute.
                    pd.show();
                    new CreateReports().execute("");
                    break;
                case R.id.myHelp:
                    ShipmentsDeliveryResponse item = new ShipmentsDeliveryResponse();
                    // The help screen gets a new item with a fixed visualization string rather
                    // than a real shipment.
                    item.setVisualization("111111111111111111111111111111");
                    i = new Intent(UIStart.this, UIHelpBitMask.class);
                    i.putExtra(Constant.OBJECTS, item);
                    // Request code 20 is handled by the else branch of onActivityResult and
                    // refreshes the badges on return.
                    startActivityForResult(i, 20);
                    break;
                case R.id.myButtonDelivery:
                    i = new Intent(UIStart.this, UiDelivery.class);
                    startActivityForResult(i, 10);
                    break;
                case R.id.myButtonTransfer:
                    // Перемещение на новый маршрут
                    StartingScanner();
                    break;
                case R.id.myButtonPlaned:
                    i = new Intent(UIStart.this, UiPlaned.class);
                    startActivityForResult(i, 10);
                    break;
                case R.id.myButtonCancelOperation:
                    i = new Intent(UIStart.this, UICancelOperation.class);
                    // A negative request code makes startActivityForResult behave like
                    // startActivity, so onActivityResult is not called when this screen closes.
                    startActivityForResult(i, -4);
                    break;
                case R.id.myButtonExchange:
                    i = new Intent(UIStart.this, UIShowTransferBranch.class);
                    // Started without a result, so returning from here does not run
                    // onActivityResult or refresh the badges.
                    startActivity(i);
                    break;
                case R.id.myButtonExchangePostStation:
                    i = new Intent(UIStart.this, UI_ATP_ScanQRCode.class);
                    startActivity(i);
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Unbinds only if a binding is active. myServices is not cleared here and still refers to
        // the last instance, because onServiceDisconnected does not fire on a normal unbind.
        if (mBound) {
            unbindService(serviceConnection);
            mBound = false;
        }
        super.onStop();
    }

    private void UpdateDataBase(String _test) {
        // The old dialog is dismissed and replaced before ExitTask runs, so that task's
        // onPostExecute hides the new one.
        pd.dismiss();
        pd = ProgressDialog.show(this, "", getString(R.string.ui_start_savetoserver), true, true);
        new ExitTask().execute(_test);
    }

    private void goAnalizPrivatBank() {
        // Reuses the shared dialog. AnalizPrivatBank hides it in onPostExecute.
        pd.show();
        new AnalizPrivatBank().execute("");
    }

    //******************************************************************
    // Синхронизировать базу
    //******************************************************************
    private class ExitTask extends AsyncTask<String, Void, Object> {
        /**
         * Binds from the worker thread and sleeps one second so the main thread can deliver
         * onServiceConnected. It then syncs through myServices and passes the argument on
         * unchanged.
         */
        @Override
        protected Object doInBackground(String... arg) {
            // привязываемся к сервису
            bindService();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            myServices.SynchronizedAll();
            return arg[0];
        }

        @Override
        protected void onPostExecute(Object result) {
            if (pd != null) {
                pd.hide();
            }
            String _res = (String) result;
            // Any argument other than "1" leads to a full reload. The refresh button passes "0",
            // so a sync from there is always followed by Loading("1").
            if (!_res.equals("1")) {
                Loading("1");
            }
        }
    }

    // Проанализировать приватбанка
    //******************************************************************
    private class AnalizPrivatBank extends AsyncTask<String, Void, Object> {
        /**
         * Returns either a SummaForPay or a String. A thrown exception is turned into its message
         * so onPostExecute can show it.
         */
        @Override
        protected Object doInBackground(String... arg) {
            try {
                Thread.sleep(1000);
                return myApplication.PrivateBankAnaliz();
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            if (pd != null) {
                pd.hide();
            }
            String _res = "";
            if (result != null) {
                // Picks the branch from the result's runtime class. A String is shown as text; any
                // other object is cast to SummaForPay and its total amount is formatted into the
                // result string. A null result, for example an exception with no message, shows
                // nothing.
                if (result.getClass().getCanonicalName()
                        .equals("java.lang.String")) {
                    _res = (String) result;
                    ShowInfoMessages(_res);
                } else {
                    SummaForPay m = (SummaForPay) result;
                    _res = String.format(getString(R.string.privatbank_analiz_rezult), m.getTotalAmount());
                    ShowInfoMessages(_res);
                }
            }
        }
    }

    //&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&
    // Начальная загрузка БД в асинхронном режиме
    //&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&
    public void Loading(String test) {
        // Shows the shared dialog first; DownloadTask hides it in onPostExecute. The argument "1"
        // requests a full data load.
        pd.show();
        new DownloadTask().execute(test);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. Dismissing pd keeps its window from outliving
        // the activity.
        unregisterReceiver(receiverUpdateCalcInfo);
        pd.dismiss();
    }

    public void ShowInfoMessages(String _res) {
        // A non-cancelable dialog with one OK button. It shows the analysis result and the
        // scan-format error.
        AlertDialog.Builder builder = new AlertDialog.Builder(UIStart.this);
        builder.setTitle(R.string.atantion);
        builder.setIcon(R.drawable.good_shield);
        builder.setMessage(_res).setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reads versionName from the PackageManager for this package. If the package lookup fails, the
     * error is sent to BugSense and an empty string is returned.
     */
    public String getVersionApp() {
        String res = "";
        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0);
            res = pInfo.versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            BugSenseHandler.sendException(e);
        }
        return res;
    }

    // Синхронизация и переход к отчету по работе
    private class CreateReports extends AsyncTask<String, Void, Object> {
        /**
         * Syncs the same way as ExitTask: it binds, waits one second, then calls SynchronizedAll.
         * It then decides in onPostExecute whether the reports screen may open.
         */
        @Override
        protected Object doInBackground(String... arg) {
            // привязываемся к сервису
            bindService();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            myServices.SynchronizedAll();
            return arg[0];
        }

        @Override
        protected void onPostExecute(Object result) {
            if (pd != null) {
                pd.hide();
            }
            // Reports open only when the service is bound and no files are waiting. Otherwise
            // ShowInfoMessagesReports offers a retry.
            if (myServices != null && myServices.CountReadySendFileToAmazon() == 0) {
                Intent i = new Intent(UIStart.this, UIReports.class);
                startActivityForResult(i, 10);
            } else {
                ShowInfoMessagesReports(getString(R.string.WarningNosendFile));
            }
        }
    }

    //**************  Показать баджи    ***************************
    private int showInfoButton() {
        // Recomputes every badge from the lists held in myApplication. Each pass starts from zero,
        // so repeated broadcasts never add to stale totals.
        this.notPlanedShipments = 0;
        int count = 0, countExchange = 0, countPickUp = 0, countPickUpStatus = 0;
        // 1. Механизмы (обмены)
        if (myApplication.getMyTransferBranch() != null) {
            for (TransferBranch mt : myApplication.getMyTransferBranch()) {
                // getCountOut is parsed with Integer.valueOf and summed. For example, branches
                // with "2" and "3" give 5 on the exchange badge; a non-numeric value would throw
                // here.
                countExchange += Integer.valueOf(mt.getCountOut());
            }
        }
        // 3. Доставка
        if (myApplication.getMyShipmentsDeliveryResponseList() != null) {
            count = 0;
            for (int i = 0; i < myApplication
                    .getMyShipmentsDeliveryResponseList().size(); i++) {
                boolean setshow = false;
                // Pickup items are split by level: any level other than PERFORMED counts toward
                // countPickUpStatus, and PERFORMED counts toward countPickUp.
                if (myApplication.getMyShipmentsDeliveryResponseList().get(i)
                        .getShipmentsPickup()
                        .equals(myApplication.ShipmentsPickup.PICKUP)) {// Если  погрузить
                    if (!myApplication.getMyShipmentsDeliveryResponseList().get(i)
                            .getShipmentsPickupLevel().equals(myApplication.PickUpPoints.PERFORMED))
                        countPickUpStatus += 1;
                    else
                        countPickUp += 1;
                    setshow = true;
                }
                if (!setshow)// Доставка КЭШ
                {
                    // Delivery items that already have a status are not counted anywhere.
                    if (!myApplication.getMyShipmentsDeliveryResponseList().get(i).isSetStatus()) {
                        // An item counts as planned only when its id ref equals the fixed value
                        // checked here and its second planned time is not empty. For example, five
                        // statusless non-pickup items with two planned give notPlanedShipments = 3
                        // and count = 2.
                        boolean isplanedShipments = myApplication.getMyShipmentsDeliveryResponseList().get(i).getPlanedTimeFtomIdRef().equals("0x05") &&
                                !myApplication.getMyShipmentsDeliveryResponseList().get(i).getPlanedTimeFtom2().equals("");
                        if (!isplanedShipments)// Если плонованона не выполнена
                            this.notPlanedShipments += 1;
                        else
                            count += 1;
                    }
                }
            }
        }
        // Badges are shown only for positive counts and hidden otherwise, so a zero never appears
        // as a number.
        if (this.notPlanedShipments > 0) {
            mButtonPlaned_Badge.setText(String.valueOf(this.notPlanedShipments));
            mButtonPlaned_Badge.show(true);
        } else {
            mButtonPlaned_Badge.hide(true);
        }
        // Обновить информацию по кнопкам
        if (count > 0) {
            mButtonDelivery_badge.setText(String.valueOf(count));
            mButtonDelivery_badge.show(true);
        } else {
            mButtonDelivery_badge.hide(true);
        }
        if (countPickUpStatus > 0) {
            mButtonPlaned_BadgePickUp.setText(String.valueOf(countPickUpStatus));
            mButtonPlaned_BadgePickUp.show(true);
        } else {
            mButtonPlaned_BadgePickUp.hide(true);
        }
        if (countPickUp > 0) {
            mButtonDelivery_badgePickUp.setText(String.valueOf(countPickUp));
            mButtonDelivery_badgePickUp.show(true);
        } else {
            mButtonDelivery_badgePickUp.hide(true);
        }
        if (countExchange > 0) {
            mButtonPlaned_BadgeExchange.setText(String.valueOf(countExchange));
            mButtonPlaned_BadgeExchange.show(true);
        } else {
            mButtonPlaned_BadgeExchange.hide(true);
        }
        // On a new route with no pending pickups, the planned button is removed from the layout.
        // Nothing in this class makes it visible again.
        if (myApplication.newRoute && countPickUpStatus == 0) {
            mButtonPlaned_Badge.hide(true);
            mButtonPlaned.setVisibility(View.GONE);
        }
        return this.notPlanedShipments;
    }

    private class DownloadTask extends AsyncTask<String, Void, Object> {
        @SuppressWarnings("unchecked")
        @Override
        protected Object doInBackground(String... arg) {
            // Starts Services only when it is not already running and the application reports it
            // is ready for work. It then loads data only for argument "1".
            try {
                // запускаем сервис, если он не работает
                if (!isMyServiceRunning(Services.class) && myApplication.is_GlobalStatusReadyWork()) {
                    Intent i = new Intent(getApplicationContext(), Services.class);
                    startService(i);
                }
                if (arg[0].equals("1")) {
                    myApplication.LoadingData();
                }
                return null;
            } catch (Exception e) {
                System.out.print(e.getMessage());
                // Falls back to toString when the message is null, so onPostExecute always
                // receives non-null text when an error occurred.
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // A null result means success. Any text is an error and is shown in a dialog before pd
            // is hidden and the badges are recounted.
            String _res = (String)result;
            if (_res!=null)
                ShowInfoMessagesCountReadySendFileToAmazon(_res);
            if (pd != null)
                pd.hide();
            // The title is rebuilt after each load because the courier name comes from the data
            // that was just loaded.
            actionBar.setTitle(myApplication.getCourierName() + " , Version: "
                    + getVersionApp());
            showInfoButton();
        }
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Compares the fully qualified class name of each running service. Since Android 8,
        // getRunningServices reports only the caller's own services, which covers Services here.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // ***********************************
    //**** Переход к передаче новому курьеру
    // ***********************************
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 26 is the scanner's request code. A cancelled scan or an empty barcode does nothing.
        if (requestCode == 26) {
            if (resultCode == RESULT_OK) {
                String Barcode = data.getStringExtra(Constant.BARCODE);
                if (Barcode != null && Barcode.length() > 0) {
                    // The progress dialog is shown for any non-empty scan; it is hidden when the
                    // format check below rejects it or the transfer screen returns.
                    pd.show();
                    // Only "0x" followed by 32 more characters is accepted. For example, a
                    // 34-character "0x…" value opens the transfer screen with request code 25,
                    // while 33 characters shows the error dialog.
                    if (Barcode.startsWith("0x") && Barcode.length() == 2 + 32) {
                        Intent i = new Intent(UIStart.this, UiTransferToNewCourier.class);
                        i.putExtra(Constant.COURIER, Barcode);
                        startActivityForResult(i, 25);
                    } else {
                        pd.hide();
                        ShowInfoMessages("Відскануйте QR код кур'єра !");
                    }
                }
            }
        } else {
            // Returning from the transfer screen hides the dialog shown at scan time. All other
            // request codes, including 25, then refresh the badges.
            if (requestCode == 25)
                pd.hide();
            super.onActivityResult(requestCode, resultCode, data);
            showInfoButton();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Starting material scaner
    public void StartingScanner() {
        // проверка разрешения на использование камеры
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            // cтарт компонента
            Log.d(TAG, getResources().getString(R.string.camera_permission_granted));
            // Scanning starts here only when the camera permission is already granted. The other
            // branch asks for the permission without opening the scanner.
            startScanningBarcode();
        } else {
            requestCameraPermission();
        }
    }

    // запрос разрешения
    private void requestCameraPermission() {
        // Both branches make the same request with MY_PERMISSION_REQUEST_CAMERA; the rationale
        // flag only chooses which branch runs.
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.CAMERA);
        if (shouldProvideRationale) {
            // запрашиваем разрешение
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.CAMERA},
                    MY_PERMISSION_REQUEST_CAMERA);
        } else {
            // просто запрашиваем разрешение
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSION_REQUEST_CAMERA);
        }
    }


    private void startScanningBarcode() {
        // Start our scanning activity
        startActivityForResult(new Intent(this, ScanerActivity.class), 26);
    }

}
