/*
 * Checks api1c_2's JSON calls against a StandInServer built from stubs/server/data.json. The
 * configuration is read straight from s.config(), with no decryption. Setting runs before each
 * test, so every test starts with the configured password.
 */
package co.cyvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

public class Api1c_2Test {

	private static final String DEBT = "{\"DocumentId\":\"00000000153\"}";

	private StandInServer s;
	private JsonObject config;
	private api1c_2 api;

	@Before
	public void setUp() throws Exception {
		s = StandInServer.start(0, 0, new File("stubs/server/data.json"));
		config = JsonParser.parseString(s.config()).getAsJsonObject();
		api = api1c_2.getInstance();
		api.Setting(config.get("URL_1C").getAsString(), config.get("USER_1C").getAsString(), config.get("PASSWORD_1C").getAsString());
	}

	@After
	public void tearDown() {
		s.stop();
	}

	@Test
	public void getReturnsTheDebtOfAShipment() throws Exception {
		// A GET of SHIPMENTS_DEBT with a DocumentId body yields item tables, and the first item
		// carries the shipment's Number.
		JsonArray items = api.getResultGETTables(api.execGET("SHIPMENTS_DEBT", DEBT));
		assertEquals("CV100000153UA", items.get(0).getAsJsonObject().get("Number").getAsString());
	}

	@Test
	public void wrongPasswordThrowsTheServersError() {
		api.Setting(config.get("URL_1C").getAsString(), config.get("USER_1C").getAsString(), "wrong");
		// With a wrong password, api1c_2 throws an exception whose message is the server's text;
		// it does not return an error code.
		Exception e = assertThrows(Exception.class, () -> api.execPUT("SHIPMENTS_DEBT", DEBT));
		assertEquals("Невірний підпис запиту: перевірте користувача та пароль 1С", e.getMessage());
	}
}
