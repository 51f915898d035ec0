/*
 * Tests the branch hand-over screens, going from the menu's exchange button to the branch list and
 * then to one branch's parcel list. The assertions check the texts these screens render from the
 * StandIn server's store. They also check that a parcel row's shipment-number view is hidden or
 * shown again when the list reuses that row. Before each test the server is started and the
 * courier's day is begun; after it the server is stopped.
 */
package com.quararex.mcourier;

import android.view.View;
import android.widget.ListAdapter;

import com.quararex.StandIn;
import com.quararex.meestexpress.mcourier.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UIShowTransferBranchTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before startOfDay, which follows it.
        server = StandIn.start();
        StandIn.startOfDay();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void branchWithParcelsToHandOverListsThem() throws Exception {
        // a parcel whose number is its sender's: its row shows the number once
        server.store().add("branchreturns", "CourierIdRef", "0x9F3A5C7E1B2D4F60718293A4B5C6D7E8", "BranchIdRef", "0x7C3D5E7F9A1B2C3D4E5F6071829300B1",
                "Direction", "IN", "IdRef", "0x9A1F00C2B3D4E5F60718293A4B5C0092", "Counts", "1", "Mini", "", "NumberShipmentsSender", "CV100000092UA", "NumberShipments", "CV100000092UA");
        // setup() takes the menu through create, start and resume, so its buttons are live before
        // the click.
        UIStart menu = Robolectric.buildActivity(UIStart.class).setup().get();
        // The click starts the branch list; StandIn.nextActivity hands back that started intent,
        // and the next line builds the screen from it.
        menu.findViewById(R.id.myButtonExchange).performClick();
        UIShowTransferBranch branches = Robolectric.buildActivity(UIShowTransferBranch.class, StandIn.nextActivity()).setup().get();
        // the branch and its count of parcels to hand over (CountOut) as the stand-in counts them
        assertTrue(StandIn.texts(branches), StandIn.waitFor(() -> StandIn.texts(branches)
                .contains("Передача на відділення: 2\nВідділення №1, Київ, вул. Хрещатик, 10\n2\n")));
        // Clicking position 0 opens the first branch, the one shown in the text checked above.
        branches.getListView().performItemClick(null, 0, 0);
        UIShowTransferBranchDetail parcels = Robolectric.buildActivity(UIShowTransferBranchDetail.class, StandIn.nextActivity()).setup().get();
        assertTrue(StandIn.texts(parcels), StandIn.waitFor(() -> StandIn.texts(parcels)
                .contains("Відділення №1, Київ, вул. Хрещатик, 10\nORD-7781\nCV100000090UA\nM000101\r\nM000102\n2\n")));
        // that row, recycled for the first parcel, shows the first parcel's number again
        ListAdapter rows = parcels.getListAdapter();
        // A null convertView makes the adapter inflate a new row for the last position, the parcel
        // whose number equals its sender's number.
        View row = rows.getView(rows.getCount() - 1, null, parcels.getListView());
        // For that parcel the number view is GONE, so the number shows only once.
        assertEquals(View.GONE, row.findViewById(R.id.NumberShipments).getVisibility());
        // The same View is passed back as convertView for position 0, as a scrolling list reuses
        // rows.
        row = rows.getView(0, row, parcels.getListView());
        // The adapter must set VISIBLE again; if it only hid the view and never restored it, the
        // recycled row would keep the first parcel's number hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.NumberShipments).getVisibility());
    }
}
