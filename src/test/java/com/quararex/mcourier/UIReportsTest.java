/*
 * Exercises the UIReports day report and its Z-report against a server started for each test.
 * openMenu goes through the start of day on UIStartZero into the UIStart menu with the service
 * created. status records a shipment status the way the delivery screens do and waits until the
 * server shows it, and openReports follows the menu's reports button. One test records statuses
 * and closes the pickups, then expects the Z-report to be stored with the day's totals. The other
 * leaves a shipment undelivered and the service unbindable, and expects a refusal with nothing
 * stored.
 */
package com.quararex.mcourier;

import android.content.ComponentName;
import android.content.Intent;

import com.quararex.Constant;
import com.quararex.StandIn;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.db.menulist;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UIReportsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.service.destroy();
        server.stop();
    }

    /** Start of day on UIStartZero, then the main menu (with the service the system binds) once it has loaded the day's shipments. */
    static UIStart openMenu() throws Exception {
        myApplication.getMyShipmentsDeliveryResponseList().clear(); // a new process holds no tasks yet
        UIStartZero zero = Robolectric.buildActivity(UIStartZero.class).setup().get();
        // The courier's name appearing in the screen's text shows that the start-of-day data has
        // loaded before the start button is pressed.
        assertTrue(StandIn.waitFor(() -> StandIn.texts(zero).contains("Петренко Іван Миколайович")));
        zero.findViewById(R.id.myButtonStatrtWork).performClick();
        Intent menu = StandIn.nextActivity();
        // The service is created after the menu intent is captured and before UIStart is built, so
        // it already exists when the menu starts.
        StandIn.service.create();
        UIStart start = Robolectric.buildActivity(UIStart.class, menu).setup().get();
        // The text ", Version:" appearing in the menu is taken as the sign that loading has
        // finished.
        assertTrue(StandIn.waitFor(() -> StandIn.texts(start).contains(", Version:")));
        return start;
    }

    /** Records a status for the day's shipment as the delivery screens do, and waits until the stand-in has it. */
    private void status(String documentId, String status, String advStatus) throws Exception {
        for (ShipmentsDeliveryResponse sh : myApplication.getMyShipmentsDeliveryResponseList())
            if (sh.getDocumentId().equals(documentId))
                assertEquals("0", myApplication.ShtampShipmentsTrackingDelivery(sh, status, advStatus, "", "0", ""));
        // The extra field pair makes first() match the shipment only once its Status equals the
        // new status.
        assertTrue(StandIn.waitFor(() -> server.store().first("shipments", "DocumentId", documentId, "Status", status) != null));
    }

    private UIReports openReports(UIStart start) throws Exception {
        start.findViewById(R.id.myButtonReports).performClick();
        Intent reports = StandIn.nextActivity();
        assertEquals(UIReports.class.getName(), reports.getComponent().getClassName());
        return Robolectric.buildActivity(UIReports.class, reports).setup().get();
    }

    @Test
    public void reportShowsTheDayAndCreatesTheZReport() throws Exception {
        UIStart start = openMenu();
        status("00000000153", menulist.codeDelivery, "");
        status("00000000154", "000000028", "000000007");
        status("00000000155", menulist.codeDelivery, "");
        // the day's pickups are closed too, as the pickup screens do it
        for (String[] pickup : new String[][] {{Constant.F1C_PICKUP_CANCEL_ROUTE, "ZB0000000202"}, {Constant.F1C_PICKUP_MADE, "ZB0000000203"}}) {
            // Each pickup is pushed with its action code and must return error code 0, then it is
            // removed from the local pickup list as the pickup screens do.
            assertEquals(0, myApplication.pushPickUp(pickup[0], pickup[1], "").getErrorCODE());
            myApplication.deleteShipmentsDeliveryResponseListPickUp(pickup[1]);
        }
        // Taken before the report opens, so the saved LAST_TIME_EXECUTE_Z_REPORT can be checked to
        // be no earlier than this.
        long before = System.currentTimeMillis();
        UIReports reports = openReports(start);
        assertTrue(StandIn.waitFor(() -> StandIn.texts(reports).contains("Відправлень до повернення: 1\nЗдайте їх на відділення\nГотівка: 389.00 грн.\nБезготівково: 0 грн.")));
        // Opening the report alone has already stored the time, before the Z-report button is
        // pressed.
        assertTrue(myApplication.settings.getLong(Constant.LAST_TIME_EXECUTE_Z_REPORT, 0) >= before);
        reports.findViewById(R.id.ZReports).performClick();
        assertEquals(reports.getString(R.string.uireports_ok), StandIn.dialogMessage());
        Map<String, String> z = server.store().first("reports", "CourierIdRef", myApplication.getIdRef());
        // The four fields are joined into one string, so a single comparison checks 2 delivered, 1
        // to return, 389.00 cash and 0 non-cash.
        assertEquals("2 1 389.00 0", z.get("Delivered") + " " + z.get("BalanceParcelesReturn") + " " + z.get("BalanceMoneyCash") + " " + z.get("BalanceMoneyNonCash"));
    }

    @Test
    public void zReportIsRefusedWhileAShipmentHasNoStatus() throws Exception {
        UIStart start = openMenu();
        status("00000000153", menulist.codeDelivery, "");
        status("00000000155", "000000020", "000000067"); // not put into a locker: not delivered, its COD not in the cash
        // the service's connection has not come when the report's task looks for it
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(RuntimeEnvironment.getApplication(), Services.class));
        UIReports reports = openReports(start);
        // The cash line appearing shows the report has loaded before the Z-report button is
        // pressed.
        assertTrue(StandIn.waitFor(() -> StandIn.texts(reports).contains("Готівка: 300.00 грн.")));
        reports.findViewById(R.id.ZReports).performClick();
        String message = StandIn.dialogMessage();
        assertTrue(message, message.startsWith("У кур'єра на залишку є не відзвітовані відправлення."));
        // The refusal leaves the server's reports table without any row.
        assertTrue(server.store().table("reports").isEmpty());
    }
}
