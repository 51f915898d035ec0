package com.quararex.mcourier;

import com.quararex.StandIn;
import com.quararex.meestexpress.mcourier.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UIShowTransferBranchTest {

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

    @Test
    public void branchWithParcelsToHandOverListsThem() throws Exception {
        UIStart menu = Robolectric.buildActivity(UIStart.class).setup().get();
        menu.findViewById(R.id.myButtonExchange).performClick();
        UIShowTransferBranch branches = Robolectric.buildActivity(UIShowTransferBranch.class, StandIn.nextActivity()).setup().get();
        // the branch and its count of parcels to hand over (CountOut) as the stand-in counts them
        assertTrue(StandIn.texts(branches), StandIn.waitFor(() -> StandIn.texts(branches)
                .contains("Передача на відділення: 2\nВідділення №1, Київ, вул. Хрещатик, 10\n2\n")));
        branches.getListView().performItemClick(null, 0, 0);
        UIShowTransferBranchDetail parcels = Robolectric.buildActivity(UIShowTransferBranchDetail.class, StandIn.nextActivity()).setup().get();
        assertTrue(StandIn.texts(parcels), StandIn.waitFor(() -> StandIn.texts(parcels)
                .contains("Відділення №1, Київ, вул. Хрещатик, 10\nORD-7781\nCV100000090UA\nM000101\r\nM000102\n2\n")));
    }
}
