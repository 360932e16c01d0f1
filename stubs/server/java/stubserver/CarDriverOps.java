// Stand-in for the backend's car-with-driver (搭车) part: its searches (SearchService), price table (settingService) and fares (ChargeCalculate).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * A car+driver is a user of type "1" with a row of "car_drivers" (one per mobile): the driver, the car, the
 * position, the city it is in and the city it returns to (return_city, "" for none), and its prices as number
 * texts. The user row gives ORGUID and name; a driver_status row of the mobile, when there is one, gives the
 * work status ("0" busy, "1" free).
 */
public class CarDriverOps {
	/** Searches around a point find the car+drivers within this many metres. */
	static final double RADIUS = 50000;
	static final String[] ROW = { "ORGUID", "username", "mobile", "longitude", "latitude", "work_status", "driver_age", "city",
			"photo_url_1", "photo_url_2", "car_price", "seat_number", "driver_star", "start_price", "per_km_price", "car_drand",
			"car_model", "car_level" };
	static final String[] PRICES = { "hours_price", "night_price", "per_day_price", "per_km_price", "return_price",
			"start_price", "super_hours_price", "super_km_price" };

	public static void register(Map<String, Op> ops, Store s) {
		// {"total":n,"rows":[...]}: those within RADIUS of (arg0 longitude, arg1 latitude), nearest first, page arg2 of arg3 rows
		ops.put("searchDriverCar", a -> {
			List<JSONObject> found = new ArrayList<>();
			double lon, lat;
			try {
				lon = Double.parseDouble(a[0]);
				lat = Double.parseDouble(a[1]);
			} catch (Exception e) {
				return rows(s, found, 1, 1).put("total", 0).toString();
			}
			for (JSONObject r : s.table("car_drivers")) {
				if (metres(lat, lon, r) <= RADIUS) {
					found.add(r);
				}
			}
			found.sort(Comparator.comparingDouble(r -> metres(lat, lon, r)));
			return rows(s, found, Integer.parseInt(a[2]), Integer.parseInt(a[3])).put("total", found.size()).toString();
		});
		// {"rows":[...]}: those in city arg0 that return to city arg1, page arg2 of arg3 rows
		ops.put("searchReturnCar", a -> {
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject r : s.table("car_drivers")) {
				if (city(r.optString("city")).equals(city(a[0])) && city(r.optString("return_city")).equals(city(a[1]))) {
					found.add(r);
				}
			}
			return rows(s, found, Integer.parseInt(a[2]), Integer.parseInt(a[3])).toString();
		});
		ops.put("getDriverCarDetail", a -> {
			JSONObject r = carDriver(s, a[0]), u = user(s, r), d = new JSONObject();
			d.put("orgPerson", new JSONObject().put("orgUID", u.optString("orgUID")).put("name", u.optString("name"))
					.put("mobile", r.optString("mobile")));
			d.put("driver", copy(r, new JSONObject().put("id", r.getInt("id")).put("ORGUID", u.optString("orgUID")), "photo_url_1",
					"driver_star", "driver_age", "language_type", "foreign_language").put("work_status", workStatus(s, r)));
			d.put("car", copy(r, new JSONObject().put("photo_url_1", r.optString("car_photo_url")).put("id", r.optString("car_id")),
					"car_drand", "car_model", "seat_number", "manufacture_date", "car_number", "car_level"));
			d.put("position", new JSONObject().put("latitude", num(r, "latitude")).put("longitude", num(r, "longitude")));
			d.put("driverCarPrice", new JSONObject().put("start_price", num(r, "start_price"))
					.put("per_km_price", num(r, "per_km_price")).put("night_price", num(r, "night_price")));
			return d.toString();
		});
		// the eight prices as texts and the record's id; {} for a mobile that is no car+driver
		ops.put("searchDriverCarPrice", a -> {
			JSONObject r = s.find("car_drivers", "mobile", a[0]);
			return r == null ? "{}" : copy(r, new JSONObject(), PRICES).put("id", r.getInt("id")).toString();
		});
		// start price + per-km price x arg1 km + other fee arg2
		ops.put("calculateOnceTimeDriverCarFee", a -> {
			JSONObject r = carDriver(s, a[0]);
			return total(num(r, "start_price") + num(r, "per_km_price") * Double.parseDouble(a[1]) + Double.parseDouble(a[2]));
		});
		// per-day price x arg1 days + hourly price x arg2 hours + other fee arg3
		ops.put("calculateAllDayDriverCarFee", a -> {
			JSONObject r = carDriver(s, a[0]);
			return total(num(r, "per_day_price") * Double.parseDouble(a[1]) + num(r, "hours_price") * Double.parseDouble(a[2])
					+ Double.parseDouble(a[3]));
		});
	}

	static JSONObject carDriver(Store s, String mobile) {
		JSONObject r = s.find("car_drivers", "mobile", mobile);
		if (r == null) {
			throw new IllegalArgumentException("no car+driver " + mobile);
		}
		return r;
	}

	static JSONObject user(Store s, JSONObject r) {
		JSONObject u = s.find("users", "mobile", r.optString("mobile"));
		return u == null ? new JSONObject() : u;
	}

	static String workStatus(Store s, JSONObject r) {
		JSONObject d = s.find("driver_status", "mobile", r.optString("mobile"));
		return d == null ? r.optString("work_status") : d.optString("work_status");
	}

	/** {"rows":[...]} with page p (1-based) of n rows. */
	static JSONObject rows(Store s, List<JSONObject> found, int p, int n) throws Exception {
		JSONArray rows = new JSONArray();
		for (int i = (p - 1) * n; i >= 0 && i < Math.min(p * n, found.size()); i++) {
			JSONObject r = found.get(i), u = user(s, r);
			rows.put(copy(r, new JSONObject(), ROW).put("ORGUID", u.optString("orgUID")).put("username", u.optString("name"))
					.put("work_status", workStatus(s, r)));
		}
		return new JSONObject().put("rows", rows);
	}

	static JSONObject copy(JSONObject from, JSONObject to, String... keys) throws Exception {
		for (String k : keys) {
			to.put(k, from.optString(k));
		}
		return to;
	}

	static double num(JSONObject r, String k) {
		return Double.parseDouble(r.optString(k, "0"));
	}

	static String total(double fee) throws Exception {
		return new JSONObject().put("total", String.format("%.2f", fee)).toString();
	}

	/** "深圳市" and " 深圳" name the same city as "深圳". */
	static String city(String name) {
		return name == null ? "" : name.trim().replaceAll("市$", "");
	}

	/** Great-circle metres from (lat, lon) to the row's position. */
	static double metres(double lat, double lon, JSONObject r) {
		double la = Math.toRadians(num(r, "latitude")), lb = Math.toRadians(lat), dLon = Math.toRadians(num(r, "longitude") - lon);
		double h = Math.pow(Math.sin((la - lb) / 2), 2) + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
