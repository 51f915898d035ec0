/*
 * Builds the MeestExpress launch activity under Robolectric against the server from StandIn.start
 * and checks where its clock check leads: on to UIStartZero when the clocks agree, or to a dialog
 * naming the server's day with no next activity. The third test sets the NTP host in the shared
 * settings to an unresolvable name and changes the JVM's default time zone. It restores that zone
 * in finally so later tests in the same JVM keep the old one.
 */
package com.quararex.mcourier;

import com.quararex.Constant;
import com.quararex.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeestExpressTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void clockThatAgreesOpensStartOfDay() throws Exception {
        Robolectric.buildActivity(MeestExpress.class).setup();
        // The intent StandIn captured must name UIStartZero, meaning the launch screen moved on by
        // itself.
        assertEquals(UIStartZero.class.getName(), StandIn.nextActivity().getComponent().getClassName());
    }

    @Test
    public void clockTwentyMinutesOffShowsTheDateMessage() throws Exception {
        // Twenty minutes is 20 * 60 * 1000 = 1,200,000 ms ahead of the device clock.
        server.setClockOffsetMillis(20 * 60 * 1000);
        Robolectric.buildActivity(MeestExpress.class).setup();
        String message = StandIn.dialogMessage();
        // The expected day is computed with the same offset, so the test still holds when the
        // shift crosses midnight.
        String serverDay = new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() + 20 * 60 * 1000));
        assertTrue(message, message.contains(serverDay));
        // With the clocks apart, no screen is opened after the message.
        assertNull(StandIn.nextActivity());
    }

    @Test
    public void failedTimeRequestWestOfGreenwichOpensStartOfDay() throws Exception {
        // commit writes the setting synchronously, so the activity built next already reads the
        // bad host.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SETTINGS, 0).edit()
                .putString(Constant.NTP_HOST, "no-such-host.invalid").commit();
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")); // the failure's time 0 is 31 Dec 1969 here
        try {
            Robolectric.buildActivity(MeestExpress.class).setup();
            assertEquals(UIStartZero.class.getName(), StandIn.nextActivity().getComponent().getClassName());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
