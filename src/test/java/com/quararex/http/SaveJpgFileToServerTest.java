/*
 * Uploads a JPEG through SaveJpgFileToServer to the StandInServer's /upload address and checks
 * that the server stored exactly the file's bytes. The photo lives in a JUnit TemporaryFolder that
 * is removed after the test, and the server is started and stopped around each test.
 */
package com.quararex.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SaveJpgFileToServerTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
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
	public void thePhotoArrivesOnTheServer() throws Exception {
		File photo = new File(dir.getRoot(), "foto_0001.jpg");
		// A blank 16x12 RGB image is enough, since only the raw file bytes are compared.
		ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		SaveJpgFileToServer upload = new SaveJpgFileToServer(dir.getRoot().getPath(), "foto_0001.jpg", s.baseUrl() + "/upload");
		upload.send();
		assertTrue(upload.isLoaningCompleate());
		// The server keeps uploads keyed by the received file name, so the lookup uses the same
		// name passed to the uploader.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), s.uploads().get("foto_0001.jpg"));
	}
}
