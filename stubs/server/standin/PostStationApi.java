// Stands in for the post-station (parcel locker) REST API that com.quararex.db.PostStation calls (URL_POSTSTATION).
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

/** Tables: tokens (user, token, pass = the SMS code), cells (BranchIDRef, Cell, Size, ShipmentIDRref, OrderID, TransID), transactions. */
class PostStationApi implements HttpHandler {

	private final Store store;
	private final SecureRandom random = new SecureRandom();

	PostStationApi(Store store) {
		this.store = store;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String auth = "Basic " + Base64.getEncoder().encodeToString((store.setting("POSTSTATION_LOGIN") + ":"
				+ store.setting("POSTSTATION_PASSWORD")).getBytes(StandardCharsets.UTF_8));
		if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
			StandInServer.send(ex, 401, "Unauthorized", "text/plain");
			return;
		}
		String[] path = ex.getRequestURI().getPath().substring("/poststation/".length()).split("/");
		String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JsonObject in = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject(), result = new JsonObject();
		String info = "ok";
		switch (path[0]) {
			case "getTokenMK": {
				String token = UUID.randomUUID().toString(), pass = String.format("%04d", random.nextInt(10000));
				store.add("tokens", "user", path.length > 1 ? path[1] : "", "token", token, "pass", pass);
				System.out.println("poststation: SMS-код для " + (path.length > 1 ? path[1] : "") + ": " + pass);
				result.addProperty("token", token);
				result.addProperty("time_valid", 300);
				break;
			}
			case "verifyToken":
				if (store.first("tokens", "token", s(in, "token"), "pass", s(in, "pass")) == null) info = "Невірний код підтвердження";
				break;
			case "courierInsert": {
				String size = s(in, "CellSize");
				Map<String, String> cell = size.isEmpty() ? store.first("cells", "BranchIDRef", s(in, "BranchIDRef"), "ShipmentIDRref", "", "TransID", "")
						: store.first("cells", "BranchIDRef", s(in, "BranchIDRef"), "Size", size, "ShipmentIDRref", "", "TransID", "");
				begin(result, in, cell, "insert", "Немає вільної комірки " + size);
				break;
			}
			case "courierRemove":
				begin(result, in, store.first("cells", "BranchIDRef", s(in, "BranchIDRef"), "ShipmentIDRref", s(in, "ShipmentIDRref"), "TransID", ""),
						"remove", "Відправлення не знайдено в поштоматі");
				break;
			case "courierInsertConfirm":
			case "courierRemoveConfirm": {
				Map<String, String> t = store.first("transactions", "transID", s(in, "transID"), "ShipmentIDRref", s(in, "ShipmentIDRref"),
						"op", path[0].equals("courierInsertConfirm") ? "insert" : "remove", "done", "");
				if (t == null) {
					error(result, "Транзакцію не знайдено");
				} else {
					Map<String, String> cell = store.first("cells", "BranchIDRef", t.get("BranchIDRef"), "Cell", t.get("Cell"));
					boolean insert = t.get("op").equals("insert");
					store.update(cell, "ShipmentIDRref", insert ? t.get("ShipmentIDRref") : "", "OrderID", insert ? t.get("OrderID") : "", "TransID", "");
					store.update(t, "done", "1");
					error(result, "");
				}
				break;
			}
			default:
				StandInServer.send(ex, 404, "Not found", "text/plain");
				return;
		}
		JsonObject out = new JsonObject();
		out.addProperty("result_info", info);
		out.addProperty("result_code", info.equals("ok") ? "0" : "1");
		out.add("result", result);
		StandInServer.send(ex, 200, out.toString(), "application/json");
	}

	/** First step of an insert or remove: the cell is held by a new transaction until the confirm call. */
	private void begin(JsonObject result, JsonObject in, Map<String, String> cell, String op, String notFound) {
		if (cell == null) {
			error(result, notFound);
			return;
		}
		String id = UUID.randomUUID().toString();
		store.update(cell, "TransID", id);
		store.add("transactions", "transID", id, "op", op, "BranchIDRef", cell.get("BranchIDRef"), "Cell", cell.get("Cell"),
				"ShipmentIDRref", s(in, "ShipmentIDRref"), "CourierIDRref", s(in, "CourierIDRref"), "OrderID", s(in, "OrderID"), "done", "");
		error(result, "");
		result.addProperty("transID", id);
	}

	private static void error(JsonObject result, String detail) {
		result.addProperty("Error", detail.isEmpty() ? 0 : 1);
		result.addProperty("ErrorDetails", detail);
	}

	private static String s(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
	}
}
