// Stands in for the servers the app reaches, all on 127.0.0.1: the host of the encrypted configuration (CONFIG_URL),
// the photo upload script (URL_UPLOAD_FOTO) and the S3 object store (URL_S3) here; the 1C HTTP publication (OneC),
// the post-station API (PostStationApi) and the SNTP time server (Sntp) in their own files.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {

	/** The key the app decrypts its configuration with (ReadingConfigFromServer). */
	public static final String CONFIG_KEY = "YOUR_CONFIG_KEY";

	private final Store store;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Sntp sntp;
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>(), objects = new ConcurrentHashMap<>();
	private volatile boolean plainConfig;

	private StandInServer(int httpPort, int ntpPort, File data) throws IOException {
		store = Store.load(data);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
		http.createContext("/config", ex -> send(ex, 200, (plainConfig ? config() : encrypt(CONFIG_KEY, config())) + "\n", "text/plain"));
		http.createContext("/upload", this::upload);
		http.createContext("/s3/", this::s3);
		http.createContext("/1c", new OneC(store));
		http.createContext("/poststation/", new PostStationApi(store));
		http.setExecutor(pool);
		http.start();
		sntp = new Sntp(ntpPort);
	}

	/** Ports 0 = any free port. */
	public static StandInServer start(int httpPort, int ntpPort, File data) throws IOException {
		return new StandInServer(httpPort, ntpPort, data);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public String configUrl() {
		return baseUrl() + "/config";
	}

	public String ntpHost() {
		return "127.0.0.1:" + sntp.socket.getLocalPort();
	}

	public Store store() {
		return store;
	}

	/** Photos received on /upload, by file name. */
	public Map<String, byte[]> uploads() {
		return uploads;
	}

	/** The S3 objects, by "bucket/key". */
	public Map<String, byte[]> objects() {
		return objects;
	}

	/** The SNTP clock runs this far from the real one. */
	public void setClockOffsetMillis(long ms) {
		sntp.clockOffsetMillis = ms;
	}

	/** Serve the configuration unencrypted (a misconfigured server), to see the app refuse it. */
	public void setPlainConfig(boolean plain) {
		plainConfig = plain;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		sntp.socket.close();
	}

	/** The decrypted configuration: the addresses of this server and the settings of the data file. */
	public String config() {
		JsonObject c = new JsonObject();
		c.addProperty("URL_1C", baseUrl() + "/1c");
		c.addProperty("USER_1C", store.setting("USER_1C"));
		c.addProperty("PASSWORD_1C", store.setting("PASSWORD_1C"));
		c.addProperty("URL_S3", baseUrl() + "/s3");
		c.addProperty("URL_POSTSTATION", baseUrl() + "/poststation");
		for (String k : new String[] {"SLEEP", "STEP", "REFRESHPICKUP"}) c.addProperty(k, store.setting(k));
		return c.toString();
	}

	/** Base64 of AES/ECB/PKCS5Padding under MD5(key), as co.cyvelor.Crypto decrypts it. */
	static String encrypt(String key, String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** multipart/form-data with one file part, as SaveJpgFileToServer sends it. */
	private void upload(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		Matcher b = Pattern.compile("boundary=(\\S+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
		int head = b.find() ? indexOf(body, ("--" + b.group(1) + "\r\n").getBytes(), 0) : -1;
		int data = head < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(), head);
		int end = data < 0 ? -1 : indexOf(body, ("\r\n--" + b.group(1)).getBytes(), data + 4);
		Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(data < 0 ? "" : new String(body, head, data - head, StandardCharsets.UTF_8));
		if (end < 0 || !name.find()) {
			send(ex, 400, "Bad multipart request", "text/plain");
			return;
		}
		byte[] file = new byte[end - data - 4];
		System.arraycopy(body, data + 4, file, 0, file.length);
		uploads.put(name.group(1), file);
		send(ex, 200, "OK", "text/plain");
	}

	/** PUT stores an object, GET returns it. */
	private void s3(HttpExchange ex) throws IOException {
		String key = ex.getRequestURI().getPath().substring("/s3/".length());
		byte[] body = ex.getRequestBody().readAllBytes();
		// Any PUT is stored without checking a signature, whereas S3 refuses an unsigned PUT
		// unless the bucket's policy allows anonymous writes.
		if (ex.getRequestMethod().equals("PUT")) {
			objects.put(key, body);
			// The reply is an empty 200 with no ETag header, unlike S3, which returns the stored
			// object's ETag.
			send(ex, 200, new byte[0], "text/plain");
		} else if (ex.getRequestMethod().equals("GET") && objects.containsKey(key)) {
			send(ex, 200, objects.get(key), "application/octet-stream");
		} else {
			// HEAD, DELETE and missing keys all get a plain-text 404 here; S3 answers HEAD and
			// DELETE, and sends its errors as XML.
			send(ex, 404, "NoSuchKey", "text/plain");
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		for (int i = from; i <= a.length - b.length; i++) {
			int j = 0;
			while (j < b.length && a[i + j] == b[j]) j++;
			if (j == b.length) return i;
		}
		return -1;
	}

	static void send(HttpExchange ex, int code, String body, String type) throws IOException {
		send(ex, code, body.getBytes(StandardCharsets.UTF_8), type.contains("charset") ? type : type + "; charset=UTF-8");
	}

	static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** java standin.StandInServer httpPort ntpPort data.json */
	public static void main(String[] args) throws Exception {
		StandInServer s = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), new File(args[2]));
		System.out.println("Stand-in server: " + s.baseUrl());
		System.out.println("CONFIG_URL: " + s.configUrl());
		System.out.println("NTP_HOST: " + s.ntpHost());
		System.out.println("Configuration: " + s.config());
		Thread.currentThread().join();
	}
}
