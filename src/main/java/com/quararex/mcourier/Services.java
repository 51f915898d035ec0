/*
 * Runs as a sticky foreground service that records GPS track points, sends stored records to the
 * server, uploads photo files and polls for pickup changes. onStartCommand calls go, which builds
 * the foreground notification and schedules the timer tasks. When GPS mode is on, a 5-second tick
 * writes tracking rows through the shared _DBHelper, and SynchronizedAll later reads those rows
 * and the delivery rows and sends them. The battery level from a broadcast receiver is cached in
 * LevelBaterry and stored with each tracking row. Components in the same process reach the
 * instance through LocalBinder.
 */
package com.quararex.mcourier;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.belretra.meestexpress.payterminal.pub.db.SummaForPay;
import com.bugsense.trace.BugSenseHandler;
import com.quararex.Constant;
import com.quararex.UploadFileToS3;
import com.quararex.Utils;
import com.quararex.db.PickUpNewTime;
import com.quararex.db.ShipmentsDelivery;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.db.ShipmentsTracking;
import com.quararex.db.myDbHelper;
import com.quararex.mcourier.location.myLocation;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import java.io.File;
import java.io.IOException;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Services extends Service {
    /**
     * Action broadcast after the pickup list or planned delivery times change, so listening
     * screens can refresh.
     */
    public static final String CHANNEL_UPDATE_PICKUP = "Services" + ".broadcast.updatePickUp";
    private Timer _TimerLocation;
    private Timer _TimerSendResult;
    private myLocation     myLocation;
    private Location       _LastValidlocation;
    private myDbHelper     _DBHelper;
    private Intent startIntent;
    PendingIntent pi;
    /**
     * Also used as the notification channel id in showNotification.
     */
    private String  _TAG     = getClass().getName();
    /**
     * Set while SynchronizedAll is running, so a second call returns at once; isSending reports
     * it.
     */
    private boolean FlagSendingResult = false;
    /**
     * Does the same for SynchronizedAllAmazon, independently of FlagSendingResult.
     */
    private boolean FlagSendingResultAmazont = false;
    private NotificationManager notificationManager = null;
    /**
     * Lets go run its setup once per service instance, although onStartCommand runs on every start
     * request.
     */
    private boolean isWorking = false;
    private Notification note = null;
    private final IBinder mBinder = new LocalBinder();

    private String URL_UPLOAD_FOTO;

    private String PHONE_IMEI;
    /**
     * SLEEP and REFRESHPICKUP are minutes, converted to milliseconds in go; STEP is the distance
     * threshold compared with the result of CalculteDistance.
     */
    private int SLEEP;
    private int STEP;
    private int REFRESHPICKUP;

    /**
     * Stays "" until the first battery broadcast arrives; afterwards it holds text such as "22%".
     */
    private String LevelBaterry = "";


    /**
     * Hands the running instance to a component bound in the same process; getService is
     * package-private.
     */
    public class LocalBinder extends Binder {
        Services getService() {
            return Services.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private BroadcastReceiver mBatteryInfoReceiver =new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Integer percentage, e.g. level 45 with scale 200 gives 45*100/200 = 22, stored
                // as "22%".
                int prog = (level * 100/ scale);
                setLevelBaterry(String.valueOf(prog)+"%");
            }
        }} ;


    @Override
    public void onCreate() {
        super.onCreate();
        // Without an IMEI nothing else is set up: no location, database, settings or receiver, and
        // PHONE_IMEI stays null.
        if (myApplication.getPHONE_IMEI() == null)
            return;

        myLocation = new myLocation(getApplicationContext());

        if (_DBHelper != null) {
            _DBHelper.close();
        }

        String fullpathDB = getApplicationContext()
                .getDatabasePath("MEEST-EXPRESS.DB").getAbsolutePath();
        // The helper is also handed to myApplication, so other code works on this same database
        // object.
        myApplication.set_DBHelper(_DBHelper = new myDbHelper(getApplicationContext(), fullpathDB));
        try {
            _DBHelper.createDataBase();
        } catch (IOException e) {
            // A failure is only reported; the service carries on with the helper it has.
            BugSenseHandler.sendException(e);
        }

        SLEEP = myApplication.getSLEEP();
        STEP = myApplication.getSTEP();
        REFRESHPICKUP = myApplication.getREFRESHPICKUP();
        PHONE_IMEI = myApplication.getPHONE_IMEI();
        URL_UPLOAD_FOTO = "http://api.courier.example/MCOURIER/upload/upload_file.php";
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once
        // instead of waiting for the next change.
        registerReceiver(mBatteryInfoReceiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private String setURLPHOTO() {
        // Builds a "files" path under the app's external files directory.
        return getExternalFilesDir(null).getAbsolutePath() + "/files";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling both timers stops every scheduled task before the database and location
        // objects they use are released below.
        if (_TimerLocation != null) {
            _TimerLocation.cancel();
            _TimerLocation = null;
        }

        if (_TimerSendResult != null) {
            _TimerSendResult.cancel();
            _TimerSendResult = null;
        }
        if (_DBHelper != null) {
            _DBHelper.close();
            _DBHelper = null;
        }

        if (myLocation != null) {
            myLocation.removeUpdates();
            myLocation = null;
        }
        // Registered only when onCreate did not return early, which also set PHONE_IMEI.
        if (PHONE_IMEI != null)
            unregisterReceiver(mBatteryInfoReceiver);
    }

    @Override
        public int  onStartCommand(Intent intent,int flags,int startId) {
        // go ignores the intent, so the null intent passed when the system restarts a START_STICKY
        // service is harmless.
        super.onStartCommand(intent, flags, startId);
        go();
        // The system recreates the service after killing it and calls onStartCommand again.
        return START_STICKY;
    }

    private void showNotification(String contentText, int nIDFlag) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {

            // Before Honeycomb the Notification object created in go is changed in place and
            // reused.
            note.when = System.currentTimeMillis();
            note.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            note.flags |= nIDFlag;
            // Foreground id 1 is kept apart from the progress ids 42 and 44 and the info
            // notifications numbered from 100.
            startForeground(1, note);
        } else {
            // notification for honeycomb and above

            Notification.Builder builder = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.icon_64_2)
                    .setContentTitle(getString(R.string.applicationnamesmall))
                    .setContentText(contentText)
                    .setContentIntent(pi);
            // From Oreo a notification is shown only in a channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(_TAG, getString(R.string.applicationnamesmall), NotificationManager.IMPORTANCE_LOW));
                builder.setChannelId(_TAG);
            }
            // On Honeycomb up to Jelly Bean nothing is built here.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)) {
                note = builder.build();
            }
            // The flag is ORed onto whichever note is current, the new build or the one made in
            // go.
            note.flags |= nIDFlag;
            startForeground(1, note);
        }

    }


    private void go() {

        if (!isWorking) {
            isWorking = true;
            // Used as-is by the pre-Honeycomb branch of showNotification; newer versions build
            // their own.
            note = new Notification(R.drawable.icon_64_2,
                    getString(R.string.applicationnamesmall),
                    System.currentTimeMillis());

            startIntent = new Intent(this, UIStartZero.class);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // pi reopens UIStartZero and is reused as the tap action of the foreground and
            // progress notifications.
            pi = PendingIntent.getActivity(this, 0,
                    startIntent,
                    PendingIntent.FLAG_IMMUTABLE);


            // A cancelled Timer cannot be reused, so any old one is dropped and a new one created.
            if (_TimerLocation != null) {
                _TimerLocation.cancel();
                _TimerLocation = null;
            }

            if (myApplication.isGPSMode())
            {
                _TimerLocation = new Timer("LocationUpdate");
                // Runs at once and then every 5000 ms.
                _TimerLocation.scheduleAtFixedRate(doRefreshLocation, 0,
                        5000L);
            }


            if (_TimerSendResult != null) {
                _TimerSendResult.cancel();
                _TimerSendResult = null;
            }

            // All three tasks below share this one Timer thread, so they run one after another,
            // and a long upload delays the sync and the polling.
            _TimerSendResult = new Timer("SaveUpdate");

            // E.g. SLEEP = 5 gives 5*60*1000 = 300000 ms; Timer rejects a period of zero or less,
            // so SLEEP and REFRESHPICKUP must be positive.
            _TimerSendResult.scheduleAtFixedRate(doSaveToBase, 0, SLEEP * 60 * 1000);

            // File upload is tried every 60000 ms, independent of SLEEP.
            _TimerSendResult.scheduleAtFixedRate(doSaveToBaseAmazon, 0, 60000L);

            _TimerSendResult.scheduleAtFixedRate(readingPickupTask, 0, REFRESHPICKUP * 60 * 1000);



            showNotification(getString(R.string.services_working), Notification.FLAG_ONLY_ALERT_ONCE);
        }
    }

    /**
     * Each TimerTask here is a single field and can be scheduled only once; the isWorking guard in
     * go keeps it from being scheduled twice.
     */
    private TimerTask doRefreshLocation = new TimerTask() {

        @Override
        public void run() {
            ShtampShipmentsTracking();

        }

    };

    private TimerTask doSaveToBase = new TimerTask() {

        @Override
        public void run() {
            SynchronizedAll();

        }

    };

    private TimerTask doSaveToBaseAmazon = new TimerTask() {

        @Override
        public void run() {
            SynchronizedAllAmazon();

        }

    };

    private TimerTask readingPickupTask = new TimerTask() {

        @Override
        public void run() {
            // New pickups are fetched before planned time changes, so a pickup added in this run
            // can already take its new time.
            ReadingPickUpTask();
            ReadingRefreshNewTimeDeliveryClient();
        }

    };

    public void goSync() {
        // Runs the sync on a new thread after 500 ms instead of waiting for the timer;
        // SynchronizedAll skips the run if FlagSendingResult is already set.
        new Thread() {

            @Override
            public void run() {
                try {
                    sleep(500);
                    doSaveToBase.run();

                } catch (InterruptedException e) {
                    BugSenseHandler.sendException(e);
                }
            }

        }.start();
    }

    public SummaForPay ReadingShipmentsDebt(String DocumentId) throws Exception {

        // Passes "0" as the second argument; any exception goes to the caller.
        return myApplication.readingShipmentsDebt(DocumentId,"0");
    }

    private void ReadingPickUpTask()
    {
        try {
            // Only pickups the acknowledgement accepts with error code 0 move to
            // TAKEN_ON_PHONE_WAITING_CONFIRMATION and join the shared list; the others are left
            // for the next poll. An exception ends the whole loop and is only printed.
            for (ShipmentsDeliveryResponse item : myApplication.PickUpAPI(myApplication.PickUpPoints.SEND_PHONE_WAIT)) {
                if (myApplication.pushPickUp(Constant.F1C_PICKUP_ACKNOWLEDGE_RECIPIENT, item.getDocumentId(), "").getErrorCODE() == 0) {
                    item.setShipmentsPickupLevel(myApplication.PickUpPoints.TAKEN_ON_PHONE_WAITING_CONFIRMATION);
                    myApplication.getMyShipmentsDeliveryResponseList().add(item);
                    createInfoNotification(R.drawable.mail, item);
                    sendBroadcast(new Intent(Services.CHANNEL_UPDATE_PICKUP));
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void ReadingRefreshNewTimeDeliveryClient()
    {
        try {
            for (PickUpNewTime row : myApplication.CheckNewTimeDeliveryTime())
            {
                for (ShipmentsDeliveryResponse item :  myApplication.getMyShipmentsDeliveryResponseList())
                {
                    // Shipment ids are matched ignoring case; only the first matching item gets
                    // the new times.
                    if(item.getShipmentsId().toLowerCase().equals(row.getIdRef().toLowerCase()))
                    {
                        item.setPlanedTimeFtom(row.getFrom());
                        item.setPlanedTimeTo(row.getTo());
                        break;
                    }
                }
                // The notification and broadcast are sent for every row, whether or not a matching
                // item was found.
                createInfoNotificationUpdateNewTime(R.drawable.mail, row);
                sendBroadcast(new Intent(Services.CHANNEL_UPDATE_PICKUP));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void ShtampShipmentsTracking() {
        try {

            // First tick: no stored point, so delta stays -1 and the branch runs with distance 0.
            // Later, with STEP 50, a move of 30 writes nothing and a move of 60 writes the stored
            // point with distance 60.
            double delta = -1;
            if (_LastValidlocation == null) {
                _LastValidlocation = myLocation.getCurrentValidlocation();
            } else {
                delta = myLocation.CalculteDistance(_LastValidlocation);
            }

            if ((delta>=STEP) || (delta < 0))
            {

                if (_LastValidlocation != null) {
                    // The row holds the stored earlier point but is stamped with the current time.
                    _DBHelper.InsertShipmentsTracking(PHONE_IMEI,new Date().getTime(),_LastValidlocation.getLatitude(),
                            _LastValidlocation.getLongitude(),
                            (float) _LastValidlocation.getAltitude(),
                            _LastValidlocation.getBearing(),
                            (delta<0?0:delta),
                            _LastValidlocation.getSpeed(),
                            getLevelBaterry()
                    );
                }

                // The stored point is replaced only when a row is due, so small moves add up until
                // they reach STEP.
                _LastValidlocation = myLocation.getCurrentValidlocation();
            }
        } catch (Exception ex) {
            BugSenseHandler.sendException(ex);

        }
    }

    /**
     * Sends delivery rows first, then tracking rows, marking each accepted row by ROWID. i counts
     * accepted rows over both lists; e.g. 3 deliveries and 10 track points give 13 in the final
     * message.
     */
    private void SendResultToServer(Notification note) {
        try {
            ArrayList<ShipmentsTracking> ResultTrack = _DBHelper.SelectShipmentsTracking();
            ArrayList<ShipmentsDelivery> ResultDelivery = _DBHelper.SelectShipmentsDelivery();
            int max = ResultTrack.size() + ResultDelivery.size();
            int i=0;
            // contentView is the RemoteViews set in SynchronizedAll; each update is reposted under
            // id 42.
            note.contentView.setProgressBar(R.id.status_progress, max, 0, false);
            for (ShipmentsDelivery item : ResultDelivery) {

                if (myApplication.SendShipmentsDelivery(item)==0) {
                    if (item != null) {
                        i+=1;
                        _DBHelper.SetSendShipmentsDelivery(item.getROWID());
                    }
                }
                else
                    BugSenseHandler.sendEvent("Service setShipmentsDelivery return errors..");

                note.contentView.setProgressBar(R.id.status_progress, ResultTrack.size(), i, false);
                notificationManager.notify(42, note);
            }
            // Runs once the loop has finished, after the accepted rows have been marked.
            _DBHelper.DeleteShipmentsDelivery();

            for (ShipmentsTracking item : ResultTrack) {
                if (myApplication.SendShipmentsTracking(item)==0) {
                    i+=1;
                    _DBHelper.SetSendShipmentsTracking(item.getROWID());
                }
                else
                    BugSenseHandler.sendEvent("Service SetSendShipmentsTracking return errors..");

                note.contentView.setProgressBar(R.id.status_progress, ResultTrack.size(), i, false);
                notificationManager.notify(42, note);
            }
            _DBHelper.DeleteShipmentsTracking();

            // startIntent is set only after go has run.
            if (startIntent != null)
                showNotification(String.format(getString(R.string.service_records_saved), i), Notification.FLAG_NO_CLEAR);

        } catch (Exception ex) {
            BugSenseHandler.sendException(ex);

        }
        finally {
            // Resets the guard even when sending throws; SynchronizedAll also resets it
            // afterwards.
            FlagSendingResult = false;
        }
    }

    private void SendFileToAmazon(Notification note) {
        int i = 0;
        try {

            File dir = new File(Utils.URL_FOTO(this));
            // files marked with "$" or "SSS" are renamed to plain upload names, empty ones are dropped
            File[] markedFiles = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String s) {
                    return (s.startsWith("$" + PHONE_IMEI)) || (s.startsWith("SSS" + PHONE_IMEI));
                }
            });

            // Removes every "$" and "SSS" from the whole absolute path, e.g. "$123_a.jpg" becomes
            // "123_a.jpg", so the file matches the PHONE_IMEI prefix filter below.
            for (File file : markedFiles) {
                if (file.length() > 0) {
                    String newfilename = file.getAbsolutePath();
                    newfilename = newfilename.replace("$", "");
                    newfilename = newfilename.replace("SSS", "");
                    File newFile = new File(newfilename);
                    file.renameTo(newFile);
                }
                else
                    file.delete();
            }


            // Lists the files ready to upload after the renaming step.
            File[] files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String s) {
                    return s.startsWith(PHONE_IMEI);
                }
            });


            note.contentView.setProgressBar(R.id.status_progress, files.length, 0, false);

            for (File f : files) {
                // i counts every file visited, and that count feeds the final message.
                i = i + 1;

                if(f.length()>0) {

                    UploadFileToS3 task = new UploadFileToS3(new File(Utils.URL_FOTO(this) + "/" + f.getName()), "mg-mc");
                    // A file is deleted only after a successful upload; a failed one stays for the
                    // next run a minute later.
                    if (task.execute()) {
                        f.delete();
                        note.contentView.setProgressBar(R.id.status_progress, files.length, i, false);
                        notificationManager.notify(44, note);
                    }
                }
                else
                    f.delete();
            }


        } catch (Exception ex) {
            BugSenseHandler.sendExceptionMessage("Services", "Amazon", ex);
            // The error text replaces the foreground notification text.
            showNotification("Transfer file errors :" + ex.getMessage(), Notification.FLAG_NO_CLEAR);
        }
        String result = "";
        if (i > 0)
            result = String.format(getString(R.string.servicesfile), String.valueOf(i));

        if (i > 0) {

            if (startIntent != null)
                showNotification(result, Notification.FLAG_NO_CLEAR);


        }
    }

    /**
     * Applies the same renaming and empty-file deletion as SendFileToAmazon, so counting changes
     * files on disk. Returns the number of files ready for upload, or -1 if anything throws.
     */
    public int CountReadySendFileToAmazon() {
        int i = 0;
        try {

            File dir = new File(Utils.URL_FOTO(this));
            // files marked with "$" or "SSS" are renamed to plain upload names, empty ones are dropped
            File[] markedFiles = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String s) {
                    return (s.startsWith("$" + PHONE_IMEI)) || (s.startsWith("SSS" + PHONE_IMEI));
                }
            });

            if (markedFiles != null)
            for (File file : markedFiles) {
                if (file.length() > 0) {
                    String newfilename = file.getAbsolutePath();
                    newfilename = newfilename.replace("$", "");
                    newfilename = newfilename.replace("SSS", "");
                    File newFile = new File(newfilename);
                    file.renameTo(newFile);
                }
                else
                    file.delete();
            }


            File[] files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String s) {
                    return s.startsWith(PHONE_IMEI);
                }
            });

            i = files.length;

        } catch (Exception ex) {
            BugSenseHandler.sendException(ex);
            i = -1;
        }
        return i;
    }

    /**
     * Tells callers whether a server sync is running right now.
     */
    boolean isSending() {
        return FlagSendingResult;

    }

    void SynchronizedAll() {
        if (!FlagSendingResult) {
            FlagSendingResult = true;

            // Builds an ongoing progress notification with a custom layout; SendResultToServer
            // updates it as each row is sent.
            Notification noti = new Notification.Builder(getBaseContext())
                    .setSmallIcon(R.drawable.b123)
                    .setTicker(getString(R.string.loading_data))
                    .setWhen(System.currentTimeMillis())
                    .build();

            noti.flags |= Notification.FLAG_ONGOING_EVENT;


            noti.contentView = new RemoteViews(getApplicationContext()
                    .getPackageName(), R.layout.my_status_window_layout);

            // Records are sent only when isNetworkAvailable reports a network.
            if (isNetworkAvailable()) {
                noti.contentIntent = pi;
                noti.contentView.setImageViewResource(R.id.status_icon,
                        R.drawable.b123);
                notificationManager = (NotificationManager) getApplicationContext()
                        .getSystemService(getApplicationContext()
                                .NOTIFICATION_SERVICE);
                notificationManager.notify(42, noti);

                noti.contentView.setTextViewText(R.id.status_text,
                        getString(R.string.save_data_to_1c));

                SendResultToServer(noti);
                // Removes the progress notification once sending is done.
                notificationManager.cancel(42);

            } else {
                noti.contentView.setTextViewText(R.id.status_text,
                        getString(R.string.error_internet_not_work));
            }

            FlagSendingResult = false;
        }
    }

    /**
     * Same flow as SynchronizedAll for file uploads, using id 44 and its own flag, so an upload
     * and a record sync can run at the same time.
     */
    void SynchronizedAllAmazon() {
        if (!FlagSendingResultAmazont) {
            FlagSendingResultAmazont = true;

            final Notification noti = new Notification(R.drawable.b123,
                    getString(R.string.loading_data),
                    System.currentTimeMillis());
            noti.flags |= Notification.FLAG_ONGOING_EVENT;


            noti.contentView = new RemoteViews(getApplicationContext()
                    .getPackageName(), R.layout.my_status_window_layout);

            if (isNetworkAvailable()) {
                noti.contentIntent = pi;
                noti.contentView.setImageViewResource(R.id.status_icon,
                        R.drawable.b123);
                notificationManager = (NotificationManager) getApplicationContext()
                        .getSystemService(getApplicationContext()
                                .NOTIFICATION_SERVICE);
                notificationManager.notify(44, noti);

                noti.contentView.setTextViewText(R.id.status_text,
                        getString(R.string.save_data_to_1c));

                SendFileToAmazon(noti);
                notificationManager.cancel(44);

            } else {
                noti.contentView.setTextViewText(R.id.status_text,
                        getString(R.string.error_internet_not_work));
            }

            FlagSendingResultAmazont = false;
        }
    }

    /**
     * Each info notification takes the next id from 100 upward, and that id is also its
     * PendingIntent request code. Because of that, FLAG_UPDATE_CURRENT does not overwrite the
     * extras of an earlier notification.
     */
    private int lastId = 100;

    /**
     * Issues a notification to inform the user that server has sent a message.
     */
    public void createInfoNotification(int resourceIcon, ShipmentsDeliveryResponse item) {
        Intent mainIntent = null;

        String title = "";
        String Content = "";
        // Creates an explicit intent for an Activity in your app
        if (item != null) {
            // Tapping opens UIStartZero with the pickup passed under Constant.OBJECTS.
            mainIntent = new Intent(getBaseContext(), UIStartZero.class);
            mainIntent.putExtra(Constant.OBJECTS, item);
            title = item.getBarCode();
            Content = item.getAddress() + " : " + item.getTimeDeliveryFrom() + " - " + item.getTimeDeliveryTo();
        } else {
            mainIntent = new Intent(getBaseContext(), UIStartZero.class);
            title = getString(co.cyvelor.R.string.app_name) + " | " + "2021-06-16 09:00";
            Content = "";

        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getBaseContext())
                        .setSmallIcon(resourceIcon)
                        .setAutoCancel(true)
                        .setTicker(Content)
                        .setContentText(Content)
                        .setContentIntent(PendingIntent
                                .getActivity(getBaseContext(), lastId, mainIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(title)
                        .setDefaults(63);

        NotificationManager mNM = (NotificationManager) getApplicationContext()
                .getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
        mNM.notify(lastId, mBuilder.build());
        // Advanced after posting, so the next notification gets a new id.
        lastId += 1;
    }

    public void createInfoNotificationUpdateNewTime(int resourceIcon, PickUpNewTime item) {
        Intent mainIntent = null;

        String title = "";
        String Content = "";
        // Creates an explicit intent for an Activity in your app
        if (item != null) {
            // Tapping opens UiDelivery with the new-time row, unlike createInfoNotification.
            mainIntent = new Intent(getBaseContext(), UiDelivery.class);
            mainIntent.putExtra(Constant.OBJECTS, item);
            title = item.getBarCode();
            Content = item.getFrom() + " : " + item.getTo();
        } else {
            mainIntent = new Intent(getBaseContext(), UIStartZero.class);
            title = getString(co.cyvelor.R.string.app_name) + " | " + "2021-06-16 09:00";
            Content = "";

        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getBaseContext())
                        .setSmallIcon(resourceIcon)
                        .setAutoCancel(true)
                        .setTicker(Content)
                        .setContentText(Content)
                        .setContentIntent(PendingIntent
                                .getActivity(getBaseContext(), lastId, mainIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(title)
                        .setDefaults(63);

        NotificationManager mNM = (NotificationManager) getApplicationContext()
                .getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
        mNM.notify(lastId, mBuilder.build());
        lastId += 1;
    }


    public synchronized Location getLastValidlocation() {
        // Returns the point last stored by the tracking tick, or null before the first one.
        return _LastValidlocation;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // if no network is available networkInfo will be null
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Any active network counts as available; whether it is connected is not checked.
        return networkInfo != null;
    }

    public String getLevelBaterry() {
        return LevelBaterry;
    }

    public void setLevelBaterry(String levelBaterry) {
        LevelBaterry = levelBaterry;
    }
}
