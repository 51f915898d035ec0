// Stands in for the 1C HTTP publication (URL_1C): api1c's XML on /1C_Query.php, /1C_Document.php (V2) and
// /get.php, /put.php (V3), apij1c's JSON on /get.php, /put.php, and api1c_2's JSON envelope on URL_1C itself.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

class OneC implements HttpHandler {

	private final Store store;
	private final Map<String, AppFunctions.Handler> functions = new HashMap<>();

	OneC(Store store) {
		this.store = store;
		AppFunctions.register(functions);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/1c".length());
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		boolean get = path.equals("/get.php") || path.equals("/1C_Query.php");
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (path.isEmpty() || path.equals("/")) {
			StandInServer.send(ex, 200, envelope(body), "application/json");
		} else if (!get && !path.equals("/put.php") && !path.equals("/1C_Document.php")) {
			StandInServer.send(ex, 404, "Not found", "text/plain");
		} else if (type != null && !type.matches("[\\w.+-]+/[\\w.+-]+\\s*(;.*)?")) {
			StandInServer.send(ex, 415, "Unsupported media type: " + type, "text/plain");
		} else if (body.trim().startsWith("<")) {
			StandInServer.send(ex, 200, xml(body, get, path.endsWith(".php") && path.startsWith("/1C_") ? "2" : "3"), "text/xml; charset=UTF-8");
		} else {
			StandInServer.send(ex, 200, json(body, get), "application/json");
		}
	}

	/** Runs a function after checking the sign the client computed from its user and password. */
	private List<Map<String, String>> run(Call c, String sign, String signed) throws Fault {
		if (!md5(store.setting("USER_1C") + store.setting("PASSWORD_1C") + signed).equals(sign))
			throw new Fault(401, "Невірний підпис запиту: перевірте користувача та пароль 1С");
		AppFunctions.Handler h = functions.get(c.function);
		if (h == null) throw new Fault(404, "Невідома функція 1С: " + c.function);
		try {
			return h.call(store, c);
		} catch (RuntimeException e) {
			throw new Fault(500, "Помилка функції " + c.function + ": " + e);
		}
	}

	/** api1c: the answer one tag a line, as its line parser reads it. */
	private String xml(String body, boolean query, String version) {
		Call c = new Call();
		c.function = raw(body, "function");
		String signed;
		if (query) {
			c.kind = "query";
			c.start = raw(body, "start");
			c.where = raw(body, "where");
			c.order = raw(body, "order");
			signed = c.function + c.where + c.order;
		} else if (!body.contains("<request>")) {
			c.kind = "scanner";
			c.idRefDocument = raw(body, "idRefDocument");
			c.idRefEmploeey = raw(body, "idRefEmploeey");
			c.idRefDevision = raw(body, "idRefDevision");
			c.barCode = raw(body, "BarCode");
			signed = c.function + c.idRefDocument + c.idRefEmploeey + c.idRefDevision + c.barCode;
		} else {
			c.kind = "execute";
			int a = body.indexOf("<request>"), b = body.lastIndexOf("</request>");
			c.request = a < 0 || b < a ? "" : body.substring(a + "<request>".length(), b);
			String rest = b < 0 ? body : body.substring(b);
			c.requestId = raw(rest, "request_id");
			c.wait = raw(rest, "wait");
			signed = c.function + c.request + c.requestId + c.wait;
		}
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<return>\n<api>mcourier</api>\n<apiversion>")
				.append(version).append("</apiversion>\n<result_uuid>").append(UUID.randomUUID()).append("</result_uuid>\n<result_table>\n");
		int code = 0;
		String name = "";
		try {
			if (!wellFormed(body)) throw new Fault(400, "Невірний XML запиту");
			for (Map<String, String> row : run(c, raw(body.substring(Math.max(0, body.lastIndexOf("<sign>"))), "sign"), signed)) {
				out.append("<items>\n");
				row.forEach((k, v) -> out.append('<').append(k).append('>').append(esc(v)).append("</").append(k).append(">\n"));
				out.append("</items>\n");
			}
		} catch (Fault f) {
			code = f.code;
			name = esc(f.getMessage());
		}
		return out.append("</result_table>\n<errors>\n<code>").append(String.format("%03d", code)).append("</code>\n<name>")
				.append(name).append("</name>\n</errors>\n</return>\n").toString();
	}

	/** apij1c: {"errors":{"code","name"},"result_table": array (get) or the first row (put)}. */
	private String json(String body, boolean get) {
		JsonObject req = JsonParser.parseString(body).getAsJsonObject(), out = new JsonObject(), errors = new JsonObject();
		Call c = new Call();
		c.function = str(req, "function");
		String signed;
		if (get) {
			c.kind = "get";
			c.where = str(req, "where");
			c.order = str(req, "order");
			signed = c.function + c.where + c.order;
		} else {
			c.kind = "put";
			c.request = String.valueOf(req.get("request"));
			c.requestId = str(req, "request_id");
			c.wait = str(req, "wait");
			signed = c.function + c.request + c.requestId + c.wait;
		}
		try {
			JsonArray rows = table(run(c, str(req, "sign"), signed));
			out.add("result_table", get ? rows : rows.size() > 0 ? rows.get(0) : new JsonObject());
			errors.addProperty("code", 0);
			errors.addProperty("name", "");
		} catch (Fault f) {
			out.add("result_table", new JsonArray());
			errors.addProperty("code", f.code);
			errors.addProperty("name", f.getMessage());
		}
		out.add("errors", errors);
		return out.toString();
	}

	/** api1c_2: {"successful":true,"executed":{"result":{"Items":[…]}}} or {"successful":false,"detail":{"name"}}. */
	private String envelope(String body) {
		JsonObject all = JsonParser.parseString(body).getAsJsonObject(), request = all.getAsJsonObject("request"), out = new JsonObject();
		Call c = new Call();
		c.kind = "exec";
		c.function = str(request, "function");
		c.request = str(request, "parameters");
		try {
			JsonObject result = new JsonObject(), executed = new JsonObject();
			result.add("Items", table(run(c, str(all, "sign"), request.toString())));
			executed.add("result", result);
			out.addProperty("successful", true);
			out.add("executed", executed);
		} catch (Fault f) {
			JsonObject detail = new JsonObject();
			detail.addProperty("code", f.code);
			detail.addProperty("name", f.getMessage());
			out.addProperty("successful", false);
			out.add("detail", detail);
		}
		return out.toString();
	}

	private static JsonArray table(List<Map<String, String>> rows) {
		JsonArray a = new JsonArray();
		for (Map<String, String> row : rows) {
			JsonObject o = new JsonObject();
			row.forEach(o::addProperty);
			a.add(o);
		}
		return a;
	}

	/** A JSON member as the client's string concatenation saw it (null as "null"). */
	private static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? "null" : e.getAsString();
	}

	/** The text between the first <name> and the next </name>, entities decoded as an XML reader does. */
	private static String raw(String xml, String name) {
		int a = xml.indexOf("<" + name + ">"), b = a < 0 ? -1 : xml.indexOf("</" + name + ">", a);
		return b < 0 ? "" : xml.substring(a + name.length() + 2, b).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}

	/** Whether the request is well-formed XML, as the publication's XML reader needs it. */
	private static boolean wellFormed(String xml) {
		try {
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** A value on one line with the entities api1c decodes. */
	private static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;")
				.replace('\r', ' ').replace('\n', ' ');
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes())) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
