/*
 * Robolectric tests for the screens UiDeliverySet opens when "Доставлено" is chosen. deliver sets
 * one bit of the shipment's 30-character Visualization mask, assigns the shipment to courier 1
 * with a fixed time, opens its row and clicks "Доставлено". It then checks which screen was
 * started and builds it. changeCod drives the two-row COD screens. The other tests cover returns,
 * client document photos and card reading, passing results between screens with returnResult. The
 * set field keeps the last UiDeliverySet so a later screen's result can be handed back to it.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.Constant;
import com.quararex.StandIn;
import com.quararex.Utils;
import com.quararex.meestexpress.mcourier.R;
import com.square.MagRead;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.StandInServer;

import static com.quararex.mcourier.UiDeliveryTest.clickRow;
import static com.quararex.mcourier.UiDeliveryTest.openList;
import static com.quararex.mcourier.UiDeliveryTest.openRow;
import static com.quararex.mcourier.UiDeliveryTest.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens UiDeliverySet opens on "Доставлено" from the shipment's feature bits. */
@RunWith(RobolectricTestRunner.class)
public class UiDeliverySetExtrasTest {

    private StandInServer server;
    private UiDeliverySet set;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The shipment on courier 1's delivery list today with only this feature bit (1-based); "Доставлено" opens the bit's screen. */
    private <T extends Activity> T deliver(String doc, int bit, Class<T> screen) throws Exception {
        // Example: bit 17 sets index 16, so the mask is sixteen '0's, then '1', then thirteen
        // '0's; only that bit's screen is expected.
        char[] mask = new char[30];
        Arrays.fill(mask, '0');
        mask[bit - 1] = '1';
        Map<String, String> sh = server.store().first("shipments", "DocumentId", doc);
        // The courier is found by COURIER_IMEI in "couriers", so the shipment lands on this
        // device's list; the fixed time puts it on today's list.
        server.store().update(sh, "CourierIdRef", server.store().first("couriers", "IMEI", StandIn.COURIER_IMEI).get("IDRef"),
                "PlanedTimeFtomIdRef", "0x05", "PlanedTimeFtom2", "10", "Visualization", new String(mask));
        set = openRow(openList(), sh.get("BarCode"), UiDeliverySet.class);
        clickRow(set.findViewById(R.id.tablesDelivery), "Доставлено");
        Intent next = StandIn.nextActivity();
        // Fails early if "Доставлено" opened a different screen than the bit should select.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Ticks row i of the COD screen's two-row list, sends the new COD and closes the screen; with both rows ticked it shows both. */
    private static void changeCod(Activity screen, int row, String shown, String both) throws Exception {
        ListView list = screen.findViewById(R.id.list);
        TextView sum = screen.findViewById(R.id.newSummaCOD);
        // Waits until the list has built the row to tick, since the rows load after the screen
        // opens.
        assertTrue(StandIn.waitFor(() -> list.getChildCount() > row));
        list.getChildAt(row).findViewById(R.id.checkBox).performClick();
        assertEquals(shown, sum.getText().toString());
        // the ticked row's view, reused for the other row, shows that row unticked and ticks it
        CheckBox other = list.getAdapter().getView(1 - row, list.getChildAt(row), list).findViewById(R.id.checkBox);
        assertFalse(other.isChecked());
        other.performClick();
        assertEquals(both, sum.getText().toString());
        // The second click unticks it again, leaving only the given row ticked when the new COD is
        // sent.
        other.performClick();
        screen.findViewById(R.id.changecod_ok).performClick();
        assertEquals(screen.getString(R.string.newCODinformation), StandIn.dialogMessage());
        // The negative button of the newCODinformation dialog closes the screen, which must end
        // with RESULT_OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(StandIn.waitFor(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    private String shipment(String doc, String field) {
        return server.store().first("shipments", "DocumentId", doc).get(field);
    }

    @Test
    public void returnedGoodsLowerTheCod() throws Exception {
        // 153: COD 300.00, goods 180.00 and 120.00; the recipient gives back the second
        changeCod(deliver("00000000153", 17, UIChangeCODGoods.class), 1, "Нова сума післяплати: 180.00 грн.", "Нова сума післяплати: 0.00 грн.");
        assertEquals("180.00", shipment("00000000153", "SummaCOD"));
        // the return costs the delivery charge (Summa), whatever the COD
        deliver("00000000153", 23, UISeletedFormatReturnShipments.class);
        assertEquals("Вартість повернення: 50.00 грн.", StandIn.dialogMessage());
    }

    @Test
    public void certificatePaysPartOfTheCod() throws Exception {
        // 156: COD 500.00, certificates of 200.00 and 100.00
        changeCod(deliver("00000000156", 18, UIChangeCODCertificates.class), 0, "Нова сума післяплати: 300.00 грн.", "Нова сума післяплати: 200.00 грн.");
        assertEquals("300.00", shipment("00000000156", "SummaCOD"));
    }

    @Test
    public void codIsKeptWhenNothingIsTicked() throws Exception {
        UIChangeCODCertificates screen = deliver("00000000156", 18, UIChangeCODCertificates.class);
        // OK is pressed only after both rows exist, so the unchanged 500.00 comes from nothing
        // being ticked, not from an empty list.
        assertTrue(StandIn.waitFor(() -> ((ListView) screen.findViewById(R.id.list)).getChildCount() == 2));
        screen.findViewById(R.id.changecod_ok).performClick();
        assertEquals(screen.getString(R.string.newCODinformation), StandIn.dialogMessage());
        assertEquals("500.00", shipment("00000000156", "SummaCOD"));
    }

    @Test
    public void returnIsCreatedAsABoxWithItsValue() throws Exception {
        UISeletedFormatReturnShipments ret = deliver("00000000154", 23, UISeletedFormatReturnShipments.class);
        assertEquals("Вартість повернення: 120.50 грн.", StandIn.dialogMessage());
        // Chooses the box format and a value of 300; after confirming, the server numbers the
        // return RET-1.
        ret.findViewById(R.id.radio_box).performClick();
        ((EditText) ret.findViewById(R.id.summa)).setText("300");
        ret.findViewById(R.id.changecod_ok).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Повернення оформлено, номер RET-1.", StandIn.dialogMessage());
        Map<String, String> created = server.store().first("returns", "Number", "RET-1");
        // Comparing as lists reports all three fields in one failure message.
        assertEquals(Arrays.asList(shipment("00000000154", "ShipmentsId"), "300", "1"),
                Arrays.asList(created.get("ShipmentsId"), created.get("Summa"), created.get("Box")));
    }

    @Test
    public void clientDocumentsAreDoneWhenTheRequiredOneIsPhotographed() throws Exception {
        // 153's client requires the passport; the contract is optional
        UIPhotoFromConragent docs = deliver("00000000153", 12, UIPhotoFromConragent.class);
        assertTrue(StandIn.waitFor(() -> docs.getListAdapter() != null));
        docs.findViewById(R.id.myButtonProcessingDelivery).performClick();
        // Finishing before the required photo is refused with the creditprocessingalert message.
        assertEquals(docs.getString(R.string.ui_photo_creditprocessingalert), StandIn.dialogMessage());
        docs.getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(docs).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The JPEG goes to the file name the camera intent carries in EXTRA_OUTPUT, in URL_FOTO,
        // which is where the screen looks for it.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(Utils.URL_FOTO(docs), output.getLastPathSegment()));
        shadowOf(docs).receiveResult(camera, Activity.RESULT_OK, null);
        docs.findViewById(R.id.myButtonProcessingDelivery).performClick();
        // After the required photo the button finishes the screen at once, and the upload appears
        // later as a status with F1C_ACTION_FOTO_DOC.
        assertTrue(docs.isFinishing());
        assertTrue(StandIn.waitFor(() -> server.store().first("statuses", "DocumentId", "00000000153",
                "CourierActionId", Constant.F1C_ACTION_FOTO_DOC, "AdvncedStatusId", "0x70D0000000000000000000000000001") != null));
    }

    @Test
    public void clientDocumentsThatFailToLoadAreNotPassed() throws Exception {
        // The intent of a screen opened while the server was up is reused, so the new instance's
        // load fails only because the server is stopped.
        Intent intent = deliver("00000000153", 12, UIPhotoFromConragent.class).getIntent();
        server.stop();
        UIPhotoFromConragent docs = Robolectric.buildActivity(UIPhotoFromConragent.class, intent).setup().get();
        // The message text is not checked; only the error dialog's negative button is pressed.
        StandIn.dialogMessage();
        // the error closes the screen without a result, so the delivery waits for the documents
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(StandIn.waitFor(docs::isFinishing));
        assertNotEquals(Activity.RESULT_OK, shadowOf(docs).getResultCode());
    }

    @Test
    public void swipedCardIsHandedBackAndTheDeliveryGoesOn() throws Exception {
        UIHeadReader head = deliver("00000000154", 14, UIHeadReader.class);
        head.findViewById(R.id.buttonReadCard).performClick();
        // a number failing the Luhn check is refused with a vibration
        MagRead.swipe(";4111111111111112=2512101?");
        assertTrue(StandIn.waitFor(() -> shadowOf((Vibrator) head.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() == 1000));
        // a 15-digit card is handed on, its number left for typing
        MagRead.swipe(";378282246310005=2512101?");
        // The 15-digit number still opens UIReadCard, but fieldcard_1 stays empty for the courier
        // to type into.
        assertEquals("", ((EditText) Robolectric.buildActivity(UIReadCard.class, StandIn.nextActivity()).setup().get().findViewById(R.id.fieldcard_1)).getText().toString());
        head.findViewById(R.id.buttonReadCard).performClick();
        MagRead.swipe(";4111111111111111=2512101?");
        UIReadCard card = Robolectric.buildActivity(UIReadCard.class, StandIn.nextActivity()).setup().get();
        assertEquals(View.VISIBLE, card.findViewById(R.id.Ok).getVisibility());
        card.findViewById(R.id.Ok).performClick();
        // The read number comes back to UIHeadReader as the CARD_NUMBER extra, and UIHeadReader
        // passes it on to UiDeliverySet.
        returnResult(card, head);
        assertEquals("4111111111111111", shadowOf(head).getResultIntent().getStringExtra("CARD_NUMBER"));
        // with the card read, UiDeliverySet goes on to the recipient's signature
        returnResult(head, set);
        assertEquals(set.getString(R.string.ui_deliveryset_nosign), StandIn.dialogMessage());
    }

    @Test
    public void typedCardNumberIsCheckedBeforeItIsTaken() throws Exception {
        UIHeadReader head = deliver("00000000154", 14, UIHeadReader.class);
        head.findViewById(R.id.buttonContinue).performClick();
        UIReadCard card = Robolectric.buildActivity(UIReadCard.class, StandIn.nextActivity()).setup().get();
        int[] fields = {R.id.fieldcard_1, R.id.fieldcard_2, R.id.fieldcard_3, R.id.fieldcard_4};
        for (int i = 0; i < 4; i++)
            ((EditText) card.findViewById(fields[i])).setText("4111111111111112".substring(4 * i, 4 * i + 4));
        assertEquals(View.INVISIBLE, card.findViewById(R.id.Ok).getVisibility());
        ((EditText) card.findViewById(R.id.fieldcard_4)).setText("1111");
        assertEquals(View.VISIBLE, card.findViewById(R.id.Ok).getVisibility());
        card.findViewById(R.id.Ok).performClick();
        assertEquals("4111111111111111", shadowOf(card).getResultIntent().getStringExtra("CARD_NUMBER"));
    }
}
