/*
 * Runs api1c's XML calls against a StandInServer started from stubs/server/data.json before each
 * test and stopped after it. setUp reads the configuration through ReadingConfigFile and
 * configures a fresh api1c with SettingV3, and some tests then reconfigure it with Setting. Result
 * tables are flattened into name-value maps, and writes are checked by reading the server's store.
 */
package co.cyvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import co.cyvelor.db.results;
import co.cyvelor.db.row;
import co.cyvelor.string.utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Api1cTest {

	private StandInServer s;
	private JsonObject config;
	private api1c api;

	@Before
	public void setUp() throws Exception {
		// A new server is started from the data file for each test; tearDown stops it.
		s = StandInServer.start(0, 0, new File("stubs/server/data.json"));
		// the configuration arrives encrypted; ReadingConfigFile decrypts it with the key
		config = JsonParser.parseString(new api1c().ReadingConfigFile(s.configUrl(), "YOUR_CONFIG_KEY")).getAsJsonObject();
		api = new api1c().getInstance();
		api.SettingV3(cfg("URL_1C"), cfg("USER_1C"), cfg("PASSWORD_1C"), api1c.ModeRequest.XML);
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/**
	 * Gson's get returns null for a missing key, so a key absent from the configuration ends in a
	 * NullPointerException.
	 */
	private String cfg(String key) {
		return config.get(key).getAsString();
	}

	/**
	 * Turns one result table's rows into field name to value; a field that appears twice keeps its
	 * last value.
	 */
	private static Map<String, String> fields(results r, int index) {
		Map<String, String> m = new HashMap<>();
		for (row x : r.getResult_table().get(index).getRow()) m.put(x.getFiled(), x.getValue());
		return m;
	}

	@Test
	public void configDecryptsAndQueryReturnsTheCourierOfTheDevice() {
		// The decrypted URL_1C must point at this server's /1c path, which shows that the key
		// decrypted the configuration.
		assertEquals(s.baseUrl() + "/1c", cfg("URL_1C"));
		api.Setting(cfg("URL_1C"), cfg("USER_1C"), cfg("PASSWORD_1C"), "/1C_Query.php", "/1C_Document.php", "2");
		// Only IDRef and Name come back for the courier; the IMEI used in the filter is not a
		// returned field.
		results r = api.Api_1C_Query("COURIER_BY_IMEI", "0", "IMEI='356938035643817'", "");
		assertEquals(0, r.getErrorCODE());
		assertEquals(1, r.getResult_table().size());
		Map<String, String> courier = fields(r, 0);
		assertEquals("0x8E2B4D6F0A1C3E5F60718293A4B5C6D7", courier.get("IDRef"));
		assertEquals("Коваленко Олена Петрівна", courier.get("Name"));
		assertFalse(courier.containsKey("IMEI"));
	}

	@Test
	public void aWhereWithAComparisonReachesTheServerAsWritten() {
		api.Setting(cfg("URL_1C"), cfg("USER_1C"), cfg("PASSWORD_1C"), "/1C_Query.php", "/1C_Document.php", "2");
		// The quotes and the <> comparison must pass through unaltered, and the query must still
		// find the one courier.
		results r = api.Api_1C_Query("COURIER_BY_IMEI", "0", "IMEI='356938035643817' AND Name<>''", "");
		assertEquals(0, r.getErrorCODE());
		assertEquals("Коваленко Олена Петрівна", fields(r, 0).get("Name"));
	}

	@Test
	public void aTaggedStringDecodesToItsNameAndValue() {
		row r = utils.DecodeString("<Name>abc</Name>");
		assertEquals("Name", r.getFiled());
		assertEquals("abc", r.getValue());
	}

	@Test
	public void executeRecordsTheDeliveryStatus() {
		String item = "<items><DocumentId>00000000153</DocumentId><ShipmentsId>0x9A1F00C2B3D4E5F60718293A4B5C0099</ShipmentsId>"
				+ "<CourierActionId/><StatusId>000000016</StatusId><AdvncedStatusId>000000001</AdvncedStatusId><Latitude>50.44</Latitude>"
				+ "<Longitude>30.52</Longitude><FileName/><TimeDeliveryFrom/><TimeDeliveryTo/><TerminalDateTime>2024-05-06T12:00:00</TerminalDateTime>"
				+ "<PhoneNumber/><Ret>0</Ret><HanglerNumber/><BattaryLevel>80</BattaryLevel></items>";
		// This runs under setUp's SettingV3 alone. StatusId and AdvncedStatusId become the
		// shipment's Status and AdvncedStatus, and BattaryLevel lands in the first statuses row.
		assertEquals(0, api.Api_1C_Execute("SHIPMENTS_DELIVERY", item, "rid-1", "1").getErrorCODE());
		Map<String, String> shipment = s.store().first("shipments", "DocumentId", "00000000153");
		assertEquals("000000016", shipment.get("Status"));
		assertEquals("000000001", shipment.get("AdvncedStatus"));
		assertEquals("80", s.store().table("statuses").get(0).get("BattaryLevel"));
	}

	@Test
	public void scannerRegistersATransitBarcode() {
		String[] args = {"TR000000001", "SHIPMENTS_MINI_STACK_BARCODE", "0x9A1F00C2B3D4E5F60718293A4B5C0099",
				"0x9F3A5C7E1B2D4F60718293A4B5C6D7E8", "0xB7A1D2C3E4F50617283940AABBCCDD01"};
		// The first of the three references is stored as the barcode's ShipmentsId.
		assertEquals(0, api.Api_1C_QueryScanner(args[0], args[1], args[2], args[3], args[4]).getErrorCODE());
		assertEquals("0x9A1F00C2B3D4E5F60718293A4B5C0099", s.store().first("barcodes", "BarCode", "TR000000001").get("ShipmentsId"));
	}

	@Test
	public void wrongPasswordGivesTheServersError() {
		api.SettingV3(cfg("URL_1C"), cfg("USER_1C"), "wrong", api1c.ModeRequest.XML);
		results r = api.Api_1C_Query("VERSION_APPLICATION", "0", "", "");
		// api1c reports the rejection inside the result, as the server's 401 code and message with
		// no tables, and does not throw.
		assertEquals(401, r.getErrorCODE());
		assertEquals("Невірний підпис запиту: перевірте користувача та пароль 1С", r.getErrorNAME());
		assertEquals(0, r.getResult_table().size());
	}
}
