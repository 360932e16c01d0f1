// Stand-in for the backend's pay centre service (CFBService/SystemService): accounts, integrity golds, payments, withdrawals, top-up orders, records.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * A pay account is a row of "pay_accounts" (mobile, amount = balance, margin_amount, cash_amount = withdrawals
 * waiting for staff, pay_password = upper-case MD5 as the app's util.MD5 gives it). An integrity gold is a row of
 * "pay_golds": s_mobile paid it to o_mobile, its amount stays frozen until o_mobile unfreezes it (back to s_mobile)
 * or s_mobile turns it into a consumption payment (to o_mobile). Every move adds a "pay_transactions" row for each
 * party (tran_type 1 top-up, 2 withdrawal, 3 integrity gold, 4 consumption payment, 5 gold to consumption,
 * 6 margin). A top-up is a "pay_orders" row handed to the UnionPay plug-in; nothing pays it here. SMS codes are
 * UserOps' checkVerifyCode codes, which stay valid after that check (the screens check them first). The seed
 * accounts' payment password is 888888.
 */
public class PayOps {
	private static final Random RANDOM = new Random();

	public static void register(Map<String, Op> ops, Store s) {
		ops.put("getAccountInfo", a -> {
			JSONObject c = s.find("pay_accounts", "mobile", a[0]), r = new JSONObject();
			if (c == null) {
				return "{}";
			}
			int gold = 0;
			for (JSONObject g : s.findAll("pay_golds", "s_mobile", a[0])) {
				gold += g.getInt("amount");
			}
			for (String k : new String[] { "account_id", "amount", "cash_amount", "source_channel", "margin_amount", "create_datetime" }) {
				r.put(k, c.getString(k));
			}
			return new JSONObject().put("result", r.put("id", c.getInt("id")).put("integrity_gold_amount", String.valueOf(gold))
					.put("orgUID", c.getString("orgUID")).put("status", c.getString("status"))).toString();
		});
		// golds paid to arg0 (it may unfreeze them) / paid by arg0 (it may turn them into consumption)
		ops.put("getUnfreezeIntegrityGolds", a -> golds(s, "o_mobile", a));
		ops.put("getIntegrityGolds", a -> golds(s, "s_mobile", a));
		// {"code":c}: 1 done, 2 more than the gold holds, 3 no such user, 4 no account, 5 wrong password, -1 bad arguments
		ops.put("unfreezeIntegrityGold", a -> {
			synchronized (s) {
				String bad = auth(s, a[0], a[3], "345");
				JSONObject g = s.find("pay_golds", "id", a[1]);
				int n = amount(a[2]);
				if (bad != null || g == null || !g.getString("o_mobile").equals(a[0]) || n <= 0) {
					return code(bad == null ? "-1" : bad);
				}
				if (n > g.getInt("amount")) {
					return code("2");
				}
				g.put("amount", g.getInt("amount") - n);
				move(s, null, g.getString("s_mobile"), n);
				record(s, "3", n, a[0], "为" + name(s, g.getString("s_mobile")) + "解冻诚信金", g.getString("s_mobile"),
						"诚信金由" + name(s, a[0]) + "解冻退回");
				return code("1");
			}
		});
		// {"code":c}: 1 done, 2 wrong password, 3 no such user, 4 no account, 5 more than the gold holds, -1 bad arguments or code
		ops.put("IntegrityGold2Consume", a -> {
			synchronized (s) {
				String bad = auth(s, a[0], a[3], "342");
				JSONObject g = s.find("pay_golds", "id", a[1]);
				int n = amount(a[2]);
				if (bad != null || g == null || !g.getString("s_mobile").equals(a[0]) || n <= 0 || !verified(ops, a[0], a[5])) {
					return code(bad == null ? "-1" : bad);
				}
				String o = g.getString("o_mobile");
				if (n > g.getInt("amount")) {
					return code("5");
				}
				if (s.find("pay_accounts", "mobile", o) == null) {
					return code("4");
				}
				g.put("amount", g.getInt("amount") - n);
				move(s, null, o, n);
				record(s, "5", n, a[0], "诚信金转消费支付给" + name(s, o), o, "收到" + name(s, a[0]) + "的诚信金转消费");
				return code("1");
			}
		});
		// {"code":c}: 1 paid, 2 wrong password, 3 no such user, 4 no account, 5 balance too low, -1 bad arguments or code
		ops.put("transferPay", a -> pay(ops, s, false, a[0], a[1], a[5], a[4], a[7], a[3]));
		// {"code":c}: 1 paid (and frozen as a gold), 2 no account, 3 no such user, 4 wrong password, 5 balance too low, -1 bad arguments or code
		ops.put("payIntegrityGold", a -> pay(ops, s, true, a[0], a[1], a[3], a[4], a[7], a[5]));
		// {"code":c}: 1 waiting for staff, 2 wrong password, 3 no such user, 4 no account, 5 balance too low, 6 wrong code, -1 bad arguments
		ops.put("takeCash", a -> {
			synchronized (s) {
				String bad = auth(s, a[1], a[4], "342");
				int n = amount(a[3]);
				if (bad != null) {
					return code(bad);
				}
				if (!verified(ops, a[1], a[6])) {
					return code("6");
				}
				if (n <= 0 || empty(a[0]) || empty(a[2])) {
					return code("-1");
				}
				JSONObject c = s.find("pay_accounts", "mobile", a[1]);
				if (n > c.getInt("amount")) {
					return code("5");
				}
				c.put("amount", c.getInt("amount") - n).put("cash_amount", c.getInt("cash_amount") + n);
				record(s, "2", n, a[1], "提现到" + a[2] + "(" + a[0] + "),待工作人员核实", null, null).put("tran_status", "0");
				return code("1");
			}
		});
		// {"code":"1","result":"<order for the UnionPay plug-in>"}; code 2 amount not a positive number, 3 no account
		ops.put("submitOrder", a -> {
			synchronized (s) {
				if (s.find("pay_accounts", "mobile", a[0]) == null) {
					return code("3");
				}
				if (a[1] == null || !a[1].matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(a[1]) <= 0) {
					return code("2");
				}
				JSONObject o = s.insert("pay_orders", new JSONObject().put("mobile", a[0]).put("amount", a[1]).put("status", "0")
						.put("create_datetime", CarOps.now()));
				String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><order><orderId>" + o.getLong("id") + "</orderId><mobile>" + a[0]
						+ "</mobile><amount>" + a[1] + "</amount><time>" + o.getString("create_datetime") + "</time></order>";
				return new JSONObject().put("code", "1").put("result", xml).toString();
			}
		});
		// arg1 type ("-1" all), arg2/arg3 first/last day (yyyy-MM-dd), newest first, page arg4 of arg5
		ops.put("getTransactionList", a -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject t : s.findAll("pay_transactions", "mobile", a[0])) {
				String day = t.getString("tran_datetime").substring(0, 10);
				if ((empty(a[1]) || a[1].equals("-1") || a[1].equals(t.getString("tran_type")))
						&& (empty(a[2]) || day.compareTo(a[2]) >= 0) && (empty(a[3]) || day.compareTo(a[3]) <= 0)) {
					rows.add(0, t);
				}
			}
			JSONObject u = s.find("users", "mobile", a[0]);
			JSONArray list = new JSONArray();
			for (JSONObject t : CarOps.page(rows, a[4], a[5])) {
				list.put(new JSONObject(t.toString()).put("ORGUID", u.getString("orgUID")));
			}
			return new JSONObject().put("result", new JSONObject().put("list", list)).toString();
		});
		// {"code":c}: 1 changed, 2 old password wrong or new one empty, 3 no such user, 4 no account
		ops.put("modifyAccountPwd", a -> {
			String bad = auth(s, a[0], a[1], "342");
			if (bad == null && empty(a[2])) {
				bad = "2";
			}
			if (bad == null) {
				s.find("pay_accounts", "mobile", a[0]).put("pay_password", a[2].toUpperCase());
			}
			return code(bad == null ? "1" : bad);
		});
		// {"code":c}: 1 a new payment password sent by SMS, 2 no such user or account, 3 wrong code
		ops.put("getAccountPwdBack", a -> {
			JSONObject c = s.find("pay_accounts", "mobile", a[0]);
			if (c == null) {
				return code("2");
			}
			if (!verified(ops, a[0], a[1])) {
				return code("3");
			}
			String pwd = String.format("%06d", RANDOM.nextInt(1000000));
			c.put("pay_password", Store.md5(pwd));
			s.sms(a[0], "您的车付宝新支付密码是" + pwd + ",请尽快修改。");
			return code("1");
		});
		// {"code":c}: 1 set (the difference moves between balance and margin), 2 no account, 3 no such user, 4 wrong password,
		// 5 balance too low, -1 not a whole number
		ops.put("setMarginAmount", a -> {
			synchronized (s) {
				String bad = auth(s, a[0], a[1], "324");
				int n = empty(a[2]) || !a[2].matches("\\d+") ? -1 : Integer.parseInt(a[2]);
				if (bad != null || n < 0) {
					return code(bad == null ? "-1" : bad);
				}
				JSONObject c = s.find("pay_accounts", "mobile", a[0]);
				int diff = n - c.getInt("margin_amount");
				if (diff > c.getInt("amount")) {
					return code("5");
				}
				c.put("amount", c.getInt("amount") - diff).put("margin_amount", n);
				record(s, "6", Math.abs(diff), a[0], (diff >= 0 ? "保证金增加" : "保证金减少") + ",现为" + n, null, null);
				return code("1");
			}
		});
	}

	/** transferPay (gold false) and payIntegrityGold (gold true), whose codes differ. */
	private static String pay(Map<String, Op> ops, Store s, boolean gold, String from, String to, String amount, String pwd, String sms,
			String use) throws Exception {
		synchronized (s) {
			String bad = auth(s, from, pwd, gold ? "324" : "342");
			int n = amount(amount);
			if (bad != null) {
				return code(bad);
			}
			if (s.find("users", "mobile", to) == null) {
				return code("3");
			}
			if (s.find("pay_accounts", "mobile", to) == null) {
				return code(gold ? "2" : "4");
			}
			if (n <= 0 || from.equals(to) || !verified(ops, from, sms)) {
				return code("-1");
			}
			if (n > s.find("pay_accounts", "mobile", from).getInt("amount")) {
				return code("5");
			}
			String what = use == null || use.isEmpty() ? "" : ":" + use;
			if (gold) {
				move(s, from, null, n);
				s.insert("pay_golds", new JSONObject().put("s_mobile", from).put("o_mobile", to).put("amount", n)
						.put("use_description", use == null ? "" : use).put("create_datetime", CarOps.now()));
				record(s, "3", n, from, "支付诚信金给" + name(s, to) + what, to, "收到" + name(s, from) + "的诚信金(冻结)" + what);
			} else {
				move(s, from, to, n);
				record(s, "4", n, from, "支付给" + name(s, to) + what, to, "收到" + name(s, from) + "的支付" + what);
			}
			return code("1");
		}
	}

	/** null when the user, its account and the payment password (an MD5) match; else codes[0] no user, codes[1] no account, codes[2] wrong password. */
	private static String auth(Store s, String mobile, String pwd, String codes) {
		JSONObject c = s.find("pay_accounts", "mobile", mobile);
		return s.find("users", "mobile", mobile) == null ? codes.substring(0, 1) : c == null ? codes.substring(1, 2)
				: pwd == null || !c.optString("pay_password").equalsIgnoreCase(pwd) ? codes.substring(2, 3) : null;
	}

	private static boolean verified(Map<String, Op> ops, String mobile, String sms) throws Exception {
		return "1".equals(ops.get("checkVerifyCode").call(new String[] { mobile, sms }));
	}

	/** Takes n from the balance of from and adds it to that of to (either may be null). */
	private static void move(Store s, String from, String to, int n) throws Exception {
		for (int i = 0; i < 2; i++) {
			JSONObject c = s.find("pay_accounts", "mobile", i == 0 ? from : to);
			if (c != null) {
				c.put("amount", c.getInt("amount") + (i == 0 ? -n : n));
			}
		}
	}

	/** A transaction row of the given type for mobile (and its counterpart row for other, unless null); the first row. */
	private static JSONObject record(Store s, String type, int n, String mobile, String text, String other, String otherText) throws Exception {
		JSONObject t = tran(s, type, n, mobile, text);
		if (other != null) {
			JSONObject o = tran(s, type, n, other, otherText);
			t.put("reference_tran_id", o.getString("tran_id"));
			o.put("reference_tran_id", t.getString("tran_id"));
		}
		return t;
	}

	private static JSONObject tran(Store s, String type, int n, String mobile, String text) throws Exception {
		JSONObject t = s.insert("pay_transactions", new JSONObject().put("mobile", mobile).put("tran_type", type).put("amount", String.valueOf(n))
				.put("tran_datetime", CarOps.now()).put("reference_tran_id", "").put("tran_status", "1").put("tran_description", text));
		return t.put("tran_id", String.format("T%06d", t.getLong("id")));
	}

	private static String golds(Store s, String field, String[] a) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject g : s.findAll("pay_golds", field, a[0])) {
			if (g.getInt("amount") > 0) {
				rows.add(g);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject g : CarOps.page(rows, a[1], a[2])) {
			String from = g.getString("s_mobile"), to = g.getString("o_mobile");
			list.put(new JSONObject().put("id", g.getString("id")).put("s_name", name(s, from)).put("s_phone", from).put("o_name", name(s, to))
					.put("o_account_phone", to).put("create_datetime", g.getString("create_datetime")).put("amount", g.getString("amount"))
					.put("use_description", g.getString("use_description")));
		}
		return new JSONObject().put("result", new JSONObject().put("list", list)).toString();
	}

	private static String name(Store s, String mobile) {
		JSONObject u = s.find("users", "mobile", mobile);
		return u == null ? mobile : u.optString("name");
	}

	/** The whole number in the text, or -1. */
	private static int amount(String text) {
		return text != null && text.matches("\\d{1,9}") ? Integer.parseInt(text) : -1;
	}

	private static boolean empty(String text) {
		return text == null || text.isEmpty();
	}

	private static String code(String c) throws Exception {
		return new JSONObject().put("code", c).toString();
	}
}
