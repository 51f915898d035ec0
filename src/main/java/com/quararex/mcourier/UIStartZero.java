/*
 * Runs the start screen. On creation a background task loads the configuration, the version and
 * courier data, then reports the outcome through dialogs that let the courier continue, offer an
 * update or end the process. PreviousTask fills a ret code that CompleateResultLoadin maps to a
 * message. On completion the task also binds Services, whose instance the close button, the retry
 * dialog and ExitTask call. The front camera is held in a static field that onResume and the
 * loading task open and onPause releases. Closing runs ExitTask, which synchronizes through the
 * service and then ends the process; an update is either opened in the market or downloaded and
 * handed to the package installer.
 */
package com.quararex.mcourier;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.dina.ui.widget.UIButton;

import com.bugsense.trace.BugSenseHandler;
import com.markupartist.android.widget.ActionBar;
import com.quararex.Constant;
import com.quararex.DownloadFileFromS3;
import com.quararex.db.Courier;
import com.quararex.db.Version;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class UIStartZero extends Activity {

    // Storage Permissions variables
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Beyond storage, the set also covers camera, phone state, calls, fine and coarse location and
     * audio recording, and it is requested as one batch when the camera permission is missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Shared progress dialog: onCreate builds it and cancels it at once so Loading and
     * UpdateDataBase can call show() on it, and goAmazonUpdate replaces it with a new one.
     */
    private ProgressDialog pd = null;
    /**
     * Static, so one camera handle is shared by every instance of this screen; opened in onResume
     * and PreviousTask, released in onPause and before PreviousTask reopens it.
     */
    static Camera mCamera;
    private UIButton myButtonDetailAccounts;
    private UIButton myButtonStart;
    private UIButton myButtonStop;
    private UIButton myButtonStartZero;
    private ActionBar actionBar;
    /**
     * Set by serviceConnection when a bind completes and cleared on disconnect; null before that,
     * which the close button checks.
     */
    private Services myServices;
    /**
     * True from onServiceConnected until onStop or a disconnect; onStop reads it so unbindService
     * runs only for a recorded connection.
     */
    protected boolean mBound;
    private UIButton mButtonClosed;
    private UIButton myButtontestFiscal;
    /**
     * Version the server requires, set by PreviousTask and reused as the folder part of the update
     * download URL.
     */
    private String PlanedUpdateApp = "";
    /**
     * Cleared only when the update download fails, which stops the start-work button from opening
     * UIStart.
     */
    private boolean updateOk = true;

    /**
     * Binds with BIND_AUTO_CREATE so the service is created if it is not running; the instance
     * arrives later through serviceConnection, and this call returns only whether the bind was
     * started.
     */
    private boolean bindService() {
        Intent intent = new Intent(this, Services.class);
        return bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    //ОБРАБОТКА НАЖАТИЙ НА КНОПКИ
    private class CustomClickListener implements UIButton.ClickListener {
        @Override
        public void onClick(View v) {
            // Dispatches on the id of the clicked view, so the one listener built in onCreate
            // serves all five buttons.
            switch (v.getId()) {
                case R.id.myButtonDetailAccounts:
                    Intent intent;
                    intent = new Intent(UIStartZero.this, UISelectDetailAccount.class);
                    startActivity(intent);
                    break;
                case R.id.myButtonStop:
                    // Start and Stop replace each other on screen, so only the action not yet
                    // taken is offered; each click also records the office tracking state, true on
                    // start and false on stop.
                    myButtonStart.setVisibility(View.VISIBLE);
                    myButtonStop.setVisibility(View.GONE);
                    myApplication.ShtampShipmentsTrackingStopStartOffice(false);
                    break;
                case R.id.myButtonStatrt:
                    myButtonStart.setVisibility(View.GONE);
                    myButtonStop.setVisibility(View.VISIBLE);
                    myApplication.ShtampShipmentsTrackingStopStartOffice(true);
                    break;
                case R.id.myButtonStatrtWork:
                    // Stays true unless an update download failed; when false, this click does
                    // nothing.
                    if (updateOk) {
                        myApplication.ShtampShipmentsTrackingStartProgramm();
                        intent = new Intent(UIStartZero.this, UIStart.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.myButtonClosed:
                    // Until the loading task binds the service, closing goes on to the exit question;
                    // the exit task binds the service itself.
                    if (myServices == null || myServices.CountReadySendFileToAmazon() == 0) {
                            myApplication.ShtampShipmentsTrackingStopProgramm();
                            ExipProgramm();
                    } else {
                        ShowInfoMessages(getString(R.string.WarningNosendFile), true);
                    }
                    break;
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCameraAndPreview();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Shows and immediately cancels the dialog so pd holds a built instance; later pd.show()
        // calls reuse it.
        pd = ProgressDialog.show(UIStartZero.this, "", getString(R.string.loading_data), true, true);
        pd.cancel();
        setContentView(R.layout.uistartzero);
        this.actionBar = (ActionBar) findViewById(R.id.actionbar);
        myApplication.VERSION = getVersionApp();
        CustomClickListener listener = new CustomClickListener();
        Intent shareIntent = this.createShareIntent();
        ActionBar.IntentAction action = new ActionBar.IntentAction(this, shareIntent, R.drawable.b130);
        actionBar.addAction(action);
        myButtonDetailAccounts = (UIButton) findViewById(R.id.myButtonDetailAccounts);
        myButtonDetailAccounts.setTitle(getString(R.string.table_name));
        myButtonDetailAccounts.setImages(R.drawable.b65);
        myButtonDetailAccounts.addClickListener(listener);

        myButtonStart = (UIButton) findViewById(R.id.myButtonStatrt);
        myButtonStart.setTitle(getString(R.string.start));
        myButtonStart.setImages(R.drawable.flaggreen);
        myButtonStart.addClickListener(listener);

        myButtonStop = (UIButton) findViewById(R.id.myButtonStop);
        myButtonStop.setTitle(getString(R.string.stop));
        myButtonStop.setImages(R.drawable.flagred);
        myButtonStop.setVisibility(View.GONE);
        myButtonStop.addClickListener(listener);

        myButtonStartZero = (UIButton) findViewById(R.id.myButtonStatrtWork);
        myButtonStartZero.setTitle(getString(R.string.ui_startzero_start));
        myButtonStartZero.setImages(R.drawable.b217);
        myButtonStartZero.addClickListener(listener);

        mButtonClosed = (UIButton) findViewById(R.id.myButtonClosed);
        mButtonClosed.setTitle(this.getString(R.string.title_close));
        mButtonClosed.setSubTitle(this.getString(R.string.subtitle_close));
        mButtonClosed.setImages(R.drawable.b47);
        mButtonClosed.addClickListener(listener);
        // A count above zero passes "0" to Loading, otherwise "1"; both start the same
        // PreviousTask.
        if (myApplication.GetCountFromTask() > 0) {
            Loading("0");
        } else {
            Loading("1");
        }
    }

    /**
     * Builds the action bar intent that opens UIHelp with an empty address extra under
     * Constant.ADDRESS.
     */
    private Intent createShareIntent() {
        Intent intent = new Intent(this, UIHelp.class);
        String adress = "";
        intent.putExtra(Constant.ADDRESS, adress);
        return intent;
    }

    /**
     * Non-cancelable warning with two choices: the positive one asks the service to synchronize
     * everything and shows a saving toast, the negative one closes the dialog and, when close is
     * true, records the program stop and opens the exit question.
     */
    public void ShowInfoMessages(String text, final boolean close) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.atantion);
        builder.setIcon(R.drawable.question_shield);
        builder.setMessage(text)
                .setPositiveButton("Спробувати ще", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Needs a bound service; the close button shows this dialog only on the
                        // branch where myServices was not null.
                        myServices.SynchronizedAll();
                        Toast.makeText(getApplicationContext(), getString(R.string.ui_start_savetoserver), Toast.LENGTH_LONG).show();
                    }
                });
        builder.setMessage(text)
                .setCancelable(false)
                .setNegativeButton("Вихід", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (close) {
                            myApplication.ShtampShipmentsTrackingStopProgramm();
                            ExipProgramm();
                        }
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Unbinds only if a connection was recorded; the next bind happens when a loading or exit
        // task runs again.
        if (mBound) {
            unbindService(serviceConnection);
            mBound = false;
        }
        super.onStop();
    }

    /**
     * The same connection object is passed to every bindService call here and to unbindService in
     * onStop.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds for the local binder that Services returns to a bind within this
            // process.
            Services.LocalBinder binder = (Services.LocalBinder) service;
            myServices = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            myServices = null;
            mBound = false;
        }
    };

    /**
     * Stops the preview before releasing, and nulls the static field so onResume and PreviousTask
     * know to open a fresh camera.
     */
    private void releaseCameraAndPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            Log.d("UISTART-ZERO", "releaseCamera -- done");
        }
    }

    @Override
    protected void onResume() {
        int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;  // attempt to get a Camera instance
        // Opens the front camera only when none is held and the camera permission is granted;
        // without permission the screen runs with no camera.
        if (mCamera == null && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mCamera = Camera.open(cameraId);
            Log.d("UISTART-ZERO", "openCamera -- done");
        }
        super.onResume();
    }

    /**
     * Maps the ret code from PreviousTask to an outcome: -1 load error with its message, 1 no
     * mounted storage, 2 no usable courier with the device id shown, 4 update required, 5 low
     * storage, 6 key file error, 7 no version data. Code 0 matches no case and shows nothing. Each
     * code except 4 and 0 ends in a dialog whose only button closes the app.
     */
    public void CompleateResultLoadin(ret r) {
        switch (r.Id) {
            case -1:
                SorryExit(this.getString(R.string.ui_start_error_errorloadingdata) + " " + r.Message);
                break;
            case 1:
                SorryExit(this.getString(R.string.ui_start_error_nocard));
                break;
            case 2:
                SorryExit(this.getString(R.string.ui_start_error_no_courier) + "\n" + myApplication.getPHONE_IMEI());
                break;
            case 4:
                ShowUptateProgramm(this.getString(R.string.ui_start_error_no_version));
                break;
            case 5:
                SorryExit(this.getString(R.string.ui_start_error_nocardmemory));
                break;
            case 6:
                SorryExit(this.getString(R.string.error_reading_key_file) + " " + r.Message);
                break;
            case 7:
                SorryExit(this.getString(R.string.ui_start_error_no_errorexecute));
                break;
        }
        // Runs after the switch whatever the code was, so a failed load can show its own dialog
        // and also the GPS prompt or the GPS error.
        if (myApplication.isGPSMode()) { //Включаем GPS
            PackageManager packageManager = this.getPackageManager();
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
                OpenGPSForm();
            } else {
                SorryExit(getString(R.string.ui_start_error_errorgpsnotfound));
            }
        }
        // Shows the courier name under the start-work button; after a failed load this is whatever
        // name the application already holds.
        myButtonStartZero.setSubTitle(myApplication.getCourierName());
    }

    /**
     * Shows the shared dialog before the background load starts; PreviousTask.onPostExecute hides
     * it.
     */
    public void Loading(String action) {
        pd.show();
        PreviousTask downloader = new PreviousTask();
        downloader.execute(new String[]{action});
    }

    //ОБРАБОТКА ДАННЫХ ФОНОВОЙ ЗАГРУЗКИ ИЗ БД
    private class ret {
        public ret(int id, String mes) {
            Id = id;
            Message = mes;
        }

        public String Message;
        public int Id;
    }

    //ОБРАБОТКА ВЫХОДА ИЗ ПРОРРАММЫ С ДОПОЛНИТЕЛЬНЫМ ЗАДАНИЕМ
    private class ExitTask extends AsyncTask<String, Void, Object> {
        /**
         * Runs on a worker thread. It binds the service, then waits one second so the connection
         * callback, delivered on the main thread, can set myServices before SynchronizedAll is
         * called on it. The argument is returned unchanged to choose what follows.
         */
        protected Object doInBackground(String... args) {
            bindService();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            myServices.SynchronizedAll();
            return args[0];
        }

        protected void onPostExecute(Object result) {
            if (getPd() != null)
                getPd().hide();
            // "1" ends the process through closeApp; any other value reloads the screen data with
            // Loading("1").
            if (((String) result).equals("1"))
                closeApp();
            else
                Loading("1");
        }
    }

    //ОБРАБОТКА ДАННЫХ ФОНОВОЙ ЗАГРУЗКИ ИЗ БД
    private class PreviousTask extends AsyncTask<String, Void, Object> {
        /**
         * Requests any missing permissions and reads the device id. It then walks a chain of
         * checks where the first failure sets the code: storage mounted, at least 10 units of free
         * space, configuration keys loaded, version list not empty, installed version equal to the
         * required one, and a first courier whose reference differs from
         * Constant.F1C_TYPEPAY_EMPTY. Only when every check passes is the courier stored in the
         * application, with Id left at 0.
         */
        protected Object doInBackground(String... args) {
            ret r = new ret(0, "");
            Boolean isSDPresent;
            String imei = "";
            // The camera permission is read once here and reused below, so a grant given while
            // this task runs does not open the camera until the next onResume.
            int resultPermission = ActivityCompat.checkSelfPermission(UIStartZero.this, android.Manifest.permission.CAMERA);
            isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            // A missing camera permission triggers a request for the whole PERMISSIONS_STORAGE
            // set; phone state and fine location are then also requested on their own if still
            // missing.
            if (resultPermission != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(UIStartZero.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            if (ContextCompat.checkSelfPermission(UIStartZero.this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(UIStartZero.this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 99);
            if (ContextCompat.checkSelfPermission(UIStartZero.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(UIStartZero.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
            releaseCameraAndPreview();
            // The permission request above is answered later; without it the camera cannot be opened.
            if (resultPermission == PackageManager.PERMISSION_GRANTED)
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // From API 26 getImei is used, falling back to ANDROID_ID when it throws or returns
            // null; below that getDeviceId is used. Without phone-state permission the permission
            // is requested, imei stays empty, and that empty value is still stored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  //Если Build.VERSION_CODES.O > 25 то читаем IMEI
                if (UIStartZero.this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    if (mTelephonyMgr != null) {
                        try {
                            imei = mTelephonyMgr.getImei();
                        } catch (Exception e) {
                            e.printStackTrace();
                            imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        }
                        if (imei == null) {
                            imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        }
                    }
                } else
                    ActivityCompat.requestPermissions(UIStartZero.this, new String[]{Manifest.permission.READ_PHONE_STATE},1010);
            } else {//Если конечно версия API<Oreo то считываем старым способом
                if (ContextCompat.checkSelfPermission(UIStartZero.this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    if (mTelephonyMgr != null) {
                        imei = mTelephonyMgr.getDeviceId();
                    }
                } else {
                    ActivityCompat.requestPermissions(UIStartZero.this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 1010);
                }
            }
            // Stored before the checks so the no-courier message for code 2 can show it.
            myApplication.setPHONE_IMEI(imei);
            if (isSDPresent) {
                // A failed space read returns -1, which is also below 10 and gives code 5.
                if (getExternalStorageAvailableBlocks() < 10)
                    r.Id = 5;
                else {
                    try {
                        if (myApplication.LoadingConfigurationKeys()) {
                            ArrayList<Version> Versions = myApplication.VersionApplivationAPI();
                            if (Versions.size() > 0) {
                                setPlanedUpdateApp(Versions.get(0).getMobile_version()); // Версия которую нужно поставить
                                // Exact string match against the installed versionName. For
                                // example, a required "2.3" against an installed "2.3.0" differs
                                // and gives code 4, and an empty installed name from a failed
                                // lookup never matches a non-empty required one.
                                if (getPlanedUpdateApp().equals(getVersionApp())) {
                                    ArrayList<Courier> couriers = myApplication.CourierAPI();
                                    if (couriers.size() > 0) {
                                        // Only the first courier in the list is considered; a
                                        // reference equal to Constant.F1C_TYPEPAY_EMPTY counts as
                                        // no courier and gives code 2.
                                        if (!couriers.get(0).getIdRef().equals(Constant.F1C_TYPEPAY_EMPTY)) {
                                            myApplication.setIdRef(couriers.get(0).getIdRef());
                                            myApplication.setCourierName(couriers.get(0).getName());
                                            // Only the exact string "1" turns on the new route
                                            // mode; any other value turns it off.
                                            myApplication.newRoute = couriers.get(0).getNewRoute().equals("1") ? true : false;
                                            myApplication.setCallPhoneCO(couriers.get(0).getPhoneCall());
                                            myApplication.setGPSMode(couriers.get(0).getGPSMode());
                                            myApplication.setDevisionIdRef(couriers.get(0).getDevisionIdRef());
                                        } else
                                            r.Id = 2;
                                    } else
                                        r.Id = 2;       //НЕТ КУРЬЕРА
                                } else
                                    r.Id = 4;                        //ТРЕБУЕТСЯ ОБНОВИТЬ ВЕРСИЮ ПРОГРАММЫ
                            }
                            else
                                r.Id=7;
                        }
                        else {
                            r.Id = 6;
                            r.Message=myApplication.get_GlobalErrorString();

                        }
                    } catch (Exception ex) {
                        // Any exception from the API calls or the courier fields ends the chain
                        // with code -1 and its localized message.
                        r.Id = -1;
                        r.Message = ex.getLocalizedMessage();
                    }
                }
            } else
                r.Id = 1;
            return r;
        }

        /**
         * Divides both the block size and the block count by 1024 before multiplying, which yields
         * mebibytes. For example, 4096-byte blocks with 2,560,000 free give 4 × 2500 = 10000,
         * exactly 10000 MiB. Returns -1 when StatFs cannot be read.
         */
        public long getExternalStorageAvailableBlocks() {
            long result;
            try {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize() / 1024;
                long availableBlocks = stat.getAvailableBlocks() / 1024;
                result = availableBlocks * blockSize;
            } catch (Exception e) {
                result = -1;
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Hides the dialog and puts the courier name and installed version in the title. It binds
         * the service whatever the load outcome, then hands the code to CompleateResultLoadin.
         */
        protected void onPostExecute(Object result) {
            if (getPd() != null)
                getPd().hide();
            actionBar.setTitle(myApplication.getCourierName() + " , " + "Version: " + getVersionApp());
            // The courier's tracker is made here, on the main thread, before the service, the screens
            // or the records read it.
            if (((ret) result).Id == 0)
                myApplication.getLocation();
            bindService();
            CompleateResultLoadin((ret) result);
        }
    }

    /**
     * Non-cancelable update prompt: the positive button opens the market page from
     * Constant.URL_MARKET_UPDATE, and the negative one downloads the required version for direct
     * install.
     */
    public void ShowUptateProgramm(String text) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.atantion);
        builder.setIcon(R.drawable.good_shield);
        builder.setMessage(text)
                .setCancelable(false)
                .setPositiveButton("GOOGLE PLAY", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        goMarketUpdate();
                    }
                });
        builder.setMessage(text)
                .setCancelable(false)
                .setNegativeButton("AMAZON", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        goAmazonUpdate();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private void goMarketUpdate() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(Constant.URL_MARKET_UPDATE));
        // FLAG_ACTIVITY_NEW_TASK opens the market page as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void goAmazonUpdate() {  //Скачиваем обновление из Amason
        // Replaces the shared dialog with a new one shown during the download; the task's
        // onPostExecute hides, cancels and dismisses it.
        pd = ProgressDialog.show(UIStartZero.this, "", getString(R.string.loading_data), true, true);
        UpdateAppfromAmazon downloader = new UpdateAppfromAmazon();
        downloader.setContext(getApplicationContext());
        // The required version from PreviousTask becomes the middle part of the download URL,
        // built as base/version/file name.
        downloader.execute(new String[]{getPlanedUpdateApp()});
    }


    public class UpdateAppfromAmazon extends AsyncTask<String, Void, Object> {
        private Context context;
        private File updateUriFile;

        /**
         * Must be set before execute, since onPostExecute starts the installer through this
         * context.
         */
        public void setContext(Context contextf) {
            context = contextf;
        }

        /**
         * Builds the URL from the update base, the version in args[0] and the package file name,
         * makes the target folder on external storage and starts the download into it. Returns "1"
         * when no exception was thrown, otherwise the exception message.
         */
        protected Object doInBackground(String... args) {
            String result;
            try {
                String amazonURL = String.format("%s/%s/%s", Constant.URL_AMAZON_UPDATE, args[0], Constant.AMAZON_APKFILE_NAME);
                String destinationPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MEEST_EXPRESS/";
                File destinationDir = new File(destinationPath);
                destinationDir.mkdirs();
                updateUriFile = new File(destinationPath + Constant.AMAZON_APKFILE_NAME);
                // Deletes a package left by an earlier download before the new one is written to
                // the same path.
                if (updateUriFile.exists())
                    updateUriFile.delete();
                new DownloadFileFromS3(updateUriFile, "mg-android", amazonURL).execute();
                result = "1";
            } catch (Exception e) {
                String message = e.getMessage();
                Log.e("UpdateAPP", "Update error! " + message);
                result = message;
            }
            return result;
        }

        protected void onPostExecute(Object result) {
            if (UIStartZero.this.pd != null) {
                UIStartZero.this.pd.hide();
                UIStartZero.this.pd.cancel();
                UIStartZero.this.pd.dismiss();
            }
            // Any result other than "1" marks the update as failed: updateOk goes false so start
            // work stays blocked, the button shows the load error title, and the error text is
            // shown.
            if (!"1".equals(result)) {
                UIStartZero.this.actionBar.setTitle("");
                UIStartZero.this.updateOk = false;
                UIStartZero.this.myButtonStartZero.setTitle(UIStartZero.this.getString(R.string.ui_start_error_errorloadingdata));
                UIStartZero.this.ShowInfoMessages(UIStartZero.this.getString(R.string.errorloadingupdatefromamazon) + "\n" + result);
            } else {
                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String destinationPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MEEST_EXPRESS/";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The package archive MIME type routes the file to the system installer; the path
                // repeats the one written in doInBackground.
                intent.setDataAndType(Uri.fromFile(new File(destinationPath + Constant.AMAZON_APKFILE_NAME)), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // The process ends right after the installer is started.
                UIStartZero.this.closeApp();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Single-button dialog whose button closes the app; used for each fatal load result and the
     * missing-GPS case.
     */
    private void SorryExit(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.atantion));
        builder.setIcon(R.drawable.question_shield);
        builder.setMessage(text);
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                closeApp();
            }
        });
        builder.create().show();
    }

    /**
     * Stops Services, runs pending finalizers, then ends the process with System.exit(0).
     */
    private void closeApp() {
        stopService(new Intent(this, Services.class));
        System.runFinalization();
        System.exit(0);
        finish();
    }

    /**
     * Acts only when the GPS provider is off: yes opens the location settings screen and no closes
     * the app; when GPS is on, nothing is shown.
     */
    private void OpenGPSForm() {
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enabled) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(this.getString(R.string.atantion));
            alertDialog.setMessage(this.getString(R.string.gps_alert_ondevice));
            alertDialog.setPositiveButton(this.getString(R.string.alert_Yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            alertDialog.setNegativeButton(this.getString(R.string.alert_No), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    closeApp();
                }
            });
            alertDialog.create().show();
        }
    }

    /**
     * Exit question: yes starts ExitTask through UpdateDataBase with "1", so data is synchronized
     * before the app closes; no just dismisses.
     */
    private void ExipProgramm() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(this.getString(R.string.title_close));
        alertDialog.setMessage(this.getString(R.string.subtitle_close));

        alertDialog.setPositiveButton(this.getString(R.string.alert_Yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                UpdateDataBase("1");
            }
        });
        alertDialog.setNegativeButton(this.getString(R.string.alert_No), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.create().show();
    }

    private void UpdateDataBase(String closed) { //Синхронизируем данные и по окончании, если передано "1", закрываем
        pd.show();
        ExitTask downloader = new ExitTask();
        downloader.execute(new String[]{closed});
    }

    /**
     * Returns the installed versionName, or an empty string after reporting a failed package
     * lookup to BugSense; PreviousTask compares it against the required version.
     */
    public String getVersionApp() {
        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            BugSenseHandler.sendException(e);
        }
        return "";
    }

    public String getPlanedUpdateApp() {
        return PlanedUpdateApp;
    }

    public void setPlanedUpdateApp(String planedUpdateApp) {
        PlanedUpdateApp = planedUpdateApp;
    }

    /**
     * One-button information dialog that only closes itself; used for the update download error.
     */
    public void ShowInfoMessages(String text) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.atantion);
        builder.setIcon(R.drawable.good_shield);
        builder.setMessage(text)
                .setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The tasks read the shared dialog through this and skip hiding it when it is null.
     */
    public ProgressDialog getPd() {
        return pd;
    }

    public void setPd(ProgressDialog pd) {
        this.pd = pd;
    }

}
