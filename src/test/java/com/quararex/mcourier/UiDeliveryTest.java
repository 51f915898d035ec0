package com.quararex.mcourier;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.StandIn;
import com.quararex.db.ShipmentsDeliveryResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The delivery list, and the helpers the other screen tests use to open it and its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class UiDeliveryTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The day loaded as the start of day does, the service running, and the delivery list built from it. */
    static UiDelivery openList() throws Exception {
        return startList().get();
    }

    /** openList's list with its lifecycle, for a test where another screen covers it. */
    static ActivityController<UiDelivery> startList() throws Exception {
        // The day is loaded and the service created before the list is built; the list fills
        // later, hence the wait.
        StandIn.startOfDay();
        StandIn.service.create();
        ActivityController<UiDelivery> list = Robolectric.buildActivity(UiDelivery.class).setup();
        assertTrue(StandIn.waitFor(() -> list.get().getListAdapter() != null));
        return list;
    }

    /** Clicks the list's row of this barcode and builds the screen the list opens for it. */
    static <T extends Activity> T openRow(UiDelivery list, String barCode, Class<T> screen) throws Exception {
        ListView lv = list.getListView();
        // Every row with this barcode is clicked; with none, nextActivity finds no screen to open.
        for (int i = 0; i < lv.getCount(); i++)
            if (((ShipmentsDeliveryResponse) lv.getItemAtPosition(i)).getBarCode().equals(barCode))
                lv.performItemClick(null, i, i);
        Intent open = StandIn.nextActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(screen, open).setup().get();
    }

    /** Hands the finished screen's result back to the one that started it. */
    static void returnResult(Activity from, Activity to) throws Exception {
        // The result is handed over only once the screen is finishing.
        assertTrue(StandIn.waitFor(from::isFinishing));
        StandIn.returnResult(from, to);
    }

    /** Clicks the row of a UITableView that shows this text. */
    static void clickRow(ViewGroup table, String text) {
        for (int i = 0; i < table.getChildCount(); i++)
            if (((TextView) table.getChildAt(i)).getText().toString().equals(text))
                table.getChildAt(i).performClick();
    }

    @Test
    public void listShowsTodaysTimedShipmentsAndPerformedPickups() throws Exception {
        // 153 gets a fixed time but already has a status
        server.store().update(server.store().first("shipments", "DocumentId", "00000000153"),
                "PlanedTimeFtomIdRef", "0x05", "PlanedTimeFtom2", "10", "Status", "000000027");
        UiDelivery list = openList();
        String texts = StandIn.texts(list);
        assertTrue(texts, texts.contains("CV100000154UA") && texts.contains("ZB0000000203"));
        // 153 is left out because of its status, although it has a time.
        assertFalse(texts, texts.contains("CV100000153UA") || texts.contains("ZB0000000202"));
        // One pickup (ZB0000000203) and one delivery (154), and the delivery's 120.50.
        assertTrue(texts, texts.contains("Забір: 1, доставка: 1, 120.50 грн."));
    }
}
