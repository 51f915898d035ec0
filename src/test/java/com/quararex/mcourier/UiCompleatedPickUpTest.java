/*
 * Robolectric tests for the screen that carries out an accepted pickup. In setUp, StandIn starts
 * its server and loads the day, and UiPlanedTest.open opens the screen from pickup ZB0000000203's
 * row in UiDelivery. Each test presses one control, then waits for the screen or for the server's
 * "pickups" record to change. It checks the record's Level or FileName, the dialog text, or the
 * intent that was started. The server and screen fields are rebuilt for every test, and tearDown
 * stops the server.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.quararex.StandIn;
import com.quararex.Utils;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import standin.StandInServer;

import static com.quararex.mcourier.UiPlanedTest.list;
import static com.quararex.mcourier.UiPlanedTest.open;
import static com.quararex.mcourier.UiPlanedTest.pick;
import static com.quararex.mcourier.UiPlanedTest.recreated;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Carrying out an accepted pickup, opened from its row in UiDelivery. */
@RunWith(RobolectricTestRunner.class)
public class UiCompleatedPickUpTest {

    static final String PICKUP = "ZB0000000203";
    private StandInServer server;
    private UiCompleatedPickUp screen;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.startOfDay();
        screen = open(list(UiDelivery.class), PICKUP, UiCompleatedPickUp.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looks the record up again on every call instead of keeping it, so the waitFor lambdas see
     * the server's later updates.
     */
    private Map<String, String> pickup() {
        return server.store().first("pickups", "DocumentId", PICKUP);
    }

    @Test
    public void photoOfTheWaybillIsRecorded() throws Exception {
        screen.findViewById(R.id.ui_photo_ttn).performClick();
        Intent camera = StandIn.nextActivity();
        // Acts as the camera: a 1600x1200 JPEG at quality 90 is written to the file the screen
        // chose, before any result arrives.
        try (FileOutputStream out = new FileOutputStream(screen.mImageFile)) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the system recreates the screen while the camera is in front
        screen = recreated(screen);
        // The OK result reaches the recreated instance, so the photo is found only if that
        // instance still knows the file written through the old instance's mImageFile.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // FileName stays empty until the photo is recorded; the file it then names must exist in
        // URL_FOTO, and Level must read PERFORMED.
        assertTrue(StandIn.waitFor(() -> !pickup().get("FileName").isEmpty()));
        assertTrue(new File(Utils.URL_FOTO(screen), pickup().get("FileName")).isFile());
        assertEquals("PERFORMED", pickup().get("Level"));
    }

    @Test
    public void photoTheCameraDidNotLeaveIsReported() throws Exception {
        screen.findViewById(R.id.ui_photo_ttn).performClick();
        // Nothing was written to mImageFile, so the OK result finds no photo; the message must
        // name that file and the wait dialog must not be showing.
        shadowOf(screen).receiveResult(StandIn.nextActivity(), Activity.RESULT_OK, null);
        assertTrue(StandIn.dialogMessage().contains(screen.mImageFile.getName()));
        assertFalse(screen.getPdwait().getWindow().getDecorView().isShown());
    }

    @Test
    public void doneIsRecordedAndThePickupLeavesTheDay() throws Exception {
        screen.findViewById(R.id.Compleated).performClick();
        assertTrue(StandIn.waitFor(screen::isFinishing));
        // Finishing is not enough: Level must be MADE and the pickup must be gone from
        // myApplication's lookup, which then returns null.
        assertEquals("MADE", pickup().get("Level"));
        assertNull(myApplication.findShipmentsDeliveryResponseListPickUp(PICKUP));
    }

    @Test
    public void pickupNoLongerOpenIsRefused() throws Exception {
        // Level is changed on the server only, after the screen has opened, so the refusal that
        // names the pickup and CANCEL shows the state is read again when the button is pressed.
        server.store().update(pickup(), "Level", "CANCEL");
        screen.findViewById(R.id.Compleated).performClick();
        assertEquals("Заявка " + PICKUP + " у стані CANCEL", StandIn.dialogMessage());
        assertFalse(screen.isFinishing());
    }

    /** The progress dialog of the search was never created (UiCompleatedPickUp.pd). */
    @Test
    public void phoneHistoryOfTheAddressIsOffered() throws Exception {
        screen.findViewById(R.id.ClientName).performClick();
        pick(screen.getString(R.string.ui_planedset_callsearchhistory));
        // pick returns the offered menu as one comma-joined string and chooses the given number;
        // choosing it must start a tel: intent for that number.
        assertEquals("+380931110203, Інший номер…, +380442220203, [вахта]", pick("+380442220203"));
        assertEquals("tel:+380442220203", StandIn.nextActivity().getDataString());
    }
}
