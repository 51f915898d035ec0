/*
 * Tests the first screen shown at launch. It shows the courier found for the device, and its start
 * buttons open the main menu and send the courier's start records to the server. Further tests
 * cover a device with no courier, a server version that differs from the app's, and closing before
 * the loading task ends. Unlike the menu tests, setUp does not call StandIn.startOfDay.
 */
package com.quararex.mcourier;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quararex.Constant;
import com.quararex.StandIn;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UIStartZeroTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startOfDayShowsTheCourierAndOpensTheMenu() throws Exception {
        UIStartZero screen = Robolectric.buildActivity(UIStartZero.class).setup().get();
        // The courier's full name appears only after the loading task has fetched it.
        assertTrue(StandIn.waitFor(() -> StandIn.texts(screen).contains("Петренко Іван Миколайович")));
        // Two clicks are needed: the start button, then the start-work button, which opens
        // UIStart.
        screen.findViewById(R.id.myButtonStatrt).performClick();
        screen.findViewById(R.id.myButtonStatrtWork).performClick();
        Intent next = StandIn.nextActivity();
        assertEquals(UIStart.class.getName(), next.getComponent().getClassName());
        // office start and program start reach the server as the courier's records
        assertTrue(StandIn.waitFor(() -> !server.store().find("statuses", "CourierActionId", Constant.F1C_ACTION_START_OFFICE).isEmpty()
                && !server.store().find("statuses", "CourierActionId", Constant.F1C_ACTION_START_PROGRAMM).isEmpty()));
    }

    @Test
    public void unknownDeviceGetsItsMessage() throws Exception {
        myApplication.setIdRef(null); // a new process knows no courier
        // The IMEI is set to one this test expects no courier to match.
        StandIn.setImei("000000000000000");
        UIStartZero screen = Robolectric.buildActivity(UIStartZero.class).setup().get();
        String message = StandIn.dialogMessage();
        // Only the start of the message is compared, since more text may follow the resource
        // string.
        assertTrue(message, message.startsWith(RuntimeEnvironment.getApplication().getString(R.string.ui_start_error_no_courier)));
        // help still opens, without a courier's QR code
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.actionbar)).getChildAt(2)).getChildAt(0).performClick();
        UIHelp help = Robolectric.buildActivity(UIHelp.class, StandIn.nextActivity()).setup().get();
        // With no courier, help shows an empty drawable with no bitmap in place of the QR code.
        assertNull(((BitmapDrawable) ((ImageView) help.findViewById(R.id.myQRCode)).getDrawable()).getBitmap());
    }

    @Test
    public void anotherVersionOffersTheUpdate() throws Exception {
        // The first versions row is changed to "2.0", so the server's version differs from the
        // app's.
        server.store().update(server.store().table("versions").get(0), "Version", "2.0");
        Robolectric.buildActivity(UIStartZero.class).setup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ui_start_error_no_version), StandIn.dialogMessage());
    }

    @Test
    public void closeBeforeTheLoadingEndsAsksToClose() throws Exception {
        // An executor that drops every task keeps loading unfinished for as long as the test runs;
        // the finally block restores it.
        ShadowPausedAsyncTask.overrideExecutor(r -> { }); // the loading task has not finished yet
        try {
            UIStartZero screen = Robolectric.buildActivity(UIStartZero.class).setup().get();
            screen.findViewById(R.id.myButtonClosed).performClick();
            assertEquals(screen.getString(R.string.subtitle_close), StandIn.dialogMessage());
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }
}
