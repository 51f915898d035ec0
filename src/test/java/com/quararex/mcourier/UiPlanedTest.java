package com.quararex.mcourier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.StandIn;
import com.quararex.db.PlandeList;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The planned list and the screens its rows open: plan a shipment, accept or cancel a new pickup. */
@RunWith(RobolectricTestRunner.class)
public class UiPlanedTest {

    static final String SHIPMENT = "0x9A1F00C2B3D4E5F60718293A4B5C0099", PICKUP = "ZB0000000202";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.startOfDay();
    }

    @After
    public void tearDown() {
        // newRoute is static, so a test that sets it would carry it into every later test in the
        // same run; it is put back here.
        myApplication.newRoute = false;
        server.stop();
    }

    /** A list screen once its rows are loaded. */
    static <T extends android.app.ListActivity> T list(Class<T> cls) throws Exception {
        T screen = Robolectric.buildActivity(cls).setup().get();
        // Returns only once the adapter is set; if it never appears, the assertion fails instead
        // of handing back a screen with no rows.
        assertTrue(StandIn.waitFor(() -> screen.getListAdapter() != null));
        return screen;
    }

    static String barCodes(ListView lv) {
        StringBuilder s = new StringBuilder();
        // Every row must be a ShipmentsDeliveryResponse; codes are joined by single spaces, and an
        // empty list gives an empty string.
        for (int i = 0; i < lv.getCount(); i++)
            s.append(((ShipmentsDeliveryResponse) lv.getItemAtPosition(i)).getBarCode()).append(' ');
        return s.toString().trim();
    }

    /** Clicks the row with this barcode and builds the screen it starts from that Intent. */
    static <T extends Activity> T open(android.app.ListActivity screen, String barCode, Class<T> cls) throws Exception {
        ListView lv = screen.getListView();
        // Every row with this barcode is clicked; if none has it, nothing is clicked and nothing
        // starts from this list.
        for (int i = 0; i < lv.getCount(); i++)
            if (((ShipmentsDeliveryResponse) lv.getItemAtPosition(i)).getBarCode().equals(barCode))
                lv.performItemClick(null, i, i);
        Intent next = StandIn.nextActivity();
        // The next screen is built only from the Intent the click started, after checking that it
        // names the expected class.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The screen as the system makes it anew (the phone turned): its saved state given back, not yet resumed, as when a result is due. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T recreated(T screen) {
        Bundle state = new Bundle();
        // onSaveInstanceState is protected in Activity, so it is called by reflection to fill the
        // bundle the new instance is made from.
        ReflectionHelpers.callInstanceMethod(screen, "onSaveInstanceState", ClassParameter.from(Bundle.class, state));
        // The same Intent and state go through create, start, restore and post-create in that
        // order; resume is left out so a result can arrive first.
        return Robolectric.buildActivity((Class<T>) screen.getClass(), screen.getIntent())
                .create(state).start().restoreInstanceState(state).postCreate(state).get();
    }

    /** Waits for the screen to finish and hands its result to the screen that started it. */
    static void returnTo(Activity caller, Activity child) throws Exception {
        // The result is handed over only once the child is finishing; if it never finishes, the
        // assertion fails.
        assertTrue(StandIn.waitFor(child::isFinishing));
        StandIn.returnResult(child, caller);
    }

    /** The entries of the phone menu that shows next, and a tap on the one with this text. */
    static String pick(String entry) throws Exception {
        // A one-slot array lets the lambda below keep the dialog it found, since a lambda cannot
        // assign a local variable.
        AlertDialog[] menu = new AlertDialog[1];
        // Polls until the newest dialog is showing and has a list; a dialog with only a message
        // never meets this.
        assertTrue(StandIn.waitFor(() -> (menu[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && menu[0].isShowing() && menu[0].getListView() != null));
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < menu[0].getListView().getCount(); i++)
            entries.add(menu[0].getListView().getAdapter().getItem(i).toString());
        // An entry that is not in the menu gives index -1, so the text must match an entry
        // exactly.
        shadowOf(menu[0]).clickOnItem(entries.indexOf(entry));
        // The entries come back in menu order, e.g. "+380501110202, Інший номер…, 0443330202".
        return String.join(", ", entries);
    }

    private Map<String, String> pickup() {
        return server.store().first("pickups", "DocumentId", PICKUP);
    }

    @Test
    public void listsUnplannedShipmentsAndNewPickups() throws Exception {
        assertEquals("CV100000153UA CV100000155UA ZB0000000202", barCodes(list(UiPlaned.class).getListView()));
    }

    @Test
    public void planningPutsTheShipmentIntoASlotOnTheServer() throws Exception {
        myApplication.newRoute = true; // slots 18-21 whatever the hour
        UiPlaned screen = list(UiPlaned.class);
        UiPlanedSet set = open(screen, "CV100000153UA", UiPlanedSet.class);
        set.findViewById(R.id.Address).performClick();
        // Tapping the address offers its phone numbers; picking one must start a dial with a tel:
        // URI.
        pick("+380441234567");
        assertEquals("tel:+380441234567", StandIn.nextActivity().getDataString());
        ((ViewGroup) set.findViewById(R.id.tablesPlaned)).getChildAt(0).performClick();
        assertTrue(StandIn.waitFor(set::isFinishing));
        // the phone was turned meanwhile: the list screen is made anew and has the result before its list
        UiPlaned turned = recreated(screen);
        // The result goes to the recreated instance, not to the screen that started UiPlanedSet.
        shadowOf(turned).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), StandIn.parcelled(shadowOf(set).getResultIntent()));
        assertTrue(StandIn.waitFor(() -> turned.getListAdapter() != null));
        // The planned shipment has left the list; the other shipment and the pickup stay.
        assertEquals("CV100000155UA ZB0000000202", barCodes(turned.getListView()));
        Map<String, String> sh = server.store().first("shipments", "ShipmentsId", SHIPMENT);
        // The server row is written after the screen finishes, so this polls until the start hour
        // is there.
        assertTrue(StandIn.waitFor(() -> "18".equals(sh.get("PlanedTimeFtom2"))));
        // The slot reference and the end hour are checked together in one string, for the 18-19
        // slot.
        assertEquals("0x05 19", sh.get("PlanedTimeFtomIdRef") + " " + sh.get("PlanedTimeTo2"));
        // the next load gives the shipment its window: it is to be delivered, in the 18-19 slot, where
        // a handled shipment and one still on the planned list do not count
        server.store().update(server.store().first("shipments", "DocumentId", "00000000154"), "PlanedTimeFtom2", "18", "Status", "000000027");
        server.store().update(server.store().first("shipments", "DocumentId", "00000000155"), "PlanedTimeFtom2", "18");
        // A full reload, from which UiDelivery and PlandeList take what they show.
        myApplication.LoadingData();
        assertTrue(barCodes(list(UiDelivery.class).getListView()).contains("CV100000153UA"));
        // The first window of PlandeList holds exactly one address, that of the planned shipment.
        assertEquals(List.of(myApplication.FindShipmentsDeliveryResponseId(SHIPMENT).getAddress()),
                new PlandeList(null).getList().get(0).getListAddress());
    }

    @Test
    public void acceptedPickupLeavesThePlannedList() throws Exception {
        UiPlaned screen = list(UiPlaned.class);
        // found by a search in capitals; once handled it stays away when the search is cleared
        TextView search = screen.findViewById(R.id.search_box);
        search.setText("ZB");
        // Only the pickup matches the search.
        assertTrue(StandIn.waitFor(() -> PICKUP.equals(barCodes(screen.getListView()))));
        UIPlanedPickUp pickUp = open(screen, PICKUP, UIPlanedPickUp.class);
        pickUp.findViewById(R.id.Performed).performClick();
        // UIPlanedPickUp finishes on its own after Performed, and the list screen gets its result.
        returnTo(screen, pickUp);
        assertEquals("PERFORMED", pickup().get("Level"));
        search.setText("");
        // With the search cleared, both shipments show and the handled pickup does not.
        assertTrue(StandIn.waitFor(() -> "CV100000153UA CV100000155UA".equals(barCodes(screen.getListView()))));
        // The pickup is still held by the app, now PERFORMED; only the planned list drops it.
        assertEquals(myApplication.PickUpPoints.PERFORMED, myApplication.findShipmentsDeliveryResponseListPickUp(PICKUP).getShipmentsPickupLevel());
    }

    @Test
    public void pickupCancelledForTheRouteIsDropped() throws Exception {
        UIPlanedPickUp pickUp = open(list(UiPlaned.class), PICKUP, UIPlanedPickUp.class);
        pickUp.findViewById(R.id.cancedrive_2).performClick();
        // No result is handed back to the list here; the server and the app's data are checked
        // directly.
        assertTrue(StandIn.waitFor(pickUp::isFinishing));
        // The cancel is stored on the server with Level CANCEL and the route reason.
        assertEquals("CANCEL PICKUP_CANCEL_ROUTE_1", pickup().get("Level") + " " + pickup().get("Reason"));
        // Unlike a performed pickup, a cancelled one is removed from the app's data entirely.
        assertNull(myApplication.findShipmentsDeliveryResponseListPickUp(PICKUP));
    }

    @Test
    public void phoneHistoryOfThePickupAddressCanBeCalled() throws Exception {
        UIPlanedPickUp pickUp = open(list(UiPlaned.class), PICKUP, UIPlanedPickUp.class);
        pickUp.findViewById(R.id.ClientName).performClick();
        // The first menu offers the call history; picking it opens a second menu of numbers.
        pick(pickUp.getString(R.string.ui_planedset_callsearchhistory));
        // The history lists the pickup's numbers around an entry for typing another.
        assertEquals("+380501110202, Інший номер…, 0443330202", pick("0443330202"));
        assertEquals("tel:0443330202", StandIn.nextActivity().getDataString());
    }
}
