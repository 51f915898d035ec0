/*
 * Tests the post-station flow. From the main menu the station's QR is scanned, then the SMS code
 * taken from the StandIn server's tokens table is entered, and the select screen offers loading
 * (push) and unloading (pull) worklists. The helpers chain in that order: confirmSms, then select,
 * then working, then takeOut for pulls. They share the scan, parcel and worklist fields, so
 * backToWorklist needs working and an opened processing screen first. Results travel back between
 * screens through StandIn.returnResult, and assertions read cells, transactions and barcodes from
 * the server's store.
 */
package com.quararex.mcourier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quararex.StandIn;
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

import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Post station: the station's QR and the SMS code, loading and unloading cells, transit barcodes. */
@RunWith(RobolectricTestRunner.class)
public class UI_ATP_ScanQRCodeTest {

    /**
     * IN is the id of the shipment to load and OUT the id of the shipment to take out, as the
     * store holds them.
     */
    private static final String IN = "0x9A1F00C2B3D4E5F60718293A4B5C00A1", OUT = "0x9A1F00C2B3D4E5F60718293A4B5C00A2";
    private StandInServer server;
    private UI_ATP_ScanQRCode scan;
    private UI_ATP_Processing parcel;
    /**
     * The worklist controller is kept so that its lifecycle can be stopped and restarted around a
     * shipment's screen.
     */
    private ActivityController<UI_ATP_Working> worklist;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.startOfDay();
        StandIn.service.create();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> screen) throws Exception {
        Intent next = StandIn.nextActivity();
        // The started intent must name the expected screen, so a wrong navigation fails here and
        // not later.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void back(Activity from, Activity to) throws Exception {
        StandIn.returnResult(from, to);
    }

    private static void scanned(String code, Activity caller) throws Exception {
        ScanerActivity scanner = open(ScanerActivity.class);
        // The scanner receives a QR result as if its camera had decoded one, and back then returns
        // it to the caller.
        scanner.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        back(scanner, caller);
    }

    /** The latest dialog once it shows a message starting so. */
    private static AlertDialog dialog(String start) throws Exception {
        // Dialogs can appear after background work, so the test polls until one is showing with
        // the expected start; the expected text doubles as the failure message.
        assertTrue(start, StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith(start)));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The main menu's post-station button, the station's QR through the scanner: the SMS code screen, its code sent. */
    private UI_ATP_ConfirmSMS confirmSms() throws Exception {
        // A fresh menu is built for every flow.
        Robolectric.buildActivity(UIStart.class).setup().get().findViewById(R.id.myButtonExchangePostStation).performClick();
        scan = open(UI_ATP_ScanQRCode.class);
        scan.findViewById(R.id.atp_start_scancode).performClick();
        scanned("PS-0001", scan);
        UI_ATP_ConfirmSMS sms = open(UI_ATP_ConfirmSMS.class);
        // The token row for the courier exists only after the SMS code was requested, so its
        // presence marks the code as sent.
        assertTrue(StandIn.waitFor(() -> server.store().first("tokens", "user", myApplication.getIdRef()) != null));
        return sms;
    }

    private static void enter(UI_ATP_ConfirmSMS sms, String code) {
        ((EditText) sms.findViewById(R.id.textinput)).setText(code);
        sms.findViewById(R.id.atp_start_confirmationsms).performClick();
    }

    private UI_ATP_Select_Push_or_Pull select() throws Exception {
        UI_ATP_ConfirmSMS sms = confirmSms();
        // The stored pass is the right code.
        enter(sms, server.store().first("tokens", "user", myApplication.getIdRef()).get("pass"));
        UI_ATP_Select_Push_or_Pull select = open(UI_ATP_Select_Push_or_Pull.class);
        assertTrue(StandIn.texts(select), StandIn.waitFor(() -> StandIn.texts(select)
                .contains("Закласти в 1\nВідправлень: 1\n›\nЗабрати з 1\nВідправлень: 1\n")));
        return select;
    }

    /** The worklist of the direction, its first shipment opened: the list stops while the shipment's screen covers it. */
    private UI_ATP_Working working(int button) throws Exception {
        select().findViewById(button).performClick();
        worklist = Robolectric.buildActivity(UI_ATP_Working.class, StandIn.nextActivity()).setup();
        worklist.get().getListView().performItemClick(null, 0, 0);
        // Pause and stop mimic the list being covered by the shipment's screen.
        return worklist.pause().stop().get();
    }

    /** The processed shipment's result reaches the worklist as it comes to the front again. */
    private void backToWorklist() throws Exception {
        // The worklist is restarted before the result is delivered, so the result arrives as the
        // list comes to the front.
        worklist.restart();
        back(parcel, worklist.get());
    }

    @Test
    public void entersTheStationByItsQrAndTheSmsCode() throws Exception {
        UI_ATP_Select_Push_or_Pull select = select();
        assertTrue(StandIn.texts(select).contains("Поштомат Поштомат №1, Київ, вул. Хрещатик, 22"));
        assertTrue(myApplication.postStation.TokenVerify);
        // finish: the main menu in a fresh task, the station's screens cleared
        select.findViewById(R.id.myButtonPoststationFinishl).performClick();
        int flags = StandIn.nextActivity().getFlags();
        // The mask checks that both flags are set, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, flags & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        UI_ATP_ConfirmSMS sms = confirmSms();
        // A code sure to be wrong is picked: "1111" if the pass is "0000", otherwise "0000".
        enter(sms, server.store().first("tokens", "user", myApplication.getIdRef()).get("pass").equals("0000") ? "1111" : "0000");
        dialog("SYSTEM ERROR : 1 : Невірний код підтвердження");
        // The refusal starts no further screen.
        assertEquals(null, shadowOf(sms).getNextStartedActivity());
    }

    @Test
    public void startButtonHandsOnTheStationFound() throws Exception {
        confirmSms();
        // The start button on the scan screen opens the select screen once confirmSms has run,
        // with no code entered.
        scan.findViewById(R.id.atp_start).performClick();
        UI_ATP_Select_Push_or_Pull select = open(UI_ATP_Select_Push_or_Pull.class);
        assertTrue(StandIn.texts(select).contains("Поштомат Поштомат №1"));
    }

    @Test
    public void loadsAParcelIntoACellOfItsSize() throws Exception {
        UI_ATP_Working work = working(R.id.myButtonPoststationPush);
        parcel = open(UI_ATP_Processing.class);
        parcel.findViewById(R.id.atp_open_cell_m).performClick();
        // The message is matched as shown, including its double space.
        dialog("Підтвердити  вкладення").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.waitFor(parcel::isFinishing));
        backToWorklist();
        // The shipment's cell carries order 70001 and no transit id, and its size matches the
        // button pressed.
        Map<String, String> cell = server.store().first("cells", "ShipmentIDRref", IN, "OrderID", "70001", "TransID", "");
        assertEquals("M", cell.get("Size"));
        assertNotNull(server.store().first("transactions", "op", "insert", "Cell", cell.get("Cell"), "done", "1"));
        // The worklist closes once its plan of loads is empty.
        assertTrue(work.isFinishing() && myApplication.apt_plan_in.isEmpty());
    }

    private UI_ATP_CreateTransitBarCodes takeOut() throws Exception {
        parcel = open(UI_ATP_Processing.class);
        parcel.findViewById(R.id.atp_working).performClick();
        dialog("Підтвердити  забір").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return open(UI_ATP_CreateTransitBarCodes.class);
    }

    @Test
    public void takesAParcelOutAndRegistersItsTransitBarcode() throws Exception {
        UI_ATP_Working work = working(R.id.myButtonPoststationPull);
        UI_ATP_CreateTransitBarCodes transit = takeOut();
        // Scanning fills the transit number, save-scan registers it, and save finishes the screen.
        transit.findViewById(R.id.enter_transit_number_scan).performClick();
        scanned("TR00162", transit);
        transit.findViewById(R.id.enter_transit_number_save_scan).performClick();
        transit.findViewById(R.id.enter_transit_number_save).performClick();
        assertTrue(StandIn.waitFor(transit::isFinishing));
        back(transit, parcel);
        backToWorklist();
        assertTrue(work.isFinishing() && myApplication.apt_plan_out.isEmpty());
        assertNotNull(server.store().first("barcodes", "BarCode", "TR00162", "ShipmentsId", OUT));
        // Cell 5 is left with no shipment or order once the parcel is taken out.
        assertNotNull(server.store().first("cells", "Cell", "5", "ShipmentIDRref", "", "OrderID", ""));
        assertNotNull(server.store().first("transactions", "op", "remove", "ShipmentIDRref", OUT, "done", "1"));
    }

    @Test
    public void transitBarcodeOfWrongLengthIsRefused() throws Exception {
        working(R.id.myButtonPoststationPull);
        UI_ATP_CreateTransitBarCodes transit = takeOut();
        ((EditText) transit.findViewById(R.id.shipmenttransitnumber)).setText("TR0016");
        ((EditText) transit.findViewById(R.id.shipmenttransitnumber2)).setText("TR0016");
        transit.findViewById(R.id.enter_transit_number_save_scan).performClick();
        dialog("Довжина транзитного штрих-коду повинна бути 7 знаків.");
        // Nothing was counted, so one place is still left to scan.
        assertTrue(StandIn.texts(transit).contains("Залишилось відсканувати 1 місць"));
    }
}
