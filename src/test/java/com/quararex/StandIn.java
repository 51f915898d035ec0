package com.quararex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.quararex.mcourier.Services;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Test side: the stand-in server in-process, the app's settings pointed at it, a device with the courier's IMEI. */
public final class StandIn {

    public static final String COURIER_IMEI = "356938035643809";

    public static StandInServer start() throws Exception {
        StandInServer server = StandInServer.start(0, 0, new File("stubs/server/data.json"));
        Application app = RuntimeEnvironment.getApplication();
        // commit, unlike apply, has finished writing before start returns.
        app.getSharedPreferences(Constant.SETTINGS, 0).edit()
                .putString(Constant.CONFIG_URL, server.configUrl())
                .putString(Constant.NTP_HOST, server.ntpHost())
                .commit();
        // With these granted, the app's permission checks pass without a request dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both the GPS feature and an enabled GPS provider are needed before the app sees location
        // as available.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        setImei(COURIER_IMEI);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Total, free and available block counts: half the external storage is free, so free-space
        // checks pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        // each test has its own files directory: FileProvider must not keep the roots of an earlier test
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // the app's location tracker is made anew, listening to this test's LocationManager, not an earlier test's
        ReflectionHelpers.setStaticField(myApplication.class, "location", null);
        // the system hands a bound client the service's binder; the service is created when a test needs it
        // (until then the app has no database: an earlier test's service must not keep its helper in myApplication)
        myApplication.set_DBHelper(null);
        service = Robolectric.buildService(Services.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Services.class),
                service.get().onBind(null));
        return server;
    }

    /** myApplication as UIStartZero's start of day leaves it: the configuration, this device's courier and its data. */
    public static void startOfDay() throws Exception {
        // CourierAPI must return at least one courier for this device, or get(0) throws.
        myApplication.LoadingConfigurationKeys();
        myApplication.setPHONE_IMEI(COURIER_IMEI);
        myApplication.setIdRef(myApplication.CourierAPI().get(0).getIdRef());
        myApplication.LoadingData();
    }

    /** The app's background service as the system would bind it (not yet created). */
    public static ServiceController<Services> service;

    public static void setImei(String imei) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Application.TELEPHONY_SERVICE);
        shadowOf(tm).setImei(imei);
    }

    /** Runs the main looper and lets background tasks work until the condition holds (at most 15 s). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // The looper's clock moves 200 ms per round; the 50 ms real sleep gives background threads
        // time. The 15 s limit is wall time.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        // Gives false on timeout rather than throwing; callers that ignore the result go on with
        // whatever state there is.
        return false;
    }

    /** The next screen the app started, waiting for it: a copy of its Intent, as a phone hands it on. */
    public static Intent nextActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        // An array holds the Intent because a lambda cannot assign a local. It stays null if
        // nothing started within the wait.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return parcelled(next[0]);
    }

    /** The Intent as the receiving screen gets it on a phone: written to a Parcel and read back, extras copied. */
    public static Intent parcelled(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Reading starts where the position is, so it must go back to the beginning after
            // writing.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // Runs even when reading fails, so the Parcel always goes back to the pool.
            parcel.recycle();
        }
    }

    /** Hands the finished screen's result back to the one that started it, as a copy. */
    public static void returnResult(Activity from, Activity to) throws InterruptedException {
        waitFor(from::isFinishing);
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), parcelled(shadowOf(from).getResultIntent()));
    }

    /** The message of the latest alert dialog that is showing (not a progress dialog), waiting for one. */
    public static String dialogMessage() throws InterruptedException {
        // A progress dialog is also an AlertDialog, so it is excluded; isShowing skips dismissed
        // dialogs.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // null when no alert showed within the wait.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Every text shown on the screen. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is hidden, so only visible texts are
        // gathered, one per line in tree order.
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
