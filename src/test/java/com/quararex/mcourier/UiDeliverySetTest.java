/*
 * Robolectric tests for the outcomes recorded through UiDeliverySet for shipment 00000000154: a
 * delivery with photos and a signature, a refusal, a damaged parcel and a rescheduled date.
 * openShipment starts the delivery list and keeps its controller, then opens the shipment's row.
 * choose clicks a status row and builds the screen that row starts, and takePhoto answers a camera
 * request with a JPEG. assertRecorded hands UiDeliverySet's result back to the list. It then
 * checks that the row is gone, the server shipment carries the status, the menu badge is empty,
 * and a freshly opened list no longer shows the row. listLifecycle, list and set are set by
 * openShipment and shared by these helpers within one test.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.quararex.Constant;
import com.quararex.StandIn;
import com.quararex.Utils;
import com.quararex.db.menulist;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

import javax.imageio.ImageIO;

import standin.StandInServer;

import static com.quararex.mcourier.UiDeliveryTest.clickRow;
import static com.quararex.mcourier.UiDeliveryTest.openRow;
import static com.quararex.mcourier.UiDeliveryTest.returnResult;
import static com.quararex.mcourier.UiDeliveryTest.startList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UiDeliverySetTest {

    /**
     * The same shipment under two keys: the DocumentId finds it in the server store, and the
     * barcode finds it in the list's texts.
     */
    private static final String DOC = "00000000154", BARCODE = "CV100000154UA";
    private StandInServer server;
    /**
     * Kept so a test can pause, stop and restart the list while UiDeliverySet covers it.
     */
    private ActivityController<UiDelivery> listLifecycle;
    private UiDelivery list;
    private UiDeliverySet set;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void openShipment() throws Exception {
        listLifecycle = startList();
        list = listLifecycle.get();
        set = openRow(list, BARCODE, UiDeliverySet.class);
    }

    private <T extends Activity> T choose(String status, Class<T> screen) throws Exception {
        clickRow(set.findViewById(R.id.tablesDelivery), status);
        Intent next = StandIn.nextActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Clicks a photo button and answers as the camera does: a JPEG written to EXTRA_OUTPUT, then RESULT_OK. */
    private static void takePhoto(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        // Taken from the started-for-result record, so the same intent can be answered with
        // receiveResult.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file name is the last segment of EXTRA_OUTPUT inside URL_FOTO, which is where the
        // screen reads the photo.
        try (OutputStream out = new FileOutputStream(new File(Utils.URL_FOTO(screen), output.getLastPathSegment()))) {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * The row left the delivery list and the stand-in's shipment carries the status; the main menu no longer
     * counts it and the delivery list, opened anew, no longer offers it.
     */
    private void assertRecorded(String status, String advStatus) throws Exception {
        // The list receives the result first; it must drop the row before the server's status and
        // the other screens are checked.
        returnResult(set, list);
        assertTrue(StandIn.waitFor(() -> !StandIn.texts(list).contains(BARCODE)));
        assertTrue(StandIn.waitFor(() -> server.store().first("shipments", "DocumentId", DOC, "Status", status, "AdvncedStatus", advStatus) != null));
        // An empty badge means the main menu counts no deliveries left.
        assertEquals("", UIStartTest.badge(UIStartTest.openMenu(), "mButtonDelivery_badge"));
        UiDelivery reopened = Robolectric.buildActivity(UiDelivery.class).setup().get();
        assertTrue(StandIn.waitFor(() -> reopened.getListAdapter() != null));
        assertFalse(StandIn.texts(reopened), StandIn.texts(reopened).contains(BARCODE));
    }

    private int photosRecorded(String action) {
        // Counts this shipment's status records made with the given courier action, one per
        // uploaded photo.
        return server.store().find("statuses", "DocumentId", DOC, "CourierActionId", action).size();
    }

    @Test
    public void creditShipmentIsDeliveredWithItsPhotosAndTheSignature() throws Exception {
        // The mask has '1' at characters 2 and 16, which gives the two icons counted below.
        server.store().update(server.store().first("shipments", "DocumentId", DOC), "Visualization", "010000000000000100000000000000");
        openShipment();
        assertEquals(2, ((ViewGroup) set.findViewById(R.id.images)).getChildCount()); // credit and contract icons
        // the recipient signs on the pad the screen shows
        SignatureView pad = set.findViewById(R.id.signatureView);
        pad.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        // Since ACTION_DOWN, ACTION_UP and ACTION_MOVE are 0, 1 and 2, the touches land at
        // (20,40), (80,80) and (50,60): down, move, then up.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20 + 30 * action, 40 + 20 * action, 0));
        UIPhoto photo = choose("Доставлено", UIPhoto.class);
        // Buttons 1 to 14 without 6 give 13 photos; finishing is refused until button 15 adds the
        // 14th, the count checked afterwards.
        for (int n = 1; n <= 14; n++)
            if (n != 6)
                takePhoto(photo, photo.getResources().getIdentifier("myButtonPhoto_" + n, "id", photo.getPackageName()));
        photo.findViewById(R.id.myButtonProcessingDelivery).performClick();
        assertEquals(photo.getString(R.string.ui_photo_creditprocessingalert), StandIn.dialogMessage());
        takePhoto(photo, R.id.myButtonPhoto_15);
        photo.findViewById(R.id.myButtonProcessingDelivery).performClick();
        returnResult(photo, set);
        assertRecorded(menulist.codeDelivery, "");
        assertTrue(StandIn.waitFor(() -> photosRecorded(Constant.F1C_ACTION_FOTO) == 14));
        String shipmentsId = server.store().first("shipments", "DocumentId", DOC).get("ShipmentsId");
        // A non-empty JPEG named from the courier IMEI and the ShipmentsId must be left in
        // URL_FOTO.
        assertTrue(new File(Utils.URL_FOTO(set), StandIn.COURIER_IMEI + "_" + shipmentsId + ".jpg").length() > 0);
    }

    @Test
    public void refusalIsRecordedWithTheChosenReason() throws Exception {
        openShipment();
        // The list is stopped before the refusal and restarted afterwards, so the result reaches a
        // list that was stopped; mBound then shows it holds the service again.
        listLifecycle.pause().stop(); // the shipment's screen covers the list until it is done
        // This row records the refusal directly, without another screen.
        clickRow(set.findViewById(R.id.tablesDelivery), "ВІДМОВА - З виїздом. Код 911");
        listLifecycle.restart();
        assertRecorded("000000028", "000000058");
        assertTrue(list.mBound); // the list that synced the result holds the service again
    }

    @Test
    public void damagedParcelNeedsItsThreePhotos() throws Exception {
        openShipment();
        UIPhotoCancelDeliveryCrash crash = choose(set.getString(R.string.status_3_8), UIPhotoCancelDeliveryCrash.class);
        takePhoto(crash, R.id.myButtonPhoto_1);
        takePhoto(crash, R.id.myButtonPhoto_2);
        // Two of the three photos are refused with the crashfoto message; the third allows
        // finishing, and three uploads are counted.
        crash.findViewById(R.id.myButtonProcessingDelivery).performClick();
        assertEquals(crash.getString(R.string.ui_photo_crashfoto), StandIn.dialogMessage());
        takePhoto(crash, R.id.myButtonPhoto_3);
        crash.findViewById(R.id.myButtonProcessingDelivery).performClick();
        returnResult(crash, set);
        assertRecorded("000000010", "000000022");
        assertTrue(StandIn.waitFor(() -> photosRecorded(Constant.F1C_ACTION_FOTO_CRASH) == 3));
    }

    @Test
    public void rescheduleOffersTheAllowedDaysAndRecordsTheChosenOne() throws Exception {
        openShipment();
        UIReshedulingDeliveryShipments resheduling = choose("Отримувач переніс дату доставки", UIReshedulingDeliveryShipments.class);
        // the next 10 days but Sundays: the shipment's Sun flag is false
        Date first = null;
        int days = 0;
        for (int i = 1; i <= 10; i++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, i);
            if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY && days++ == 0)
                first = c.getTime();
        }
        ViewGroup dates = resheduling.findViewById(R.id.tablesReshedulingDelivery);
        assertEquals(days, dates.getChildCount());
        dates.getChildAt(0).performClick();
        // Taps the earliest offered date, which must equal first, and confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        returnResult(resheduling, set);
        assertRecorded(menulist.codeCancellDrive, "000000006");
        String date = server.store().first("statuses", "DocumentId", DOC, "StatusId", menulist.codeCancellDrive).get("TimeDeliveryFrom");
        // first comes from the test's own clock, so only the leading 8 characters of the two
        // values are compared.
        assertEquals(myApplication.create1CDate(first).substring(0, 8), date.substring(0, 8));
    }
}
