/*
 * Checks the UICancelOperation screen, opened from the UIStart menu's cancel-operation button, on
 * two shipments to which record first gives statuses. The test long-presses list rows to raise
 * alert dialogs and filters the list through the search box. After the cancel it checks the
 * screen's list, the server's shipment and statuses rows, and the local shipment's isSetStatus
 * flag. StandIn.start and startOfDay run before the test, and the server is stopped after it.
 */
package com.quararex.mcourier;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.StandIn;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UICancelOperationTest {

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

    /** Records the status today as the delivery screens do and waits until the stand-in has it. */
    private Map<String, String> record(String documentId, String status, String advanced) throws Exception {
        // The wait below reads Status from this same map, so it relies on the server updating the
        // row in place.
        Map<String, String> row = server.store().first("shipments", "DocumentId", documentId);
        myApplication.ShtampShipmentsTrackingDelivery(myApplication.FindShipmentsDeliveryResponseId(row.get("ShipmentsId")), status, advanced, "", "", "");
        assertTrue(StandIn.waitFor(() -> row.get("Status").equals(status)));
        return row;
    }

    private AlertDialog longPress(ListView list, int row) throws Exception {
        // The long-click listener is called directly, with a null view and id 0; the row is picked
        // by its position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        // The returned text is not used here; the dialog itself is then taken from
        // ShadowAlertDialog.
        StandIn.dialogMessage();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void absentRecipientIsCancelledAfterTheSecondQuestion() throws Exception {
        Map<String, String> absent = record("00000000153", "000000013", "");
        Map<String, String> refused = record("00000000154", "000000028", "000000059");
        UIStart menu = Robolectric.buildActivity(UIStart.class).setup().get();
        menu.findViewById(R.id.myButtonCancelOperation).performClick();
        UICancelOperation screen = Robolectric.buildActivity(UICancelOperation.class, StandIn.nextActivity()).setup().get();
        // Both recorded shipments must be listed before any row is pressed.
        assertTrue(StandIn.waitFor(() -> screen.getListAdapter() != null && screen.getListAdapter().getCount() == 2));
        // "other" refusals (advanced 000000059) ask for a comment
        AlertDialog question = longPress(screen.getListView(), 1);
        assertTrue(shadowOf(question).getView() instanceof EditText);
        // The negative button closes the comment question; the refused shipment keeps its status,
        // as the later checks confirm.
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // an absent recipient (000000013), found by the search, asks a second time before the cancel
        TextView search = screen.findViewById(R.id.search_box);
        // Typing 153 narrows the list to the absent recipient's shipment alone.
        search.setText("153");
        assertTrue(StandIn.waitFor(() -> screen.getListAdapter().getCount() == 1));
        longPress(screen.getListView(), 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The second question is the set_hendler format filled with the status name, a CRLF and an
        // empty string.
        assertEquals(String.format(screen.getString(R.string.set_hendler), "Отримувач відсутній", "\r\n", ""), StandIn.dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming removes the only match, so the filtered list becomes empty.
        assertTrue(StandIn.waitFor(() -> screen.getListAdapter().getCount() == 0));
        // the cancelled operation does not come back when the search is cleared
        search.setText("");
        // With the filter cleared only the refused shipment is left.
        assertTrue(StandIn.waitFor(() -> screen.getListAdapter().getCount() == 1));
        // On the server the cancelled shipment's Status is emptied while the other keeps
        // 000000028; locally it no longer reports a set status, and no statuses row exists for it.
        assertEquals("", absent.get("Status"));
        assertEquals("000000028", refused.get("Status"));
        assertFalse(myApplication.FindShipmentsDeliveryResponseId(absent.get("ShipmentsId")).isSetStatus());
        assertTrue(server.store().find("statuses", "ShipmentsId", absent.get("ShipmentsId")).isEmpty());
    }
}
