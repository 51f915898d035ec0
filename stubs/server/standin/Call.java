// Part of the stand-in for the 1C HTTP publication: one request to a 1C function, as the publication parsed it.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * kind: "query", "execute", "scanner" (api1c Api_1C_Query / Api_1C_Execute / Api_1C_QueryScanner),
 * "get", "put" (apij1c execGET / execPUT), "exec" (api1c_2, execGET and execPUT alike).
 * request: the raw XML of api1c's request, the JSON text of apij1c's request or of api1c_2's parameters.
 */
public class Call {
	public String function = "", kind = "", where = "", order = "", start = "", request = "", requestId = "", wait = "";
	public String barCode = "", idRefDocument = "", idRefEmploeey = "", idRefDevision = "";

	private static final Pattern PAIR = Pattern.compile("(\\w+)\\s*=\\s*'([^']*)'");

	/** The Field='value' pairs of the where clause (joined with AND). */
	public Map<String, String> whereMap() {
		Map<String, String> m = new LinkedHashMap<>();
		Matcher x = PAIR.matcher(where);
		while (x.find()) m.put(x.group(1), x.group(2));
		return m;
	}

	/** The text of the first &lt;name&gt;…&lt;/name&gt; in the XML request, "" when absent. */
	public String item(String name) {
		List<String> all = tags(request, name);
		return all.isEmpty() ? "" : all.get(0);
	}

	/** The request (apij1c) or the parameters (api1c_2) as a JSON object. */
	public JsonObject json() {
		return JsonParser.parseString(request).getAsJsonObject();
	}

	/** The contents of every &lt;name&gt;…&lt;/name&gt; in xml (a self-closed &lt;name/&gt; gives ""), entities decoded. */
	public static List<String> tags(String xml, String name) {
		List<String> out = new ArrayList<>();
		String open = "<" + name + ">", close = "</" + name + ">";
		for (int i = 0; i < xml.length(); ) {
			int a = xml.indexOf(open, i), e = xml.indexOf("<" + name + "/>", i);
			if (e >= 0 && (a < 0 || e < a)) { out.add(""); i = e + name.length() + 3; continue; }
			if (a < 0) break;
			int b = xml.indexOf(close, a);
			if (b < 0) break;
			out.add(xml.substring(a + open.length(), b).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
					.replace("&apos;", "'").replace("&amp;", "&"));
			i = b + close.length();
		}
		return out;
	}
}
