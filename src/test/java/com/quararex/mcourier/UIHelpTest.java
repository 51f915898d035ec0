/*
 * Opens the help screens from the main menu that UIStartTest.openMenu builds and checks what they
 * show. The first test decodes the UIHelp QR image with ZXing and compares its text with the
 * courier's IDRef on the server. It then feeds a GPS fix and reads the technical-status dialog.
 * The second test reads the HTML that UIHelpBitMask loads into its WebView and checks two sections
 * built from string resources.
 */
package com.quararex.mcourier;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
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

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UIHelpTest {

    private StandInServer server;
    /**
     * The Robolectric application, used to read the same string resources the mask help is built
     * from.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.startOfDay();
        // The first courier returned by CourierAPI becomes the current one, and the status dialog
        // must show this name.
        myApplication.setCourierName(myApplication.CourierAPI().get(0).getName()); // as UIStartZero's start of day
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void helpShowsTheCourierQrCodeAndTheTechnicalStatus() throws Exception {
        UIStart menu = UIStartTest.openMenu();
        ((ViewGroup) ((ViewGroup) menu.findViewById(R.id.actionbar)).getChildAt(2)).getChildAt(0).performClick();
        UIHelp help = Robolectric.buildActivity(UIHelp.class, StandIn.nextActivity()).setup().get();
        Bitmap qr = ((BitmapDrawable) ((ImageView) help.findViewById(R.id.myQRCode)).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row after row, which is the layout
        // RGBLuminanceSource reads; a 200x200 image would need 40,000 ints.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The decoded text must equal the IDRef of the courier whose IMEI is COURIER_IMEI.
        assertEquals(server.store().first("couriers", "IMEI", StandIn.COURIER_IMEI).get("IDRef"), text);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.4501);
        fix.setLongitude(30.5234);
        // The fix is simulated on the LocationManager held by myApplication's location object, so
        // the dialog built next can report it.
        shadowOf(myApplication.getLocation().get_locationManager()).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        help.findViewById(R.id.techInformation).performClick();
        String status = StandIn.dialogMessage();
        // Each line is matched with its trailing newline, and the fix's 50.4501 and 30.5234 appear
        // rounded to two places as 50.45 and 30.52.
        assertTrue(status, status.contains("Courier: Петренко Іван Миколайович\n") && status.contains("IMEI   : " + StandIn.COURIER_IMEI + "\n")
                && status.contains("GPS : On\n") && status.contains("Location LAT: 50.45 : LON: 30.52\n"));
    }

    @Test
    public void bitMaskHelpShowsTheSectionsOfTheMask() throws Exception {
        UIStart menu = UIStartTest.openMenu();
        menu.findViewById(R.id.myHelp).performClick();
        UIHelpBitMask help = Robolectric.buildActivity(UIHelpBitMask.class, StandIn.nextActivity()).setup().get();
        // The HTML is taken from the last loadDataWithBaseURL call the WebView shadow recorded.
        String html = shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
        // Each section is matched as the bold upper-cased header, the closing paragraph tag, then
        // the body text; only sections 1 and 24 are checked.
        assertTrue(html.contains("<b>" + app.getString(R.string.help_mask_header_1).toUpperCase() + "</b></p>" + app.getString(R.string.help_mask_1)));
        assertTrue(html.contains("<b>" + app.getString(R.string.help_mask_header_24).toUpperCase() + "</b></p>" + app.getString(R.string.help_mask_24)));
    }
}
