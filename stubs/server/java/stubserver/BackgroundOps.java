// Stand-in for the backend's PositionService, the new-memo count of MemoMessage and BizRecommend's developNewGuest.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONObject;

/**
 * Positions are kept on the user's row (longitude, latitude as numbers, address, radius; the last
 * cell as "cell") and on his car_drivers rows. Memos are rows of "memos" (id, sender, receiver,
 * content, type, time, read); recommendations are rows of "recommendations" (mobile = recommender,
 * guest_phone, guest_name, recommend_time).
 */
public class BackgroundOps {
	public static void register(Map<String, Op> ops, Store s) {
		// arg0 {"mobile","longitude","latitude","address","radius"}; "1". Moves the user and his car+driver rows
		// (the searches read those places).
		ops.put("collectPosition", a -> {
			JSONObject p = new JSONObject(a[0]), u = user(s, p.getString("mobile"));
			double lng = Double.parseDouble(p.getString("longitude")), lat = Double.parseDouble(p.getString("latitude"));
			List<JSONObject> rows = s.findAll("car_drivers", "mobile", u.getString("mobile"));
			rows.add(u);
			synchronized (s) {
				for (JSONObject r : rows) {
					r.put("longitude", lng).put("latitude", lat);
				}
				u.put("address", p.optString("address")).put("radius", p.optString("radius"));
			}
			return "1";
		});
		// arg0 {"mobile","radio_type","cell_towers":[{cell_id, location_area_code, ...}]}; "1"
		ops.put("collectPosition_jz", a -> {
			JSONObject p = new JSONObject(a[0]), u = user(s, p.getString("mobile"));
			JSONObject cell = p.getJSONArray("cell_towers").getJSONObject(0).put("radio_type", p.getString("radio_type"));
			synchronized (s) {
				u.put("cell", cell);
			}
			return "1";
		});
		// arg0 mobile, arg1 highest memo id the phone holds; the number of unread memos to the mobile above that id
		ops.put("viewNewestMemoNum", a -> {
			long above = Long.parseLong(a[1]);
			int n = 0;
			for (JSONObject m : s.findAll("memos", "receiver", a[0])) {
				n += m.optLong("id") > above && !m.optBoolean("read") ? 1 : 0;
			}
			return String.valueOf(n);
		});
		// arg0 recommender, arg1 guest mobile, arg2 guest name; {"code":"2"} recorded, "4" guest registered or
		// already recommended, "3" unknown recommender or empty guest
		ops.put("developNewGuest", a -> {
			String code = "2";
			if (s.find("users", "mobile", a[0]) == null || a[1] == null || a[1].isEmpty() || a[2] == null || a[2].isEmpty()) {
				code = "3";
			} else if (s.find("users", "mobile", a[1]) != null || s.find("recommendations", "guest_phone", a[1]) != null) {
				code = "4";
			} else {
				s.insert("recommendations", new JSONObject().put("mobile", a[0]).put("guest_phone", a[1]).put("guest_name", a[2])
						.put("recommend_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			}
			return new JSONObject().put("code", code).toString();
		});
	}

	private static JSONObject user(Store s, String mobile) {
		JSONObject u = s.find("users", "mobile", mobile);
		if (u == null) {
			throw new IllegalArgumentException("no user " + mobile);
		}
		return u;
	}
}
