// Stand-in for the backend's designated-driver services: driver search and details, driver comments, slot prices and the fee.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * A designated driver is a user of type "2" with a row of "drivers" (mobile, sex "1"/"0", driver_age, driver_star,
 * photo_url_1, id_card_area, languages, extra_10km_price); the position is the user's, the work status that of
 * "driver_status"; the slot prices are the rows of "driver_prices" (mobile, start_time, end_time "HH:mm", start_price).
 * A slot's start price covers the first 10 km; each further 10 km begun costs the driver's extra_10km_price.
 */
public class DriverOps {
	static final double KM_INCLUDED = 10;

	public static void register(Map<String, Op> ops, Store s) {
		// {"total":n,"rows":[...]}: the drivers within CarOps.RADIUS of (arg0 lng, arg1 lat), nearest first, page arg2 of arg3 rows
		ops.put("searchDriver", a -> {
			double lng, lat;
			try {
				lng = Double.parseDouble(a[0]);
				lat = Double.parseDouble(a[1]);
			} catch (Exception e) {
				return new JSONObject().put("total", 0).put("rows", new JSONArray()).toString();
			}
			List<JSONObject> near = new ArrayList<>();
			for (JSONObject u : s.findAll("users", "type", "2")) {
				if (s.find("drivers", "mobile", u.getString("mobile")) != null
						&& CarOps.distance(lat, lng, u.getDouble("latitude"), u.getDouble("longitude")) <= CarOps.RADIUS) {
					near.add(u);
				}
			}
			near.sort(Comparator.comparingDouble(u -> CarOps.distance(lat, lng, u.optDouble("latitude"), u.optDouble("longitude"))));
			JSONArray rows = new JSONArray();
			for (JSONObject u : CarOps.page(near, a[2], a[3])) {
				JSONObject d = s.find("drivers", "mobile", u.getString("mobile"));
				rows.put(new JSONObject().put("ORGUID", u.getString("orgUID")).put("mobile", u.getString("mobile"))
						.put("longitude", u.getString("longitude")).put("latitude", u.getString("latitude"))
						.put("work_status", workStatus(s, u)).put("driver_age", d.optString("driver_age"))
						.put("username", u.optString("name")).put("id_card_area", d.optString("id_card_area"))
						.put("city", u.optString("city")).put("photo_url_1", d.optString("photo_url_1"))
						.put("start_price", String.valueOf(cheapest(s, u.getString("mobile")).getDouble("start_price")))
						.put("driver_star", d.optString("driver_star")).put("sex", d.optString("sex")));
			}
			return new JSONObject().put("total", near.size()).put("rows", rows).toString();
		});
		// arg0 mobile: the driver's person, profile, position and cheapest slot
		ops.put("getDriverDetail", a -> {
			JSONObject u = s.find("users", "mobile", a[0]), d = s.find("drivers", "mobile", a[0]);
			if (u == null || d == null) {
				throw new IllegalArgumentException("no driver " + a[0]);
			}
			JSONObject p = cheapest(s, a[0]);
			return new JSONObject()
					.put("orgPerson", new JSONObject().put("orgUID", u.getString("orgUID")).put("name", u.optString("name")).put("mobile", a[0]))
					.put("driver", new JSONObject().put("id", d.getInt("id")).put("photo_url_1", d.optString("photo_url_1"))
							.put("driver_star", d.optString("driver_star")).put("driver_age", d.optString("driver_age"))
							.put("language_type", d.optString("language_type")).put("foreign_language", d.optString("foreign_language"))
							.put("work_status", workStatus(s, u)).put("sex", d.optString("sex")))
					.put("position", new JSONObject().put("latitude", u.getDouble("latitude")).put("longitude", u.getDouble("longitude")))
					.put("driverPrice", new JSONObject().put("start_price", p.getDouble("start_price"))
							.put("start_time", p.getString("start_time")).put("end_time", p.getString("end_time"))
							.put("description", "起步价含" + (int) KM_INCLUDED + "公里，超出后每10公里加收" + d.getInt("extra_10km_price") + "元"))
					.toString();
		});
		// UserRate: the comments addressed to driver arg0, page arg1 of arg2, with the counts of all
		ops.put("searchDriverComment", a -> CarOps.comments(s, s.findAll("comments", "to_mobile", a[0]), a[1], a[2]));
		// settingService: [{"id":n,"start_price":"<text>","start_time":"HH:mm","end_time":"HH:mm"},...] of driver arg0
		ops.put("searchDriverPrice", a -> {
			JSONArray r = new JSONArray();
			for (JSONObject p : s.findAll("driver_prices", "mobile", a[0])) {
				r.put(new JSONObject().put("id", p.getInt("id")).put("start_price", p.getString("start_price"))
						.put("start_time", p.getString("start_time")).put("end_time", p.getString("end_time")));
			}
			return r.toString();
		});
		// {"total":"<amount>"}: driver arg0, arg1 km, start arg2 "Y-M-D H:m", extra fee arg3
		ops.put("calculateDriverFee", a -> {
			JSONObject d = s.find("drivers", "mobile", a[0]);
			String[] hm = a[2].trim().split(" ")[1].split(":");
			int t = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
			JSONObject slot = null;
			for (JSONObject p : s.findAll("driver_prices", "mobile", a[0])) {
				int from = minutes(p.getString("start_time")), to = minutes(p.getString("end_time"));
				if (from <= t && t < (to == 0 ? 24 * 60 : to)) {
					slot = p;
				}
			}
			if (d == null || slot == null) {
				throw new IllegalArgumentException("no price of " + a[0] + " at " + a[2]);
			}
			double total = slot.getDouble("start_price") + Math.ceil(Math.max(0, Double.parseDouble(a[1]) - KM_INCLUDED) / 10)
					* d.getDouble("extra_10km_price") + Double.parseDouble(a[3]);
			return new JSONObject().put("total", String.format("%.2f", total)).toString();
		});
	}

	/** "0" busy, "1" free, from the driver's status row. */
	private static String workStatus(Store s, JSONObject user) throws Exception {
		JSONObject st = UserOps.driverStatus(s, user.getString("mobile"));
		return st == null ? "1" : st.optString("work_status");
	}

	/** The driver's slot with the lowest start price (price 0 when the driver has set none). */
	private static JSONObject cheapest(Store s, String mobile) throws Exception {
		JSONObject best = null;
		for (JSONObject p : s.findAll("driver_prices", "mobile", mobile)) {
			if (best == null || p.optDouble("start_price") < best.optDouble("start_price")) {
				best = p;
			}
		}
		return best != null ? best : new JSONObject().put("start_price", 0).put("start_time", "").put("end_time", "");
	}

	private static int minutes(String hhmm) {
		String[] p = hhmm.split(":");
		return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
	}
}
