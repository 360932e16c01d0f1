// Stand-in for the backend's driver/car-owner settings (settingService) and business records (BizRecommend).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * The settings live on the rows the searches read: a driver's profile on his "drivers" row (a car+driver's on his
 * "car_drivers" row), a car's data, prices and service status on its "cars" row (a car+driver's car on his
 * "car_drivers" row, whose car_id is the car's id), slot prices on "driver_prices", the service status and hours on
 * UserOps' "driver_status" row, the return city on the "car_drivers" row. A report is a row of "reports" (mobile =
 * reporter, phone_number, reason, time); a number is blacklisted when "blacklist" holds it or when
 * BLACKLIST_REPORTS different users reported it. Commissions: each guest recommended (BackgroundOps'
 * "recommendations") earns the recommender COMMISSION yuan in the month of the recommendation.
 */
public class DriverSetOps {
	static final int BLACKLIST_REPORTS = 3, COMMISSION = 10;
	static final String[] CAR_PRICES = { "premium", "poundage", "deposit", "per_km_price", "per_hours_price", "monday_price",
			"tuesday_price", "wednesday_price", "thursday_price", "friday_price", "saturday_price", "sunday_price" };
	static final String TIME = "([01]?\\d|2[0-3]):[0-5]\\d", NUM = "\\d{1,7}(\\.\\d{1,2})?";

	public static void register(Map<String, Op> ops, Store s) {
		ops.put("searchDriverSetting", a -> {
			JSONObject d = driver(s, a[0]), u = s.find("users", "mobile", a[0]), r = new JSONObject();
			if (d == null) {
				return "{}";
			}
			r.put("id", d.getInt("id")).put("orgUID", u.optString("orgUID"));
			CarDriverOps.copy(d, r, "driving_license", "area", "id_card", "id_card_area", "photo_url_1");
			r.put("driver_age", num(d.optString("driver_age")).intValue()).put("sex", d.optString("sex")).put("city", u.optString("city"));
			CarDriverOps.copy(d, r, "degree", "language_type", "foreign_language", "status", "driver_star", "province");
			return r.put("driver_score_integral", 0).put("createdate", u.optString("createtime")).toString();
		});
		// {"code":"2"} saved; "4" no such driver, another id, age not 0..60, sex not 0/1 or no 户口所在地
		ops.put("updateDriverSetting", a -> {
			JSONObject d = driver(s, a[0]), p = new JSONObject(a[1]);
			String age = p.optString("driver_age"), photo = p.optString("photo_url_1");
			if (d == null || !p.optString("id").equals(d.optString("id")) || !age.matches("\\d{1,2}") || Integer.parseInt(age) > 60
					|| !p.optString("sex").matches("[01]") || blank(p.optString("id_card_area"))) {
				return code("4");
			}
			synchronized (s) {
				d.put("driver_age", age).put("sex", p.getString("sex")).put("id_card_area", p.getString("id_card_area"));
				if (!blank(photo) && !photo.equals("null")) {
					d.put("photo_url_1", photo);
				}
			}
			return code("2");
		});
		// arg0 car id; manufacture_date as yyyy-MM-dd ("" for none)
		ops.put("searchCarSetting", a -> {
			JSONObject c = car(s, a[0]), r = new JSONObject();
			if (c == null) {
				return "{}";
			}
			r.put("photo_url_1", c.has("car_id") ? c.optString("car_photo_url") : c.optString("photo_url_1"))
					.put("id", Integer.parseInt(a[0])).put("seat_number", num(c.optString("seat_number")).intValue());
			CarDriverOps.copy(c, r, "car_price", "car_drand", "car_model", "car_number");
			String date = c.optString("manufacture_date");
			r.put("manufacture_date", date.matches("\\d{4}-\\d{2}") ? date + "-01" : date.matches("\\d{4}-\\d{2}-\\d{2}") ? date : "");
			return CarDriverOps.copy(c, r, "car_driving_license", "year_chek_date", "remark", "address", "stores_name").toString();
		});
		// arg0 car id, arg1 the car's data; "4" for another id, a price, plate, date, brand or grade not well formed, or
		// (rental cars) no remark, store or address. Seats 0 (the model's seats not known) keep the stored number.
		ops.put("updateCarSetting", a -> {
			JSONObject c = car(s, a[0]), p = new JSONObject(a[1]);
			boolean rental = c != null && !c.has("car_id");
			String seats = p.optString("seat_number");
			if (c == null || !p.optString("id").equals(a[0]) || !p.optString("car_price").matches(NUM)
					|| blank(p.optString("car_number")) || p.optString("car_number").length() > 8
					|| !p.optString("manufacture_date").matches("\\d{4}-\\d{2}-\\d{2}") || !p.optString("car_level").matches("[0-3]?")
					|| !seats.matches("\\d{1,2}") || blank(p.optString("car_drand")) || p.optString("car_drand").equals("null")
					|| blank(p.optString("car_model")) || p.optString("car_model").equals("null") || rental
					&& (blank(p.optString("remark")) || blank(p.optString("stores_name")) || blank(p.optString("address")))) {
				return code("4");
			}
			synchronized (s) {
				CarDriverOps.copy(p, c, "car_price", "car_number", "manufacture_date", "car_drand", "car_model", "car_level", "remark");
				if (rental) {
					CarDriverOps.copy(p, c, "address", "stores_name");
				}
				if (!seats.equals("0")) {
					c.put("seat_number", seats);
				}
			}
			return code("2");
		});
		// [{car_number, car_drand, id, createdate}]: a car owner's rental cars, a car+driver's car
		ops.put("searchUserCars", a -> {
			JSONObject u = s.find("users", "mobile", a[0]);
			JSONArray r = new JSONArray();
			List<JSONObject> cars = u == null ? new ArrayList<>() : u.optString("type").equals("3")
					? s.findAll("cars", "ORGUID", u.optString("orgUID")) : s.findAll("car_drivers", "mobile", a[0]);
			for (JSONObject c : cars) {
				r.put(new JSONObject().put("car_number", c.optString("car_number")).put("car_drand", c.optString("car_drand"))
						.put("id", c.has("car_id") ? c.getInt("car_id") : c.getInt("id"))
						.put("createdate", c.optString("createdate", u.optString("createtime"))));
			}
			return r.toString();
		});
		ops.put("getCarServiceStatus", a -> {
			JSONObject c = car(s, a[0]);
			if (c == null) {
				throw new IllegalArgumentException("no car " + a[0]);
			}
			return new JSONObject().put("system_status", c.optInt("system_status", 1)).put("work_status", c.optInt("work_status")).toString();
		});
		// arg0 car id, arg1 system status, arg2 work status (0/1); work_status is the one the searches show
		ops.put("setCarServiceStatus", a -> {
			JSONObject c = car(s, a[0]);
			if (c == null || !a[1].matches("[01]") || !a[2].matches("[01]")) {
				return code("4");
			}
			synchronized (s) {
				c.put("system_status", Integer.parseInt(a[1])).put("work_status", a[2]);
			}
			return code("2");
		});
		// arg0 owner, arg1 car id, arg2 {'id': the price record's id (the car's), the twelve prices}
		ops.put("setCarPrice", a -> {
			JSONObject c = s.find("cars", "id", a[1]), u = s.find("users", "mobile", a[0]), p = new JSONObject(a[2]);
			boolean ok = c != null && u != null && c.optString("ORGUID").equals(u.optString("orgUID")) && p.optString("id").equals(a[1]);
			for (String k : CAR_PRICES) {
				ok &= p.optString(k).matches(NUM);
			}
			if (!ok) {
				return code("4");
			}
			synchronized (s) {
				for (String k : CAR_PRICES) {
					c.put(k, num(p.getString(k)));
				}
			}
			return code("2");
		});
		// a car+driver's ride prices; arg1 {'id','start_price','per_km_price','per_day_price','hours_price'}
		ops.put("setDriverCarPrice", a -> {
			JSONObject r = s.find("car_drivers", "mobile", a[0]), p = new JSONObject(a[1]);
			String[] keys = { "start_price", "per_km_price", "per_day_price", "hours_price" };
			boolean ok = r != null && p.optString("id").equals(r.optString("id"));
			for (String k : keys) {
				ok &= p.optString(k).matches(NUM);
			}
			if (ok) {
				synchronized (s) {
					CarDriverOps.copy(p, r, keys);
				}
			}
			return code(ok ? "2" : "4");
		});
		// a driver's slots: [{'start_time','end_time' (HH:mm),'start_price','id' (the slot's, "null" for a new one)}]
		ops.put("setDriverPrice", a -> {
			JSONArray slots = new JSONArray(a[1]);
			boolean ok = s.find("drivers", "mobile", a[0]) != null;
			for (int i = 0; ok && i < slots.length(); i++) {
				JSONObject p = slots.getJSONObject(i), row = s.find("driver_prices", "id", p.optString("id"));
				ok = p.optString("start_time").matches(TIME) && p.optString("end_time").matches(TIME)
						&& p.optString("start_price").matches(NUM) && (p.optString("id").equals("null")
								|| row != null && row.optString("mobile").equals(a[0]));
			}
			if (!ok) {
				return code("4");
			}
			synchronized (s) {
				for (int i = 0; i < slots.length(); i++) {
					JSONObject p = slots.getJSONObject(i), row = s.find("driver_prices", "id", p.getString("id"));
					if (row == null) {
						row = s.insert("driver_prices", new JSONObject().put("mobile", a[0]));
					}
					row.put("start_time", p.getString("start_time")).put("end_time", p.getString("end_time"))
							.put("start_price", String.format(Locale.ROOT, "%.2f", Double.parseDouble(p.getString("start_price"))));
				}
			}
			return code("2");
		});
		// arg1 {'id','system_status','work_status' (0/1),'work_start_time','work_end_time' (H:mm)} onto the driver_status row
		ops.put("setDriverServiceStatus", a -> {
			JSONObject d = UserOps.driverStatus(s, a[0]), p = new JSONObject(a[1]);
			if (d == null || !p.optString("id").equals(d.optString("id")) || !p.optString("system_status").matches("[01]")
					|| !p.optString("work_status").matches("[01]") || !p.optString("work_start_time").matches(TIME)
					|| !p.optString("work_end_time").matches(TIME)) {
				return code("4");
			}
			synchronized (s) {
				d.put("system_status", p.getInt("system_status")).put("work_status", p.getInt("work_status"))
						.put("work_start_time", p.getString("work_start_time")).put("work_end_time", p.getString("work_end_time"));
			}
			return code("2");
		});
		// {"end_point":"<city>"}; "" when none is set
		ops.put("getDriverReturnStatus", a -> {
			JSONObject r = s.find("car_drivers", "mobile", a[0]);
			return r == null || blank(r.optString("return_city")) ? "" : new JSONObject().put("end_point", r.getString("return_city")).toString();
		});
		// arg1 the source point (not kept), arg2 the city the car+driver returns to (searchReturnCar reads it)
		ops.put("setDriverReturnStatus", a -> {
			JSONObject r = s.find("car_drivers", "mobile", a[0]);
			if (r == null || blank(a[2])) {
				return code("4");
			}
			synchronized (s) {
				r.put("return_city", a[2].trim());
			}
			return code("2");
		});
		ops.put("cancelDriverReturnStatus", a -> {
			JSONObject r = s.find("car_drivers", "mobile", a[0]);
			if (r == null || blank(r.optString("return_city"))) {
				return code("4");
			}
			synchronized (s) {
				r.put("return_city", "");
			}
			return code("2");
		});
		// arg1 {'reson','phone_number'}; "4" for no reason, a number not 1xxxxxxxxxx, one's own number or an unknown reporter
		ops.put("submitReport", a -> {
			JSONObject p = new JSONObject(a[1]);
			String phone = p.optString("phone_number");
			if (s.find("users", "mobile", a[0]) == null || blank(p.optString("reson")) || !phone.matches("1\\d{10}") || phone.equals(a[0])) {
				return code("4");
			}
			s.insert("reports", new JSONObject().put("mobile", a[0]).put("phone_number", phone).put("reason", p.getString("reson"))
					.put("time", CarOps.now()));
			return code("2");
		});
		// arg0 the number, arg1 the name typed with it (the number alone decides)
		ops.put("confirmBlacklist", a -> {
			Set<String> by = new HashSet<>();
			for (JSONObject r : s.findAll("reports", "phone_number", a[0])) {
				by.add(r.optString("mobile"));
			}
			boolean black = s.find("blacklist", "phone_number", a[0]) != null || by.size() >= BLACKLIST_REPORTS;
			return new JSONObject().put("result", black ? "1" : "0").toString();
		});
		// BizRecommend: arg0 recommender, page arg1 of arg2 rows, newest first
		ops.put("searchRecordsPager", a -> {
			JSONArray r = new JSONArray();
			for (JSONObject g : CarOps.page(recommended(s, a[0], ""), a[1], a[2])) {
				r.put(new JSONObject().put("guest_name", g.optString("guest_name")).put("recommend_time", g.optString("recommend_time")));
			}
			return r.toString();
		});
		// this month's guests, each with its commission
		ops.put("searchCurrentMonthIncomeReport", a -> {
			JSONArray r = new JSONArray();
			for (JSONObject g : recommended(s, a[0], month(0))) {
				r.put(new JSONObject().put("guest_name", g.optString("guest_name")).put("income_stat", String.valueOf(COMMISSION)));
			}
			return r.toString();
		});
		// last month's total, [] when nothing was earned
		ops.put("searchLastMonthIncomeReport", a -> {
			int n = recommended(s, a[0], month(-1)).size();
			JSONArray r = new JSONArray();
			return (n == 0 ? r : r.put(new JSONObject().put("month", month(-1)).put("income_stat", String.valueOf(n * COMMISSION)))).toString();
		});
	}

	/** The recommendations of the mobile made in the month ("yyyy-MM", "" for all), newest first. */
	private static List<JSONObject> recommended(Store s, String mobile, String month) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject g : s.findAll("recommendations", "mobile", mobile)) {
			if (g.optString("recommend_time").startsWith(month)) {
				r.add(g);
			}
		}
		r.sort((x, y) -> y.optString("recommend_time").compareTo(x.optString("recommend_time")));
		return r;
	}

	private static String month(int add) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, add);
		return new SimpleDateFormat("yyyy-MM").format(c.getTime());
	}

	/** A driver's profile row: the driver's, else the car+driver's. */
	private static JSONObject driver(Store s, String mobile) {
		JSONObject d = s.find("drivers", "mobile", mobile);
		return d != null ? d : s.find("car_drivers", "mobile", mobile);
	}

	/** A car's row: the rental car of that id, else the car+driver whose car it is. */
	private static JSONObject car(Store s, String id) {
		JSONObject c = s.find("cars", "id", id);
		return c != null ? c : s.find("car_drivers", "car_id", id);
	}

	private static Number num(String text) {
		double v = text.isEmpty() ? 0 : Double.parseDouble(text);
		return v == Math.rint(v) ? (Number) (long) v : (Number) v;
	}

	private static boolean blank(String v) {
		return v == null || v.trim().isEmpty();
	}

	private static String code(String c) throws Exception {
		return new JSONObject().put("code", c).toString();
	}
}
