/*
 * Drives the Services background service through the controller in StandIn.service, after
 * StandIn.start and StandIn.startOfDay have brought up the server and the day's data. The tests
 * feed it a simulated GPS fix and call its periodic steps directly instead of waiting for their
 * timers. They then check the server's store tables, the local table counts, the posted
 * notifications and the foreground notification. tearDown destroys the service before it stops the
 * server.
 */
package com.quararex.mcourier;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.quararex.Constant;
import com.quararex.StandIn;
import com.quararex.db.ShipmentsDeliveryResponse;
import com.quararex.meestexpress.mcourier.R;
import com.quararex.myApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private StandInServer server;
    /**
     * The instance created in setUp; the tests call its steps on it directly.
     */
    private Services service;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.startOfDay();
        // get() hands back the Services object behind the controller once create() has run.
        service = StandIn.service.create().get();
    }

    @After
    public void tearDown() {
        // The service is destroyed first, so it is already stopped when its server goes away.
        StandIn.service.destroy();
        server.stop();
    }

    @Test
    public void gpsPointAndDeliveryStatusReachTheServerAndLeaveTheTables() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.4501);
        fix.setLongitude(30.5234);
        fix.setBearing(90);
        fix.setAltitude(150);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Runs the main looper's pending work so the simulated fix is handled before the tracking
        // step reads the location.
        shadowOf(Looper.getMainLooper()).idle();
        // Reflection runs one tracking step now, in place of its timer.
        ReflectionHelpers.callInstanceMethod(service, "ShtampShipmentsTracking"); // the GPS tick every 5 s
        UIStartTest.storeStatus(UIStartTest.SHIPMENT_153, "000000027");
        service.SynchronizedAll(); // the sync every SLEEP minutes
        // Index 0 is the point sent by the single tick above; its PhoneNumber field carries the
        // courier's IMEI, as the next assertion shows.
        Map<String, String> point = server.store().table("tracking").get(0);
        assertEquals(StandIn.COURIER_IMEI, point.get("PhoneNumber"));
        assertEquals(50.4501, Double.parseDouble(point.get("Latitude")), 1e-9);
        assertEquals(150, Double.parseDouble(point.get("Height")), 0);    // the altitude
        assertEquals(90, Double.parseDouble(point.get("Direction")), 0);  // the bearing
        assertEquals("000000027", server.store().first("statuses", "ShipmentsId", UIStartTest.SHIPMENT_153).get("StatusId"));
        // Counts cannot be negative, so a sum of 0 means both local tables were emptied by the
        // sync.
        assertEquals(0, UIStartTest.rows("ShipmentsTracking") + UIStartTest.rows("ShipmentsDelivery"));
    }

    @Test
    public void startedServiceAcknowledgesTheNewPickupListsAndAnnouncesIt() throws Exception {
        UIStart menu = UIStartTest.openMenu();
        assertEquals("1", UIStartTest.badge(menu, "mButtonPlaned_BadgePickUp"));
        StandIn.service.startCommand(0, 1); // as the system starts it on UIStart's startService
        // The pickup badge moving from 1 to 2 shows the service took in the new pickup list; the
        // result arrives later, so the check goes through StandIn.waitFor.
        assertTrue(StandIn.waitFor(() -> UIStartTest.badge(menu, "mButtonPlaned_BadgePickUp").equals("2")));
        // The server's row for ZB0000000201 must reach the level
        // TAKEN_ON_PHONE_WAITING_CONFIRMATION, which is the acknowledgement the test name refers
        // to.
        assertEquals("TAKEN_ON_PHONE_WAITING_CONFIRMATION", server.store().first("pickups", "DocumentId", "ZB0000000201").get("Level"));
        assertTrue(myApplication.findShipmentsDeliveryResponseListPickUp("ZB0000000201") != null);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Scans every posted notification for the one whose title is the document id; if there are
        // several, the last match is kept.
        Notification announced = null;
        for (Notification n : shadowOf(nm).getAllNotifications())
            if ("ZB0000000201".equals(n.extras.getString(Notification.EXTRA_TITLE)))
                announced = n;
        assertNotNull(announced);
        // the service runs in the foreground with its state shown
        assertNotNull(shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        // the next alert and the upload every minute leave this alert, and tapping it opens its own pickup
        service.createInfoNotification(R.drawable.mail, myApplication.findShipmentsDeliveryResponseListPickUp("ZB0000000202"));
        service.SynchronizedAllAmazon();
        // contains compares the same Notification object found above, so this shows the first
        // announcement is still posted after the second alert and the upload.
        assertTrue(shadowOf(nm).getAllNotifications().contains(announced));
        // Its PendingIntent must still be live, and the OBJECTS extra of the saved intent must be
        // pickup ZB0000000201, not the newer ZB0000000202.
        assertFalse(shadowOf(announced.contentIntent).isCanceled());
        assertEquals("ZB0000000201", ((ShipmentsDeliveryResponse) shadowOf(announced.contentIntent).getSavedIntent()
                .getSerializableExtra(Constant.OBJECTS)).getDocumentId());
        // the client's new time window for 153 is applied to the shipment
        ShipmentsDeliveryResponse sh = myApplication.FindShipmentsDeliveryResponseId(UIStartTest.SHIPMENT_153);
        // Only the time part differs between the two values: 16:00 to 18:00, with the date part
        // 0001-01-01 in both.
        assertEquals("0001-01-01T16:00:00", sh.getPlanedTimeFtom());
        assertEquals("0001-01-01T18:00:00", sh.getPlanedTimeTo());
    }

    @Test
    public void destroyedServiceStopsItsGpsUpdatesAndOneWithoutImeiStopsToo() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS requests already registered before the extra service exists serve as the
        // baseline for the check below.
        int listening = shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size();
        Robolectric.buildService(Services.class).create().destroy();
        // A create and destroy cycle must leave the count unchanged, so any request the service
        // added is removed again.
        assertEquals(listening, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        myApplication.setPHONE_IMEI(null); // the device gave no IMEI
        // With a null IMEI there is no assertion; the create and destroy cycle must simply finish
        // without throwing.
        Robolectric.buildService(Services.class).create().destroy();
    }
}
