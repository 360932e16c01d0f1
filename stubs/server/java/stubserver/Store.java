// Stand-in for the backend's database and SMS gateway: in-memory tables loaded from stubs/server/seed.json.
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/** Seed file: top-level keys holding arrays of objects are tables; "settings" is an object of texts. */
public class Store {
	static Store current;
	private final Map<String, List<JSONObject>> tables = new HashMap<>();
	private final Map<String, String> sms = new HashMap<>();
	private JSONObject settings;

	Store() throws Exception {
		reset();
	}

	/** The running server's store. */
	public static Store get() {
		return current;
	}

	/** Reloads the seed and forgets the SMS sent. */
	public synchronized void reset() throws Exception {
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
		tables.clear();
		sms.clear();
		settings = seed.optJSONObject("settings");
		for (Iterator<?> it = seed.keys(); it.hasNext();) {
			String name = (String) it.next();
			JSONArray rows = seed.optJSONArray(name);
			for (int i = 0; rows != null && i < rows.length(); i++) {
				table(name).add(rows.getJSONObject(i));
			}
		}
	}

	/** The live rows of a table (an empty table when the seed has none). */
	public synchronized List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The first row whose field, as text, equals value; null if none. */
	public synchronized JSONObject find(String table, String field, String value) {
		List<JSONObject> rows = findAll(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public synchronized List<JSONObject> findAll(String table, String field, String value) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject row : table(table)) {
			if (row.has(field) && row.optString(field).equals(value)) {
				found.add(row);
			}
		}
		return found;
	}

	/** Adds the row; one without "id" gets the next numeric id of the table. */
	public synchronized JSONObject insert(String table, JSONObject row) throws JSONException {
		if (!row.has("id")) {
			long max = 0;
			for (JSONObject r : table(table)) {
				max = Math.max(max, r.optLong("id"));
			}
			row.put("id", max + 1);
		}
		table(table).add(row);
		return row;
	}

	/** A text of the seed's "settings", null if absent. */
	public synchronized String setting(String key) {
		return settings == null ? null : settings.optString(key, null);
	}

	/** Stands in for the SMS gateway: logs the message and keeps the last one per mobile. */
	public synchronized void sms(String mobile, String text) {
		System.err.println("SMS to " + mobile + ": " + text);
		sms.put(mobile, text);
	}

	public synchronized String lastSms(String mobile) {
		return sms.get(mobile);
	}

	/** MD5 of the UTF-8 text as 32 upper-case hex digits, as the app's util.MD5 gives it (the seed's password form). */
	public static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032X", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
