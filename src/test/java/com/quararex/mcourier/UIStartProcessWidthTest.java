/*
 * Tests the weighing screen reached through the menu's shipment search. A shipment number is typed
 * and searched, and the screen first asks for a photo. The test answers the camera by writing a
 * JPEG into the screen's own image file, then types weight and sizes and saves. Assertions read
 * back the parcels and photos tables of the StandIn server's store. The screen field is set by
 * weigh and read by type and save, so each test calls weigh before either.
 */
package com.quararex.mcourier;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.quararex.StandIn;
import com.quararex.Utils;
import com.quararex.meestexpress.mcourier.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UIStartProcessWidthTest {

    private StandInServer server;
    /**
     * This is the weighing screen opened by weigh; it is null until weigh runs.
     */
    private UIStartProcessWidth screen;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        // The service is destroyed before the server stops.
        StandIn.service.destroy();
        server.stop();
    }

    /** The reader of shipment numbers, opened by the menu's weight button. */
    private UIProcessReadShipments openReader() throws Exception {
        UIStart start = UIReportsTest.openMenu();
        start.findViewById(R.id.myButtonSeachShipments).performClick();
        return Robolectric.buildActivity(UIProcessReadShipments.class, StandIn.nextActivity()).setup().get();
    }

    /** The number typed on the reader, then the weighing screen with its required photo taken (the camera writes a JPEG). */
    private void weigh(UIProcessReadShipments reader, String number) throws Exception {
        ((EditText) reader.findViewById(R.id.fieldShipmentNumber)).setText(number);
        reader.findViewById(R.id.ProcessingSeachShipments).performClick();
        // The weighing screen is built from the intent that the search click started.
        screen = Robolectric.buildActivity(UIStartProcessWidth.class, StandIn.nextActivity()).setup().get();
        // The photo prompt shows first, before any field can be saved.
        assertEquals(screen.getString(R.string.befomessagestartfotoweight), StandIn.dialogMessage());
        // The negative button of this prompt is the one that opens the camera; the next line
        // checks that the started intent is ACTION_IMAGE_CAPTURE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent camera = StandIn.nextActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The image has to exist before the result arrives, because the result carries no data and
        // the screen reads the file it handed to the camera.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", screen.mImageFile); // the file behind EXTRA_OUTPUT
        // RESULT_OK with a null Intent, since the photo travels through the file rather than
        // through the result's extras.
        shadowOf(screen).receiveResult(camera, android.app.Activity.RESULT_OK, null);
    }

    private void type(int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Saves; the stand-in has then recorded the shipment's photo, which lies in the photo folder for upload. */
    private void save(String shipmentId) throws Exception {
        screen.findViewById(R.id.save).performClick();
        assertEquals(screen.getString(R.string.savedmessageok), StandIn.dialogMessage());
        // The photo row is looked up by the shipment's id and Type "3"; its FileName names the
        // file inside the photo folder.
        Map<String, String> photo = server.store().first("photos", "ShipmentsId", shipmentId, "Type", "3");
        // A non-zero length shows that the saved file holds the image and is not an empty
        // placeholder.
        assertTrue(new File(Utils.URL_FOTO(screen), photo.get("FileName")).length() > 0);
    }

    private String parcel(String shipmentId, int i) {
        Map<String, String> p = server.store().find("parcels", "ShipmentsId", shipmentId).get(i);
        // Formats a parcel row as "weight volume widthxheightxlength", taking the values in the
        // order the store returns for that shipment.
        return p.get("Weight") + " " + p.get("Volume") + " " + p.get("Width") + "x" + p.get("Height") + "x" + p.get("Length");
    }

    @Test
    public void weightAndSizesOfOneParcel() throws Exception {
        weigh(openReader(), "CV100000153UA");
        // The comma decimal "3,2" is typed as a user would type it, and it must be stored as 3.2.
        type(R.id.weight, "3,2");
        type(R.id.width, "40,5");
        type(R.id.height, "30");
        type(R.id.length, "20");
        save("0x9A1F00C2B3D4E5F60718293A4B5C0099");
        // Volume is derived from the sizes in cubic metres: 40.5 × 30 × 20 = 24300 cm³ = 0.0243
        // m³.
        assertEquals("3.2 0.0243 40.5x30x20", parcel("0x9A1F00C2B3D4E5F60718293A4B5C0099", 0));
    }

    @Test
    public void weightAndVolumeOfSeveralParcels() throws Exception {
        weigh(openReader(), "CV100000156UA");
        type(R.id.weight_0, "4,4");
        // A volume typed directly is kept as typed (0.031), even though the listed sizes give 25 ×
        // 30 × 40 = 0.030 m³.
        type(R.id.volume_0, "0.031");
        type(R.id.weight_1, "1.5");
        save("0x9A1F00C2B3D4E5F60718293A4B5C009C");
        assertEquals("4.4 0.031 25x30x40", parcel("0x9A1F00C2B3D4E5F60718293A4B5C009C", 0));
        // The second parcel got only a weight; its volume 0.006 matches 20 × 10 × 30 = 6000 cm³.
        assertEquals("1.5 0.006 20x10x30", parcel("0x9A1F00C2B3D4E5F60718293A4B5C009C", 1));
    }

    @Test
    public void emptyNumberAndEmptyWeightAreRefused() throws Exception {
        UIProcessReadShipments reader = openReader();
        reader.findViewById(R.id.ProcessingSeachShipments).performClick();
        // Idling the main looper runs any posted work, so a screen or spinner started late would
        // show up in the checks that follow.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof MyProgressDialog));
        // The same reader is reused after the refusal, which shows the empty search left it
        // usable.
        weigh(reader, "CV100000153UA");
        type(R.id.weight, "");
        type(R.id.width, "40");
        type(R.id.height, "30");
        type(R.id.length, "20");
        screen.findViewById(R.id.save).performClick();
        assertEquals(screen.getString(R.string.pleasesetallparamentr), StandIn.dialogMessage());
        // The parcel still has its earlier values (20 × 20 × 30 = 0.012 m³), so the typed 40 × 30
        // × 20 was not written.
        assertEquals("2.5 0.012 20x20x30", parcel("0x9A1F00C2B3D4E5F60718293A4B5C0099", 0));
        // A refused save records no photo row either.
        assertTrue(server.store().table("photos").isEmpty());
    }
}
