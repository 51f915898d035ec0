package com.quararex.mcourier;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UiTransferToNewCourierTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.startOfDay();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** UIStart's transfer button, the camera reading the code, and UIStart given what the scanner returns. */
    private void scan(UIStart menu, String code) throws Exception {
        menu.findViewById(R.id.myButtonTransfer).performClick();
        Intent request = StandIn.nextActivity();
        // The scanner is built from the very Intent UIStart started, so it gets whatever that
        // request carries.
        ScanerActivity scanner = Robolectric.buildActivity(ScanerActivity.class, request).setup().get();
        scanner.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        assertTrue(scanner.isFinishing());
        // Only after this result reaches UIStart does the transfer screen get started, which is
        // why the first test reads it from the next started activity.
        StandIn.returnResult(scanner, menu);
    }

    @Test
    public void scannedCourierHandsOverTheChosenParcels() throws Exception {
        String from = "0x8E2B4D6F0A1C3E5F60718293A4B5C6D7";
        UIStart menu = Robolectric.buildActivity(UIStart.class).setup().get();
        scan(menu, from);
        UiTransferToNewCourier screen = Robolectric.buildActivity(UiTransferToNewCourier.class, StandIn.nextActivity()).setup().get();
        assertTrue(StandIn.waitFor(() -> screen.getListAdapter() != null));
        ListAdapter rows = screen.getListAdapter();
        // Two parcels are offered before any search; the search below narrows them to one.
        assertEquals(2, rows.getCount());
        // the search finds a parcel by its barcode as printed, in capitals
        ((TextView) screen.findViewById(R.id.search_box)).setText("157UA");
        // rows is the adapter taken before the search, so this wait relies on filtering changing
        // that same adapter.
        assertTrue(StandIn.waitFor(() -> rows.getCount() == 1));
        // The row view is built through the adapter, and a click on its selection view marks that
        // parcel for transfer.
        rows.getView(0, null, screen.getListView()).findViewById(R.id.seledcted).performClick();
        screen.findViewById(R.id.starttransfer).performClick();
        assertTrue(StandIn.waitFor(screen::isFinishing));
        Map<String, String> moved = server.store().first("shipments", "BarCode", "CV100000157UA");
        assertEquals(myApplication.getIdRef(), moved.get("CourierIdRef"));
        // The parcel that was not chosen keeps the scanned courier's id.
        assertEquals(from, server.store().first("shipments", "BarCode", "CV100000156UA").get("CourierIdRef"));
        // this courier's list is loaded again with the parcel taken over
        assertNotNull(myApplication.FindShipmentsDeliveryResponseId(moved.get("ShipmentsId")));
    }

    @Test
    public void codeOfAnotherFormIsRefused() throws Exception {
        UIStart menu = Robolectric.buildActivity(UIStart.class).setup().get();
        scan(menu, "PS-0001");
        // A code that is not a QR code only brings up this message, and no screen is started.
        assertEquals("Відскануйте QR код кур'єра !", StandIn.dialogMessage());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
