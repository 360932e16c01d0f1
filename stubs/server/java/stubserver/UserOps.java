// Stand-in for the backend's userService (accounts, SMS codes, passwords) and the driver-status part of its settingService.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * Users are the seed's "users" rows (password = lower-case MD5 hex, "active" false until the SMS code
 * activates the account); codes sent by SMS are rows of "verify_codes" (valid 10 minutes); a driver's
 * service and work status is a row of "driver_status", one per mobile.
 */
public class UserOps {
	static final long CODE_LIFE = 10 * 60 * 1000;
	private static final Random RANDOM = new Random();

	public static void register(Map<String, Op> ops, Store s) {
		// {"code":"1","res":["<type>"]}; "2" wrong password, "3" unknown mobile, "4" locked, "5" not activated
		ops.put("login", a -> {
			JSONObject u = s.find("users", "mobile", a[0]);
			String code = u == null ? "3" : !u.optString("password").equalsIgnoreCase(a[1]) ? "2"
					: u.optBoolean("disabled") ? "4" : !u.optBoolean("active") ? "5" : "1";
			JSONObject r = new JSONObject().put("code", code);
			return (code.equals("1") ? r.put("res", new JSONArray().put(u.optString("type", "0"))) : r).toString();
		});
		// "1" registered (and a code sent by SMS), "2" mobile taken, "3" bad arguments
		ops.put("register", a -> {
			JSONObject p;
			try {
				p = new JSONObject(a[0]);
			} catch (Exception e) {
				return "3";
			}
			String mobile = p.optString("mobile"), name = p.optString("name"), pwd = p.optString("password");
			if (!mobile.matches("1\\d{10}") || name.isEmpty() || pwd.isEmpty()) {
				return "3";
			}
			if (s.find("users", "mobile", mobile) != null) {
				return "2";
			}
			JSONObject u = s.insert("users", new JSONObject().put("mobile", mobile).put("name", name).put("password", pwd.toLowerCase())
					.put("type", "0").put("active", false).put("disabled", false).put("version", "1")
					.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			u.put("orgUID", String.format("U%04d", u.getLong("id")));
			sendCode(s, mobile);
			return "1";
		});
		ops.put("sendVerifyCode", a -> s.find("users", "mobile", a[0]) == null ? "2" : sendCode(s, a[0]));
		ops.put("checkVerifyCode", a -> checkCode(s, a[0], a[1]));
		ops.put("activateUser", a -> {
			String r = checkCode(s, a[0], a[1]);
			if (r.equals("1")) {
				s.find("users", "mobile", a[0]).put("active", true);
				s.table("verify_codes").remove(s.find("verify_codes", "mobile", a[0]));
			}
			return r;
		});
		// a new password by SMS once the code checks: {"state":"1","newPsw":"<its MD5>"}; else state = checkVerifyCode's code
		ops.put("getNewPassword", a -> {
			String r = checkCode(s, a[0], a[1]), md5 = "";
			if (r.equals("1")) {
				String pwd = String.format("%06d", RANDOM.nextInt(1000000));
				md5 = Store.md5(pwd);
				s.find("users", "mobile", a[0]).put("password", md5);
				s.table("verify_codes").remove(s.find("verify_codes", "mobile", a[0]));
				s.sms(a[0], "您的搭车宝新密码是" + pwd + ",请登录后修改密码。");
			}
			return new JSONObject().put("state", r).put("newPsw", md5).toString();
		});
		// "1" changed, "2" old password wrong or new one empty, "3" unknown mobile
		ops.put("modifyPassword", a -> {
			JSONObject u = s.find("users", "mobile", a[0]);
			if (u == null) {
				return "3";
			}
			if (!u.optString("password").equalsIgnoreCase(a[1]) || a[2] == null || a[2].isEmpty()) {
				return "2";
			}
			u.put("password", a[2].toLowerCase());
			return "1";
		});
		ops.put("getUserInfoByMobile", a -> {
			JSONObject u = s.find("users", "mobile", a[0]), r = new JSONObject();
			if (u != null) {
				for (String k : new String[] { "mobile", "name", "orgUID", "version", "createtime", "disabled" }) {
					r.put(k, u.optString(k));
				}
			}
			return r.toString();
		});
		ops.put("getUserBizType", a -> {
			JSONObject u = s.find("users", "mobile", a[0]);
			return u == null ? "" : u.optString("type", "0");
		});
		// settingService: the status panel of a driver (user types 1 and 2)
		ops.put("getDriverServiceStatus", a -> {
			JSONObject d = driverStatus(s, a[0]);
			return d == null ? "{}" : d.toString();
		});
		ops.put("updateDriverSystemStatus", a -> setStatus(s, a[0], "system_status", a[1]));
		ops.put("updateDriverServiceStatus", a -> setStatus(s, a[0], "work_status", a[1]));
	}

	/** The driver_status row of a mobile, made with service off and resting for a type 1 or 2 user that has none. */
	public static JSONObject driverStatus(Store s, String mobile) throws Exception {
		JSONObject d = s.find("driver_status", "mobile", mobile), u = s.find("users", "mobile", mobile);
		if (d == null && u != null && u.optString("type").matches("[12]")) {
			d = s.insert("driver_status", new JSONObject().put("mobile", mobile).put("orgUID", u.optString("orgUID"))
					.put("system_status", 0).put("work_status", 0).put("work_start_time", "08:00")
					.put("work_end_time", "20:00").put("busy_time1_start", "07:00").put("busy_time1_end", "09:00")
					.put("busy_time2_start", "17:00").put("busy_time2_end", "19:00"));
		}
		return d;
	}

	/** {"code":"2"} stored, {"code":"4"} not a driver or not "0"/"1". */
	private static String setStatus(Store s, String mobile, String field, String value) throws Exception {
		JSONObject d = driverStatus(s, mobile);
		boolean ok = d != null && value != null && value.matches("[01]");
		if (ok) {
			d.put(field, Integer.parseInt(value));
		}
		return new JSONObject().put("code", ok ? "2" : "4").toString();
	}

	/** A new 6-digit code for the mobile, "sent" by SMS; "1". */
	private static String sendCode(Store s, String mobile) throws Exception {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		s.table("verify_codes").remove(s.find("verify_codes", "mobile", mobile));
		s.insert("verify_codes", new JSONObject().put("mobile", mobile).put("code", code).put("time", System.currentTimeMillis()));
		s.sms(mobile, "您的搭车宝验证码是" + code + ",10分钟内有效。");
		return "1";
	}

	/** "1" right, "2" empty arguments, "3" unknown mobile, "4" wrong code (or none sent), "5" expired. */
	private static String checkCode(Store s, String mobile, String code) {
		if (mobile == null || mobile.isEmpty() || code == null || code.isEmpty()) {
			return "2";
		}
		if (s.find("users", "mobile", mobile) == null) {
			return "3";
		}
		JSONObject c = s.find("verify_codes", "mobile", mobile);
		if (c == null || !c.optString("code").equals(code)) {
			return "4";
		}
		return System.currentTimeMillis() - c.optLong("time") > CODE_LIFE ? "5" : "1";
	}
}
