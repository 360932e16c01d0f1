// Stand-in for the backend's service-centre operations: memos (MemoMessage), agreements (SignAgreement), contact lists and the price memo (getBothPrice).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * Memos are rows of "memos" (id, sender, receiver, content, type, time, read, group, terminal; shared
 * with BackgroundOps' new-memo count): a new memo opens a group (its id), a reply goes to the other
 * party of the group; a memo is read once its receiver fetches the conversation. System notices are
 * rows of "notices" (mobile "" = to everyone). Agreements are rows of "agreements" (starterPhone,
 * receiverPhone, bizType, servicerType, signStatus 2 waiting / 1 in force / 0 refused, signTime).
 * Contacts are CarOps' "contacts" (saved) and "called_contacts" rows.
 */
public class ServiceCentreOps {
	public static void register(Map<String, Op> ops, Store s) {
		// arg0 sender, arg1 receiver, arg2 text, arg3 memo type, arg4 terminal, arg5 servicer type; the stored memo
		ops.put("sendMemoServicer", a -> {
			if (user(s, a[0]) == null || user(s, a[1]) == null || a[0].equals(a[1])) {
				throw new IllegalArgumentException("no such sender or receiver");
			}
			synchronized (s) {
				JSONObject m = s.insert("memos", memo(a[0], a[1], a[2], a[3], a[4]));
				return sent(m.put("group", m.getString("id")).put("servicer_type", a[5]));
			}
		});
		// arg0 replying user, arg1 group, arg2 text, arg3 terminal; the stored reply, to the group's other party
		ops.put("replyMemo", a -> {
			JSONObject first = s.find("memos", "group", a[1]);
			if (first == null || !(a[0].equals(first.getString("sender")) || a[0].equals(first.getString("receiver")))) {
				throw new IllegalArgumentException("not a party of memo group " + a[1]);
			}
			String other = a[0].equals(first.getString("sender")) ? first.getString("receiver") : first.getString("sender");
			return sent(s.insert("memos", memo(a[0], other, a[2], first.getString("type"), a[3]).put("group", a[1])));
		});
		// arg0 mobile, arg1 page (0 first), arg2 size: the newest memo of each conversation, newest first
		ops.put("viewChatModeList", a -> {
			Map<String, JSONObject> last = new LinkedHashMap<>();
			for (JSONObject m : newestFirst(s, a[0], null, 0)) {
				last.putIfAbsent(a[0].equals(m.getString("sender")) ? m.getString("receiver") : m.getString("sender"), m);
			}
			List<JSONObject> rows = new ArrayList<>(last.values());
			int size = Integer.parseInt(a[2]), from = Math.min(rows.size(), Integer.parseInt(a[1]) * size);
			JSONArray r = new JSONArray();
			for (JSONObject m : rows.subList(from, Math.min(rows.size(), from + size))) {
				r.put(chat(m));
			}
			return r.toString();
		});
		// arg0 mobile, arg1 the other party, arg2 memo id: the conversation's memos above that id, newest first;
		// those to the mobile are read from now on
		ops.put("viewChatModeMemo", a -> {
			JSONArray r = new JSONArray();
			for (JSONObject m : newestFirst(s, a[0], a[1], Long.parseLong(a[2]))) {
				r.put(chat(m));
				if (a[0].equals(m.getString("receiver"))) {
					m.put("read", true);
				}
			}
			return r.toString();
		});
		// arg0 mobile, arg1 memo id: per sender, the newest unread memo to the mobile above that id and their number
		ops.put("viewNewestMemo", a -> {
			Map<String, JSONObject> bySender = new LinkedHashMap<>();
			for (JSONObject m : newestFirst(s, a[0], null, Long.parseLong(a[1]))) {
				if (a[0].equals(m.getString("receiver")) && !m.optBoolean("read")) {
					JSONObject n = bySender.get(m.getString("sender"));
					if (n == null) {
						bySender.put(m.getString("sender"), new JSONObject().put("id", m.getLong("id")).put("num", 1)
								.put("S_ORGUID", m.getString("sender")).put("O_ORGUID", a[0]).put("status", "0")
								.put("msg_type", m.getString("type")).put("msg_group_id", m.getString("group"))
								.put("source_channel", m.optString("terminal")).put("create_datetime", m.getString("time"))
								.put("msg_content", m.getString("content")));
					} else {
						n.put("num", n.getInt("num") + 1);
					}
				}
			}
			return new JSONArray(bySender.values()).toString();
		});
		// arg0 mobile, arg1 notice id: the notices to everyone or to the mobile above that id, newest first
		ops.put("viewSystemNotify", a -> {
			JSONArray r = new JSONArray();
			List<JSONObject> all = s.table("notices");
			for (int i = all.size() - 1; i >= 0; i--) {
				JSONObject n = all.get(i);
				if (n.getLong("id") > Long.parseLong(a[1]) && (n.optString("mobile").isEmpty() || n.optString("mobile").equals(a[0]))) {
					r.put(new JSONObject().put("id", n.getLong("id")).put("createDateTime", n.getString("time"))
							.put("messageContent", n.getString("content")).put("messageType", "SYSTEM").put("messageGroupId", "")
							.put("sourceOrgUID", "").put("targetOrgUID", a[0]).put("terminal", ""));
				}
			}
			return r.toString();
		});
		// settingService, arg0 own mobile, arg1 the other's: the other's prices for a price memo by their user
		// type (1 car with driver, 2 driver, 3 rental car); "[]" for no user or no prices
		ops.put("getBothPrice", a -> {
			JSONObject u = user(s, a[1]), price = null;
			String type = u == null ? "" : u.optString("type");
			String[] keys = null;
			if (type.equals("1")) {
				price = s.find("car_drivers", "mobile", a[1]);
				keys = new String[] { "hours_price", "night_price", "per_day_price", "per_km_price", "return_price", "start_price",
						"super_hours_price", "super_km_price" };
			} else if (type.equals("2")) {
				price = s.find("driver_prices", "mobile", a[1]);
				keys = new String[] { "start_time", "end_time", "start_price" };
			} else if (type.equals("3")) {
				price = s.find("cars", "ORGUID", u.optString("orgUID"));
				keys = CarOps.PRICES;
			}
			if (price == null || user(s, a[0]) == null) {
				return "[]";
			}
			JSONObject p = new JSONObject();
			for (String k : keys) {
				p.put(k, price.getString(k));
			}
			String memoType = type.equals("1") ? "message_dache" : type.equals("2") ? "message_daijia" : "message_zuche";
			JSONObject biz = new JSONObject().put("message_type", memoType).put("price", new JSONArray().put(p));
			return new JSONArray().put(new JSONObject().put("biztypes", new JSONArray().put(biz))).toString();
		});
		// arg0 starter, arg1 receiver, arg2 biz type "1".."3", arg3 terminal, arg4 servicer type; {"code":"2"} sent, "4" not
		ops.put("sendServicer", a -> {
			boolean ok = user(s, a[0]) != null && user(s, a[1]) != null && !a[0].equals(a[1]) && a[2] != null && a[2].matches("[123]");
			if (ok) {
				s.insert("agreements", new JSONObject().put("starterPhone", a[0]).put("receiverPhone", a[1]).put("bizType", a[2])
						.put("servicerType", a[4]).put("signStatus", 2).put("signTime", CarOps.now()).put("terminal", a[3]));
			}
			return new JSONObject().put("code", ok ? "2" : "4").toString();
		});
		// arg0 mobile, arg1 agreement id, arg2 size: the mobile's agreements above that id, newest first
		ops.put("join", a -> {
			JSONArray r = new JSONArray();
			List<JSONObject> all = s.table("agreements");
			for (int i = all.size() - 1; i >= 0 && r.length() < Integer.parseInt(a[2]); i--) {
				JSONObject g = all.get(i);
				if (g.getLong("id") > Long.parseLong(a[1]) && (a[0].equals(g.getString("starterPhone")) || a[0].equals(g.getString("receiverPhone")))) {
					r.put(new JSONObject().put("id", g.getLong("id")).put("signStatus", g.getInt("signStatus"))
							.put("receiverPhone", g.getString("receiverPhone")).put("bizType", g.getString("bizType"))
							.put("starterPhone", g.getString("starterPhone")).put("signTime", g.getString("signTime")));
				}
			}
			return r.toString();
		});
		// arg0 agreement id, arg1 "Y" accept / "N" refuse, arg2 terminal; {"code":"2"} done, "4" no waiting agreement
		ops.put("reply", a -> {
			JSONObject g = s.find("agreements", "id", a[0]);
			boolean ok = g != null && g.getInt("signStatus") == 2 && a[1] != null && a[1].matches("[YN]");
			if (ok) {
				g.put("signStatus", a[1].equals("Y") ? 1 : 0);
			}
			return new JSONObject().put("code", ok ? "2" : "4").toString();
		});
		ops.put("listContact", a -> contacts(s, s.findAll("contacts", "mobile", a[0]), null, false));
		ops.put("listCalledContact", a -> contacts(s, s.findAll("called_contacts", "mobile", a[0]), null, true));
		// arg1: a part of the name or mobile; saved and called contacts, each once
		ops.put("listContactByNameOrMobile", a -> {
			List<JSONObject> rows = new ArrayList<>(s.findAll("contacts", "mobile", a[0]));
			rows.addAll(s.findAll("called_contacts", "mobile", a[0]));
			return contacts(s, rows, a[1] == null ? "" : a[1].trim(), false);
		});
	}

	private static JSONObject user(Store s, String mobile) {
		return mobile == null ? null : s.find("users", "mobile", mobile);
	}

	private static JSONObject memo(String from, String to, String text, String type, String terminal) throws Exception {
		return new JSONObject().put("sender", from).put("receiver", to).put("content", text == null ? "" : text)
				.put("type", type).put("time", CarOps.now()).put("read", false).put("terminal", terminal);
	}

	/** The reply of sendMemoServicer and replyMemo. */
	private static String sent(JSONObject m) throws Exception {
		return new JSONObject().put("create_datetime", m.getString("time")).put("id", m.getLong("id"))
				.put("msg_content", m.getString("content")).put("s_orguid", m.getString("sender"))
				.put("o_orguid", m.getString("receiver")).put("msg_type", m.getString("type"))
				.put("msg_group_id", m.getString("group")).toString();
	}

	/** A memo as the chat lists give it. */
	private static JSONObject chat(JSONObject m) throws Exception {
		return new JSONObject().put("id", m.getLong("id")).put("messageGroupId", m.getString("group"))
				.put("createDateTime", m.getString("time")).put("messageContent", m.getString("content"))
				.put("messageType", m.getString("type")).put("sourceOrgUID", m.getString("sender"))
				.put("targetOrgUID", m.getString("receiver"));
	}

	/** The memos of the mobile (with the other party, if given) above the id, newest first. */
	private static List<JSONObject> newestFirst(Store s, String mobile, String other, long above) throws Exception {
		List<JSONObject> all = s.table("memos"), r = new ArrayList<>();
		synchronized (s) {
			for (int i = all.size() - 1; i >= 0; i--) {
				JSONObject m = all.get(i);
				String from = m.getString("sender"), to = m.getString("receiver");
				if (m.getLong("id") > above && (mobile.equals(from) && (other == null || other.equals(to))
						|| mobile.equals(to) && (other == null || other.equals(from)))) {
					r.add(m);
				}
			}
		}
		return r;
	}

	/** Contact rows with the contact's name, mobile and city; with a text, only those whose name or mobile holds it. */
	private static String contacts(Store s, List<JSONObject> rows, String text, boolean called) throws Exception {
		JSONArray r = new JSONArray();
		List<String> seen = new ArrayList<>();
		for (JSONObject c : rows) {
			JSONObject u = s.find("users", "orgUID", c.getString("ORGUID"));
			String key = c.getString("ORGUID") + "/" + c.optString("car_id");
			if (u == null || seen.contains(key) || text != null && (text.isEmpty()
					|| !u.optString("name").contains(text) && !u.optString("mobile").contains(text))) {
				continue;
			}
			seen.add(key);
			JSONObject o = new JSONObject().put("id", c.getLong("id")).put("name", u.optString("name")).put("mobile", u.optString("mobile"))
					.put("biz_type", c.optString("biz_type")).put("car_id", c.optString("car_id")).put("city", u.optString("city"));
			r.put(called ? o.put("ORGUID", c.getString("ORGUID")) : o);
		}
		return r.toString();
	}
}
