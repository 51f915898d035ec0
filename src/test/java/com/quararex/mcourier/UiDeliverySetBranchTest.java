package com.quararex.mcourier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quararex.StandIn;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.db.TransferBranchDelivery;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UiDeliverySetBranchTest {

    /**
     * The IdRef expected both at the top of the branch list and as the transfer's BranchIdRef.
     */
    private static final String BRANCH_2 = "0x7C3D5E7F9A1B2C3D4E5F6071829300B2";
    private StandInServer server;
    /**
     * Set by open; tests read ShipmentsId from it and later read Status or Street again, expecting
     * the server's changes to show in this map.
     */
    private Map<String, String> shipment;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The shipment made a transfer to a branch (TypeProcessing "2") for today, opened from its row in UiDelivery. */
    private UiDeliverySetBranch open(String documentId) throws Exception {
        shipment = server.store().first("shipments", "DocumentId", documentId);
        // These fields are written before startOfDay so that the day it loads already marks the
        // shipment as a branch transfer with a fixed time.
        server.store().update(shipment, "TypeProcessing", "2", "PlanedTimeFtomIdRef", "0x05", "PlanedTimeFtom2", "10");
        StandIn.startOfDay();
        UiDelivery list = Robolectric.buildActivity(UiDelivery.class).setup().get();
        // The adapter is set after loading finishes, so rows are read only once it exists.
        assertTrue(StandIn.waitFor(() -> list.getListAdapter() != null));
        int row = 0;
        while (!((ShipmentsDeliveryResponse) list.getListAdapter().getItem(row)).getTypeProcessing().equals("2")) row++;
        list.getListView().performItemClick(null, row, 0);
        // Building from the intent the row click started gives the screen the same extras the list
        // passed.
        return Robolectric.buildActivity(UiDeliverySetBranch.class, StandIn.nextActivity()).setup().get();
    }

    /** The day started by UIStartZero, the courier stands at branch 2 (GPS then off, if so), picks the first reason and goes on to the branches. */
    private UIShowTransferDelivery openBranches(boolean gpsOff) throws Exception {
        UIStartZero start = Robolectric.buildActivity(UIStartZero.class).setup().get();
        // Waiting for the courier's name confirms the day has started before the location is fed.
        assertTrue(StandIn.waitFor(() -> StandIn.texts(start).contains("Петренко Іван Миколайович")));
        // These coordinates come back in the status record as "50.437" and "30.5", because the
        // stored text drops the trailing zeros.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.4370);
        here.setLongitude(30.5000);
        here.setTime(System.currentTimeMillis()); // a newer fix than any earlier test's, or the listener drops it
        LocationManager gps = (LocationManager) start.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).simulateLocation(here);
        // The provider is disabled after the fix has been delivered, so only that earlier fix
        // remains known.
        if (gpsOff) shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        UiDeliverySetBranch reasons = open("00000000153");
        ((ViewGroup) reasons.findViewById(R.id.tablesTransferDelivery)).getChildAt(0).performClick();
        assertEquals(reasons.getString(R.string.transferquestion), StandIn.dialogMessage());
        // The positive answer to the transfer question is what starts UIShowTransferDelivery.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        UIShowTransferDelivery branches = Robolectric.buildActivity(UIShowTransferDelivery.class, StandIn.nextActivity()).setup().get();
        assertTrue(StandIn.waitFor(() -> branches.getListAdapter() != null));
        return branches;
    }

    @Test
    public void reasonThenNearestBranchCreatesTheTransfer() throws Exception {
        UIShowTransferDelivery branches = openBranches(false);
        // the reason is recorded; the nearest branch comes first though the stand-in lists branch 1 first
        assertTrue(StandIn.waitFor(() -> server.store().first("statuses", "ShipmentsId", shipment.get("ShipmentsId"),
                "StatusId", "000000020", "AdvncedStatusId", "000000067", "Latitude", "50.437", "Longitude", "30.5") != null));
        assertEquals(BRANCH_2, ((TransferBranchDelivery) branches.getListAdapter().getItem(0)).getIdRef());
        // Choosing branch 2 and confirming shows routingshipments_ok; the negative button on that
        // message closes the list with RESULT_OK.
        branches.getListView().performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(branches.getString(R.string.routingshipments_ok), StandIn.dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(StandIn.waitFor(branches::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(branches).getResultCode());
        Map<String, String> transfer = server.store().first("transfers", "ShipmentsId", shipment.get("ShipmentsId"));
        assertEquals(BRANCH_2, transfer.get("BranchIdRef"));
        // ReasonCode equals the StatusId recorded for the reason, which ties the transfer to the
        // chosen reason.
        assertEquals("000000020", transfer.get("ReasonCode"));
        assertTrue(StandIn.waitFor(() -> shipment.get("Status").equals("000000069")));
    }

    @Test
    public void longPressShowsTheBranchOnTheMap() throws Exception {
        UIShowTransferDelivery branches = openBranches(true); // the nearest branch is still known
        ListView list = branches.getListView();
        // The long-click listener is called directly with a null view; only position 0 matters.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, StandIn.nextActivity()).setup().get();
        // The map's text must show the camera at branch 2's coordinates at zoom 15 and a single
        // marker; the texts are passed as the failure message.
        assertTrue(StandIn.texts(map), StandIn.waitFor(() -> StandIn.texts(map).contains("Camera: lat/lng: (50.437,30.5) zoom 15.0\n"
                + "Відділення №2, Київ, вул. Саксаганського, 90 lat/lng: (50.437,30.5)\nВідділення №2, Київ, вул. Саксаганського, 90: 0")));
    }

    @Test
    public void declinedReasonLeavesTheShipmentUnstamped() throws Exception {
        UiDeliverySetBranch reasons = open("00000000153");
        ((ViewGroup) reasons.findViewById(R.id.tablesTransferDelivery)).getChildAt(0).performClick();
        // Declining the confirmation closes the screen without stamping the shipment, so
        // isSetStatus stays false.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(StandIn.waitFor(reasons::isFinishing));
        assertFalse(myApplication.FindShipmentsDeliveryResponseId(shipment.get("ShipmentsId")).isSetStatus());
    }

    @Test
    public void alternativeAddressLookupFailureIsShown() throws Exception {
        UiDeliverySetBranch screen = open("00000000155");
        // Stopping the server before the click makes the lookup fail to connect; the error is
        // shown and the screen stays open.
        server.stop(); // the server is out of reach
        screen.findViewById(R.id.transfernewaddress).performClick();
        String message = StandIn.dialogMessage();
        assertTrue(message, message.contains("Connection refused"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void alternativeAddressRedirectsTheParcel() throws Exception {
        UiDeliverySetBranch screen = open("00000000155");
        screen.findViewById(R.id.transfernewaddress).performClick();
        assertEquals("На віділення:\n Відділення №2", StandIn.dialogMessage());
        // Accepting the offered branch records a redirect and changes the shipment's Street on the
        // server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Переадресація виконана.", StandIn.dialogMessage());
        assertNotNull(server.store().first("redirects", "ShipmentsId", shipment.get("ShipmentsId")));
        assertEquals("Велика Житомирська", shipment.get("Street"));
    }
}
