// Stand-in for the backend's DevPlanService: applications to join as car+driver, driver, car owner or salesman, and their audit.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * An application is a row of "applications": mobile, biz_type ("1" car+driver, "2" driver, "3" car, "4"
 * salesman), audit_status ("0" submitted, "1" approved, "2" rejected), the audit fields and "data", the
 * fields the app sent. A submission is stored as "0" for the auditor (the seed holds audited ones); one
 * with an "id" updates that application of the same user and type.
 */
public class DevPlanOps {
	public static void register(Map<String, Op> ops, Store s) {
		ops.put("applyJoinDriverCarPlan", a -> apply(s, "1", a));
		ops.put("applyJoinDriverPlan", a -> apply(s, "2", a));
		ops.put("applyJoinCarPlan", a -> apply(s, "3", a));
		ops.put("applyJoinSalesmanPlan", a -> apply(s, "4", a));
		// all applications of the mobile, oldest first
		ops.put("searchAuditStatus", a -> {
			JSONArray r = new JSONArray();
			for (JSONObject p : s.findAll("applications", "mobile", a[0])) {
				r.put(new JSONObject().put("id", p.getLong("id")).put("orgUID", orgUID(s, a[0]))
						.put("audit_datetime", p.optString("audit_datetime")).put("audit_description", p.optString("audit_description"))
						.put("audit_user_name", p.optString("audit_user_name")).put("audit_status", p.getString("audit_status"))
						.put("biz_type", p.getString("biz_type")));
			}
			return r.toString();
		});
		// the newest application of the type, in the shape each re-submission screen reads; [] if none
		ops.put("searchCarApply", a -> newest(s, a[0], "3", d -> new JSONObject().put("car",
				pick(d, "photo_url_1", "cert_photo_url_1", "cert_photo_url_2", "cert_photo_url_3", "cert_photo_url_4", "car_price",
						"car_drand", "car_model", "manufacture_date").put("seat_number", d.optInt("seat_number")))));
		ops.put("searchDriverCarApply", a -> newest(s, a[0], "1", d -> pick(d, "driver_photo_url_1", "driver_cert_photo_url_1")
				.put("driver", pick(d, "id_card_area", "sex").put("driver_age", d.optInt("driver_age")))
				.put("car", pick(d, "photo_url_1", "cert_photo_url_1", "cert_photo_url_2", "cert_photo_url_3", "cert_photo_url_4",
						"car_drand", "car_model", "car_price", "car_number").put("seat_number", d.optInt("seat_number")))));
		ops.put("searchDriverApply", a -> newest(s, a[0], "2", d -> pick(d, "photo_url_1", "cert_photo_url_1", "cert_photo_url_2",
				"cert_photo_url_3").put("driver", pick(d, "id_card_area", "sex").put("driver_age", d.optInt("driver_age")))));
		ops.put("searchSalesmanApply", a -> newest(s, a[0], "4", d -> pick(d, "photo_url_1", "cert_photo_url_1", "official_name", "address")));
	}

	interface Shape {
		JSONObject of(JSONObject data) throws Exception;
	}

	/** {"code":"2"} stored; {"code":"4"} unknown user, unreadable data, or an id that is no application of this user and type. */
	private static String apply(Store s, String type, String[] a) throws Exception {
		JSONObject data;
		try {
			data = new JSONObject(a[1]);
		} catch (Exception e) {
			data = null;
		}
		if (s.find("users", "mobile", a[0]) == null || data == null) {
			return "{\"code\":\"4\"}";
		}
		JSONObject p;
		if (data.has("id")) {
			p = s.find("applications", "id", data.getString("id"));
			if (p == null || !p.optString("mobile").equals(a[0]) || !p.optString("biz_type").equals(type)) {
				return "{\"code\":\"4\"}";
			}
			data.remove("id");
		} else {
			p = s.insert("applications", new JSONObject().put("mobile", a[0]).put("biz_type", type));
		}
		p.put("audit_status", "0").put("audit_user_name", "").put("audit_description", "")
				.put("audit_datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("data", data);
		return "{\"code\":\"2\"}";
	}

	private static String newest(Store s, String mobile, String type, Shape shape) throws Exception {
		JSONObject found = null;
		for (JSONObject p : s.findAll("applications", "mobile", mobile)) {
			if (p.optString("biz_type").equals(type) && (found == null || p.getLong("id") > found.getLong("id"))) {
				found = p;
			}
		}
		JSONArray r = new JSONArray();
		if (found != null) {
			JSONObject d = found.optJSONObject("data");
			r.put(shape.of(d == null ? new JSONObject() : d).put("id", found.getLong("id")));
		}
		return r.toString();
	}

	/** The given keys of the data as texts ("" when absent). */
	private static JSONObject pick(JSONObject d, String... keys) throws Exception {
		JSONObject r = new JSONObject();
		for (String k : keys) {
			r.put(k, d.optString(k));
		}
		return r;
	}

	private static String orgUID(Store s, String mobile) {
		JSONObject u = s.find("users", "mobile", mobile);
		return u == null ? "" : u.optString("orgUID");
	}
}
