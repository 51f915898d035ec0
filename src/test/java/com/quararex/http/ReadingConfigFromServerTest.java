/*
 * Checks ReadingConfigFromServer against a StandInServer loaded from stubs/server/data.json,
 * started before and stopped after every test so no state carries over. One test expects the
 * fetched text to parse as a JSON object with URL_1C and USER_1C set; the other turns on
 * setPlainConfig and expects the reader to refuse the configuration.
 */
package com.quararex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReadingConfigFromServerTest {

	private StandInServer s;

	@Before
	public void setUp() throws Exception {
		s = StandInServer.start(0, 0, new File("stubs/server/data.json"));
	}

	@After
	public void tearDown() {
		s.stop();
	}

	@Test
	public void readsAndDecryptsTheConfiguration() {
		ReadingConfigFromServer reader = new ReadingConfigFromServer();
		// ReadingFromUrl returns a string, so it is parsed here; isLoading and getErrorCode are
		// read afterwards as the state that call left on the reader.
		JsonObject config = JsonParser.parseString(reader.ReadingFromUrl(s.configUrl())).getAsJsonObject();
		assertTrue(reader.isLoading());
		assertEquals(0, reader.getErrorCode());
		assertEquals(s.baseUrl() + "/1c", config.get("URL_1C").getAsString());
		assertEquals("mcourier", config.get("USER_1C").getAsString());
	}

	@Test
	public void aConfigurationThatDoesNotDecryptIsRefused() {
		s.setPlainConfig(true);
		ReadingConfigFromServer reader = new ReadingConfigFromServer();
		// On refusal the returned text is the message itself rather than JSON, so the caller has
		// to check the flag or the code before parsing.
		assertEquals("Crypt errors", reader.ReadingFromUrl(s.configUrl()));
		assertFalse(reader.isLoading());
		assertEquals(1000, reader.getErrorCode());
	}
}
