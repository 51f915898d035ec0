/*
 * Checks apij1c's JSON calls against a StandInServer built from stubs/server/data.json, configured
 * before each test from the server's plain configuration. A GET filtered by courier reads
 * shipments. A PUT moves a shipment from courier FROM to courier TO, and the test then reads the
 * server's store to see the change. A wrong password makes execGET throw.
 */
package co.cyvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

public class Apij1cTest {

	private static final String FROM = "0x8E2B4D6F0A1C3E5F60718293A4B5C6D7", TO = "0x9F3A5C7E1B2D4F60718293A4B5C6D7E8";

	private StandInServer s;
	private JsonObject config;
	private apij1c api;

	@Before
	public void setUp() throws Exception {
		s = StandInServer.start(0, 0, new File("stubs/server/data.json"));
		config = JsonParser.parseString(s.config()).getAsJsonObject();
		api = apij1c.getInstance();
		api.Setting(config.get("URL_1C").getAsString(), config.get("USER_1C").getAsString(), config.get("PASSWORD_1C").getAsString());
	}

	@After
	public void tearDown() {
		s.stop();
	}

	@Test
	public void getReturnsTheShipmentsOfACourier() throws Exception {
		// The filter goes in as a where clause. FROM has two shipments, and the filtered field
		// CourierIdRef is not among the returned columns.
		JsonArray rows = api.getResultGETTables(api.execGET("SHIPMENTS_BY_COURIER", "", "CourierIdRef='" + FROM + "'", ""));
		assertEquals(2, rows.size());
		assertEquals("00000000156", rows.get(0).getAsJsonObject().get("DocumentId").getAsString());
		assertFalse(rows.get(0).getAsJsonObject().has("CourierIdRef"));
	}

	@Test
	public void putTransfersShipmentsToAnotherCourier() throws Exception {
		String items = "{\"CourierFromIdRef\":\"" + FROM + "\",\"CourierToIdRef\":\"" + TO + "\",\"Items\":[{\"ShipmentIdRef\":"
				+ "\"0x9A1F00C2B3D4E5F60718293A4B5C009C\",\"DocumentIdRef\":\"00000000156\"}]}";
		// getCheckErrors reads the server's answer: Error "0" means no failure, and Number is 1
		// for the one entry in Items.
		JsonObject result = api.getCheckErrors(api.execPUT("PARCELS_TRANSFER", items, "transfer-1", 0));
		assertEquals("0", result.get("Error").getAsString());
		assertEquals("1", result.get("Number").getAsString());
		// The transfer must show in the server's store as the new CourierIdRef of that shipment.
		assertEquals(TO, s.store().first("shipments", "DocumentId", "00000000156").get("CourierIdRef"));
	}

	@Test
	public void wrongPasswordThrowsTheServersError() {
		api.Setting(config.get("URL_1C").getAsString(), config.get("USER_1C").getAsString(), "wrong");
		// The GET fails the same way as a PUT, throwing with the server's message.
		Exception e = assertThrows(Exception.class, () -> api.execGET("SHIPMENTS_BY_COURIER", "", "CourierIdRef='" + FROM + "'", ""));
		assertEquals("Невірний підпис запиту: перевірте користувача та пароль 1С", e.getMessage());
	}
}
