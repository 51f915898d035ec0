// Stands in for the 1C information base behind the HTTP publication (and the post-station's own data):
// the tables the stand-in server loads from its data file and changes as requests arrive.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Settings (the data file's top-level strings) and tables of rows; a row is a LinkedHashMap of strings. */
public class Store {

	private final Map<String, String> settings = new LinkedHashMap<>();
	private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();

	static Store load(File data) throws IOException {
		Store s = new Store();
		JsonObject root = JsonParser.parseString(Files.readString(data.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : root.entrySet()) {
			if (e.getValue().isJsonPrimitive()) s.settings.put(e.getKey(), e.getValue().getAsString());
		}
		for (Map.Entry<String, JsonElement> t : root.getAsJsonObject("tables").entrySet()) {
			List<Map<String, String>> rows = s.table(t.getKey());
			for (JsonElement r : t.getValue().getAsJsonArray()) {
				Map<String, String> row = new LinkedHashMap<>();
				for (Map.Entry<String, JsonElement> f : r.getAsJsonObject().entrySet()) row.put(f.getKey(), f.getValue().getAsString());
				rows.add(row);
			}
		}
		return s;
	}

	public String setting(String name) {
		return settings.get(name);
	}

	/** The live table (created empty when missing). */
	public synchronized List<Map<String, String>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** Rows whose fields equal (ignoring case) every given value; the rows themselves, so update() changes the table. */
	public synchronized List<Map<String, String>> find(String table, Map<String, String> where) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> row : table(table)) {
			boolean ok = true;
			for (Map.Entry<String, String> w : where.entrySet()) ok &= w.getValue().equalsIgnoreCase(row.getOrDefault(w.getKey(), ""));
			if (ok) out.add(row);
		}
		return out;
	}

	/** find(table, "Field1", "value1", "Field2", "value2", ...) */
	public List<Map<String, String>> find(String table, String... fieldValue) {
		return find(table, row(fieldValue));
	}

	/** The first matching row, or null. */
	public Map<String, String> first(String table, String... fieldValue) {
		List<Map<String, String>> rows = find(table, fieldValue);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Sets the given fields of a row: update(row, "Status", "1", ...). */
	public synchronized Map<String, String> update(Map<String, String> row, String... fieldValue) {
		row.putAll(row(fieldValue));
		return row;
	}

	/** Appends a new row to a table. */
	public synchronized Map<String, String> add(String table, String... fieldValue) {
		Map<String, String> row = row(fieldValue);
		table(table).add(row);
		return row;
	}

	/** A new row from field/value pairs. */
	public static Map<String, String> row(String... fieldValue) {
		Map<String, String> row = new LinkedHashMap<>();
		for (int i = 0; i + 1 < fieldValue.length; i += 2) row.put(fieldValue[i], fieldValue[i + 1]);
		return row;
	}

	/** Copies of the rows without the given (bookkeeping) fields, for answers the app maps onto its classes. */
	public static List<Map<String, String>> without(List<Map<String, String>> rows, String... fields) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : rows) {
			Map<String, String> c = new LinkedHashMap<>(r);
			for (String f : fields) c.remove(f);
			out.add(c);
		}
		return out;
	}
}
