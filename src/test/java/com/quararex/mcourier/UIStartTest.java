/*
 * Tests the main menu. It covers the badges that count the courier's loaded data, the start and
 * restart of the background service, the refresh that sends a pending delivery status, scanner
 * results from the transfer button, photo sending, and the buttons that open each screen. Each
 * test starts the StandIn server, begins the courier's day and creates the service. Teardown
 * destroys the service before stopping the server. The static helpers read the menu's private
 * fields by reflection and read the app's database directly.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.Constant;
import com.quararex.StandIn;
import com.quararex.Utils;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;
import com.readystatesoftware.viewbadger.BadgeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.RejectedExecutionException;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UIStartTest {

    /**
     * This is shipment 153's id in the store; the badge comments refer to it as 153.
     */
    static final String SHIPMENT_153 = "0x9A1F00C2B3D4E5F60718293A4B5C0099";
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.startOfDay();
        StandIn.service.create();
    }

    @After
    public void tearDown() {
        StandIn.service.destroy();
        server.stop();
    }

    /** The main menu as UIStartZero's start button opens it, once its loading task has finished. */
    static UIStart openMenu() throws Exception {
        UIStart menu = Robolectric.buildActivity(UIStart.class).setup().get();
        // The ", Version: " text appears only once the menu's loading task has filled the screen,
        // so waiting for it waits for that task.
        assertTrue(StandIn.waitFor(() -> StandIn.texts(menu).contains(", Version: ")));
        return menu;
    }

    /** The text of a badge, "" while it is hidden. */
    static String badge(UIStart menu, String field) {
        // The private field is read by its name; if the field is renamed, this fails only when the
        // test runs.
        BadgeView b = ReflectionHelpers.getField(menu, field);
        // A hidden badge counts as "", so a count of zero and a hidden badge compare the same way.
        return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
    }

    /** Records a delivery status while its send cannot start (the executor refuses it), so myDbHelper keeps the row. */
    static void storeStatus(String shipmentsId, String status) {
        // With every AsyncTask submission refused, the status is stored but its send never starts.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            throw new RejectedExecutionException();
        });
        try {
            // The call must return "0", while the row stays in ShipmentsDelivery.
            assertEquals("0", myApplication.ShtampShipmentsTrackingDelivery(myApplication.FindShipmentsDeliveryResponseId(shipmentsId), status, "", "", "0", ""));
        } finally {
            // The executor is restored even if the assertion fails; otherwise every later task in
            // the test would be refused too.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    static long rows(String table) {
        // Opens the app's database file read-only, separately from the app's own helper, so the
        // count reflects what is on disk; the handle is closed in finally.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("MEEST-EXPRESS.DB").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(db, table);
        } finally {
            db.close();
        }
    }

    @Test
    public void badgesCountTheCouriersDataAndTheServiceIsStarted() throws Exception {
        UIStart menu = openMenu();
        assertEquals("2", badge(menu, "mButtonPlaned_Badge"));            // 153 and 155 have no time window
        assertEquals("1", badge(menu, "mButtonDelivery_badge"));          // 154 is planned (0x05, 14-16)
        assertEquals("1", badge(menu, "mButtonPlaned_BadgePickUp"));      // pickup 202 awaits confirmation
        assertEquals("1", badge(menu, "mButtonDelivery_badgePickUp"));    // pickup 203 is performed
        assertEquals("2", badge(menu, "mButtonPlaned_BadgeExchange"));    // two parcels to hand over at branch 1
        // Creating the menu also starts the Services service.
        assertEquals(Services.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void refreshSendsThePendingStatusAndReloads() throws Exception {
        UIStart menu = openMenu();
        // The loaded object is kept so that a reload can be detected by identity, since a reloaded
        // shipment is a different object.
        ShipmentsDeliveryResponse loaded = myApplication.FindShipmentsDeliveryResponseId(SHIPMENT_153);
        storeStatus(SHIPMENT_153, "000000027");
        // Exactly one status is waiting to be sent before the refresh.
        assertEquals(1, rows("ShipmentsDelivery"));
        menu.findViewById(R.id.myButtonRefresh).performClick();
        // The refresh asks for confirmation; the positive button goes ahead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // reloaded: 153 comes anew from the server with its status, and is no longer counted as planned
        assertTrue(StandIn.waitFor(() -> myApplication.FindShipmentsDeliveryResponseId(SHIPMENT_153) != loaded
                && badge(menu, "mButtonPlaned_Badge").equals("1")));
        assertEquals("000000027", myApplication.FindShipmentsDeliveryResponseId(SHIPMENT_153).getStatus());
        // Once sent, the pending row is gone.
        assertEquals(0, rows("ShipmentsDelivery"));
    }

    @Test
    public void restartServiceStopsAndStartsIt() throws Exception {
        UIStart menu = openMenu();
        // Earlier starts are cleared, so the next started service can only come from the restart.
        shadowOf(app).clearStartedServices();
        menu.findViewById(R.id.RestartServicess).performClick();
        // the screen lets its binding go before the stop (a bound service outlives it), then binds the new one
        assertFalse(ReflectionHelpers.<Boolean>getField(menu, "mBound"));
        assertEquals(Services.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(Services.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Rebinding is asynchronous, so the test waits for mBound to turn true again.
        assertTrue(StandIn.waitFor(() -> ReflectionHelpers.<Boolean>getField(menu, "mBound")));
    }

    @Test
    public void scannedCodeLeavesNoSpinnerWhenRefusedOrWhenTheTransferReturns() throws Exception {
        UIStart menu = openMenu();
        // The spinner is read once, so both checks below look at the same dialog object.
        ProgressDialog pd = ReflectionHelpers.getField(menu, "pd");
        menu.findViewById(R.id.myButtonTransfer).performClick();
        // The code "PS-0001" is refused, and the spinner must not stay behind.
        shadowOf(menu).receiveResult(StandIn.nextActivity(), Activity.RESULT_OK, new Intent().putExtra(Constant.BARCODE, "PS-0001"));
        assertFalse(pd.isShowing());
        menu.findViewById(R.id.myButtonTransfer).performClick();
        // This code is accepted and opens the transfer screen, whose result the next line returns.
        shadowOf(menu).receiveResult(StandIn.nextActivity(), Activity.RESULT_OK, new Intent().putExtra(Constant.BARCODE, "0x8E2B4D6F0A1C3E5F60718293A4B5C6D7"));
        shadowOf(menu).receiveResult(StandIn.nextActivity(), Activity.RESULT_OK, null); // the transfer screen is done
        assertFalse(pd.isShowing());
    }

    @Test
    public void sendPhotosReleasesTheWaitingPhotoAndTheServiceUploadsIt() throws Exception {
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        File dir = new File(Utils.URL_FOTO(app));
        // The file in the photo folder is named with a leading "$", the courier's IMEI and
        // "_1.jpg".
        Files.write(new File(dir, "$" + StandIn.COURIER_IMEI + "_1.jpg").toPath(), jpeg);
        UIStart menu = openMenu();
        menu.findViewById(R.id.processsignSendPhoto).performClick();
        // The message reports one photo, the count formatted into the string resource.
        assertEquals(String.format(app.getString(R.string.SendPhotoStstusPricess), 1), StandIn.dialogMessage());
        // The upload is called directly here instead of waiting for the service's timer.
        StandIn.service.get().SynchronizedAllAmazon(); // the service's upload every 60 s
        // The object is stored under "mg-mc/" plus the name without the "$", with the bytes
        // unchanged.
        assertArrayEquals(jpeg, server.objects().get("mg-mc/" + StandIn.COURIER_IMEI + "_1.jpg"));
        // After the upload the photo folder is empty.
        assertEquals(0, dir.list().length);
    }

    @Test
    public void sendPhotosBackFromAChildScreenWithTheServiceUnbound() throws Exception {
        // The controller is kept so the test can drive the lifecycle step by step.
        ActivityController<UIStart> menu = Robolectric.buildActivity(UIStart.class).setup();
        menu.pause().stop(); // a child screen is shown: onStop releases the binding, myServices turns null
        // Idling lets the unbinding posted by onStop run before the screen comes back.
        shadowOf(Looper.getMainLooper()).idle();
        menu.restart().start().resume();
        menu.get().findViewById(R.id.processsignSendPhoto).performClick(); // threw NullPointerException
        // The click completes and the menu keeps running.
        assertFalse(menu.get().isFinishing());
    }

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        UIStart menu = openMenu();
        // Each entry pairs a menu button id with the class of the screen it must start.
        Object[][] entries = {{R.id.myButtonPlaned, UiPlaned.class}, {R.id.myButtonDelivery, UiDelivery.class},
                {R.id.myButtonCancelOperation, UICancelOperation.class}, {R.id.myButtonExchange, UIShowTransferBranch.class},
                {R.id.myButtonExchangePostStation, UI_ATP_ScanQRCode.class}, {R.id.myButtonSeachShipments, UIProcessReadShipments.class},
                {R.id.myHelp, UIHelpBitMask.class}, {R.id.myButtonReports, UIReports.class}, {R.id.myButtonTransfer, ScanerActivity.class}};
        for (Object[] e : entries) {
            menu.findViewById((Integer) e[0]).performClick();
            // Every click is checked against the intent it started, so a button opening the wrong
            // screen fails on that entry.
            assertEquals(((Class<?>) e[1]).getName(), StandIn.nextActivity().getComponent().getClassName());
        }
        ((ViewGroup) ((ViewGroup) menu.findViewById(R.id.actionbar)).getChildAt(2)).getChildAt(0).performClick();
        assertEquals(UIHelp.class.getName(), StandIn.nextActivity().getComponent().getClassName());
    }
}
