// Stand-in for the backend's car hire services: car search and details, comments, contacts, car prices and the rental fee.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * Rental cars are the seed's "cars" rows (owner ORGUID, position, level "0".."3" or "" (from the brand data),
 * seats, star, prices); a comment is a row of "comments" (from_mobile, to_mobile, car_id, point "0"/"1"/"2");
 * a saved contact a row of "contacts", a called one of "called_contacts" (mobile = the user's, ORGUID = the
 * contact's, car_id, biz_type = the contact's user type).
 */
public class CarOps {
	/** Cars farther than this from the searched point are not found. */
	static final double RADIUS = 50000;
	static final String[] ROW = { "ORGUID", "mobile", "longitude", "latitude", "work_status", "seat_number", "car_drand",
			"car_model", "car_star", "photo_url_1", "car_id", "per_day_price", "car_level", "car_price", "monday_price",
			"tuesday_price", "wednesday_price", "thursday_price", "friday_price", "saturday_price", "sunday_price", "deposit" };
	static final String[] PRICES = { "per_day_price", "per_hours_price", "per_km_price", "start_price", "poundage", "premium",
			"deposit", "monday_price", "tuesday_price", "wednesday_price", "thursday_price", "friday_price", "saturday_price",
			"sunday_price" };

	public static void register(Map<String, Op> ops, Store s) {
		// {"total":n,"rows":[...]}: the cars within RADIUS of (arg0 lng, arg1 lat), nearest first, page arg2 of arg3 rows
		ops.put("searchCar", a -> {
			List<JSONObject> near = new ArrayList<>();
			double lng, lat;
			try {
				lng = Double.parseDouble(a[0]);
				lat = Double.parseDouble(a[1]);
			} catch (Exception e) {
				return new JSONObject().put("total", 0).put("rows", new JSONArray()).toString();
			}
			for (JSONObject c : s.table("cars")) {
				if (distance(lat, lng, c.getDouble("latitude"), c.getDouble("longitude")) <= RADIUS) {
					near.add(c);
				}
			}
			near.sort(Comparator.comparingDouble(c -> distance(lat, lng, c.optDouble("latitude"), c.optDouble("longitude"))));
			JSONArray rows = new JSONArray();
			for (JSONObject c : page(near, a[2], a[3])) {
				JSONObject r = new JSONObject();
				for (String k : ROW) {
					r.put(k, k.equals("car_id") ? c.optString("id") : k.equals("mobile") ? owner(s, c).optString("mobile") : c.optString(k));
				}
				rows.put(r);
			}
			return new JSONObject().put("total", near.size()).put("rows", rows).toString();
		});
		ops.put("getCarDetail", a -> {
			JSONObject c = car(s, a[0]), o = owner(s, c), car = new JSONObject(), price = new JSONObject();
			for (String k : new String[] { "photo_url_1", "car_drand", "car_model", "address", "stores_name", "seat_number",
					"manufacture_date", "car_number", "car_level", "ORGUID", "work_status", "car_star" }) {
				car.put(k, c.optString(k));
			}
			for (String k : PRICES) {
				price.put(k, c.optString(k));
			}
			return new JSONObject().put("orgPerson", new JSONObject().put("orgUID", o.optString("orgUID"))
					.put("name", o.optString("name")).put("mobile", o.optString("mobile")))
					.put("car", car.put("id", c.getInt("id"))).put("carPrice", price.put("per_day_price", c.getDouble("per_day_price")))
					.put("position", new JSONObject().put("latitude", c.getDouble("latitude")).put("longitude", c.getDouble("longitude")))
					.toString();
		});
		// settingService: the car's prices (arg0 car id)
		ops.put("searchCarPrice", a -> {
			JSONObject c = car(s, a[0]), r = new JSONObject();
			for (String k : PRICES) {
				r.put(k, c.optString(k));
			}
			return r.put("id", c.getInt("id")).put("car_id", c.getInt("id")).toString();
		});
		// {"total":"<amount>"}: arg2 days × today's price + arg3 hours × hourly price + arg4 extra fee, of car arg1
		ops.put("calculateCarFee", a -> {
			JSONObject c = car(s, a[1]);
			String day = new String[] { "sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday" }[
					Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
			double total = Double.parseDouble(a[2]) * c.getDouble(day + "_price")
					+ Double.parseDouble(a[3]) * c.getDouble("per_hours_price") + Double.parseDouble(a[4]);
			return new JSONObject().put("total", String.format(Locale.ROOT, "%.2f", total)).toString();
		});
		// {"list":[...],"comment_low":n,"comment_medium":n,"comment_high":n}: comments on car arg0, page arg1 of arg2
		ops.put("searchCarComment", a -> comments(s, s.findAll("comments", "car_id", a[0]), a[1], a[2]));
		// {"code":"2"} saved; {"code":"4"} no author, no text, a point other than 0/1/2, or neither user nor car known
		ops.put("addDriverCarComment", a -> {
			boolean ok = a[0] != null && !a[0].isEmpty() && a[4] != null && !a[4].trim().isEmpty() && a[3] != null
					&& a[3].matches("[012]") && (s.find("users", "mobile", a[1]) != null || s.find("cars", "id", a[2]) != null);
			if (ok) {
				s.insert("comments", new JSONObject().put("from_mobile", a[0]).put("to_mobile", a[1]).put("car_id", a[2] == null ? "" : a[2])
						.put("point", a[3]).put("content", a[4]).put("terminal", a[5]).put("create_datetime", now()));
			}
			return new JSONObject().put("code", ok ? "2" : "4").toString();
		});
		// "1" saved, "2" bad arguments (no user, unknown contact), "4" already saved
		ops.put("addContact", a -> addContact(s, "contacts", a));
		// "1" recorded (once per user, contact and car), "2" bad arguments
		ops.put("addCalledContact", a -> {
			String r = addContact(s, "called_contacts", a);
			return r.equals("4") ? "1" : r;
		});
	}

	/** The rows of a page ("1" first) of the given size. */
	static <T> List<T> page(List<T> rows, String pageNum, String size) {
		int n = Integer.parseInt(size), from = Math.min(rows.size(), (Integer.parseInt(pageNum) - 1) * n);
		return rows.subList(from, Math.min(rows.size(), from + n));
	}

	/** The reply of searchCarComment (and of any comment list of the same shape). */
	public static String comments(Store s, List<JSONObject> all, String pageNum, String size) throws Exception {
		int[] counts = new int[3];
		JSONArray list = new JSONArray();
		for (JSONObject c : all) {
			counts[Integer.parseInt(c.getString("point"))]++;
		}
		for (JSONObject c : page(all, pageNum, size)) {
			JSONObject u = s.find("users", "mobile", c.optString("from_mobile"));
			list.put(new JSONObject().put("comm_name", u == null ? c.optString("from_mobile") : u.optString("name"))
					.put("create_datetime", c.optString("create_datetime")).put("comm_point", c.optString("point"))
					.put("comm_content", c.optString("content")));
		}
		return new JSONObject().put("list", list).put("comment_low", String.valueOf(counts[0]))
				.put("comment_medium", String.valueOf(counts[1])).put("comment_high", String.valueOf(counts[2])).toString();
	}

	private static String addContact(Store s, String table, String[] a) throws Exception {
		JSONObject contact = s.find("users", "orgUID", a[1]);
		if (a[0] == null || s.find("users", "mobile", a[0]) == null || contact == null) {
			return "2";
		}
		String carId = a[2] == null ? "" : a[2];
		for (JSONObject r : s.findAll(table, "mobile", a[0])) {
			if (r.optString("ORGUID").equals(a[1]) && r.optString("car_id").equals(carId)) {
				return "4";
			}
		}
		s.insert(table, new JSONObject().put("mobile", a[0]).put("ORGUID", a[1]).put("car_id", carId)
				.put("biz_type", contact.optString("type")).put("create_datetime", now()));
		return "1";
	}

	private static JSONObject car(Store s, String id) {
		JSONObject c = s.find("cars", "id", id);
		if (c == null) {
			throw new IllegalArgumentException("no car " + id);
		}
		return c;
	}

	private static JSONObject owner(Store s, JSONObject car) {
		JSONObject o = s.find("users", "orgUID", car.optString("ORGUID"));
		return o == null ? new JSONObject() : o;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Metres between two points (haversine). */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
