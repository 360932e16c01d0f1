/*
 * Wraps the car-pay calls of CarPayCenterCilent without keeping state between calls. Listing and
 * account calls parse the JSON reply, read the object under "result" and, for lists, its "list"
 * array, and turn it into maps of strings or a CarPayuserInfo bean. Action calls such as
 * transfers, payments and password changes return the raw reply string unchanged for the caller to
 * parse. Parsing failures never reach the caller: they yield an empty or partly filled result
 * instead.
 */
package com.garnerix.biz.myDCB;

import com.garnerix.bean.CarPayuserInfo;
import com.garnerix.bean.car_pay_margin_bean_one;
import com.garnerix.webService.CarPayCenterCilent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class CarPayTran {
	
	/**
	 * Each row copies seven string fields of one entry. Any exception, including a missing key, is
	 * dropped without logging, so a failure at row 3 returns rows 1 and 2 only, and an unparsable
	 * reply returns an empty list.
	 */
	public static List<Map<String, Object>> getUnfreezeIntegrityGolds(String mobile, String pageNum, String pageSize) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String result = CarPayCenterCilent.getUnfreezeIntegrityGolds(mobile, pageNum, pageSize);
		try {
			JSONObject result1 = new JSONObject(result);
			JSONObject alist = result1.getJSONObject("result");
			
			JSONArray ja = alist.getJSONArray("list");
			
			for (int j = 0; j < ja.length(); j++) {
				JSONObject jo = ja.getJSONObject(j);
				car_pay_margin_bean_one carpaybean = new car_pay_margin_bean_one();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", jo.getString("id"));
				map.put("s_name", jo.getString("s_name"));
				map.put("s_phone", jo.getString("s_phone"));
				map.put("o_name", jo.getString("o_name"));
				map.put("create_datetime", jo.getString("create_datetime"));
				map.put("amount", jo.getString("amount"));
				map.put("use_description", jo.getString("use_description"));
				list.add(map);
			}
		    // This return and the one below give the same list; the lower one is reached only
		    // through the empty catch.
		    return list;
		} catch (Exception e) {
		}
		return list;
	}
	
	/**
	 * Parses like getUnfreezeIntegrityGolds, but each row takes o_account_phone instead of
	 * s_phone, and failures are printed rather than dropped silently; rows parsed before a failure
	 * are kept.
	 */
	public static List<Map<String, Object>> getIntegrityGolds(String mobile, String pageNum, String pageSize) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String results = CarPayCenterCilent.getIntegrityGolds(mobile, pageNum, pageSize);
		JSONObject json;
		try {
			json = new JSONObject(results);
			JSONObject result = json.getJSONObject("result");
			JSONArray ja = result.getJSONArray("list");

			for (int i = 0; i < ja.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jo = ja.getJSONObject(i);
				map.put("id", jo.getString("id"));
				map.put("o_account_phone", jo.getString("o_account_phone"));
				map.put("s_name", jo.getString("s_name"));
				map.put("o_name", jo.getString("o_name"));
				map.put("create_datetime", jo.getString("create_datetime"));
				map.put("use_description", jo.getString("use_description"));
				map.put("amount", jo.getString("amount"));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Pass-through: the client's reply is returned as is, so its success or error content must be
	 * read by the caller. The same holds for every method in this class that returns String.
	 */
	public static String unfreezeIntegrityGold(String mobile, String integrtiy_id, String margin, String account_pwd, String source_channel) {
		String result = CarPayCenterCilent.unfreezeIntegrityGold(mobile,
				integrtiy_id, margin, account_pwd, source_channel);
		return result;
	}

	/**
	 * Builds one map per transaction. id is stored as an Integer via getInt, while every other
	 * value is a String, so readers of the map must cast accordingly.
	 */
	public static List<Map<String, Object>> getTransactionList(String mobile,
			String taran_type, String begiDate, String end_Date,String pageNum, String pageSize) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String results = CarPayCenterCilent.getTransactionList(mobile, taran_type, begiDate, end_Date, pageNum, pageSize);
		JSONObject json;
		try {
			json = new JSONObject(results);
			JSONObject result = json.getJSONObject("result");
			JSONArray ja = result.getJSONArray("list");
			for (int i = 0; i < ja.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jo = ja.getJSONObject(i);
				map.put("id", jo.getInt("id"));
				map.put("ORGUID", jo.getString("ORGUID"));
				map.put("mobile", jo.getString("mobile"));
				map.put("tran_id", jo.getString("tran_id"));
				// Codes 1 to 6 become Chinese labels; for example "4" gives 消费支付. The codes are
				// distinct, so at most one if matches, and any other code leaves the label empty.
				// The raw code itself is not put in the map.
				String tarntype = jo.getString("tran_type");
				String tran_type = "";
				if (tarntype.equals("1")) {
					tran_type = "充值";
				}
				if (tarntype.equals("2")) {
					tran_type = "提现";
				}
				if (tarntype.equals("3")) {
					tran_type = "支付诚信";
				}
				if (tarntype.equals("4")) {
					tran_type = "消费支付";
				}
				if (tarntype.equals("5")) {
					tran_type = "诚信金转消费";
				}
				if (tarntype.equals("6")) {
					tran_type = "保证金";
				}
				
				map.put("tran_type", tran_type);
				map.put("amount", jo.getString("amount"));
				map.put("tran_datetime", jo.getString("tran_datetime"));
				map.put("reference_tran_id", jo.getString("reference_tran_id"));
				map.put("tran_status", jo.getString("tran_status"));
				map.put("tran_description",jo.getString("tran_description"));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static String IntegrityGold2Consume(String mobile,
			String integrityGold_id, String amount, String account_pwd,
			String source_channel,String chen_code) {
		String result = CarPayCenterCilent.IntegrityGold2Consume(mobile,
				integrityGold_id, amount, account_pwd, source_channel,chen_code);
		return result;
	}

	/**
	 * The account password and verify_code go to the client unchanged; this layer does no
	 * validation of its own.
	 */
	public static String transferPay(String s_mobile, String o_mobile,
			String o_name, String use_description, String account_pwd,
			String amount, String source_channel,String verify_code) {
		String result = CarPayCenterCilent.transferPay(s_mobile,o_mobile,o_name,use_description,account_pwd,amount,source_channel,verify_code);
		return result;
	}

	public static String payIntegrityGold(String s_mobile, String o_mobile,
			String o_name, String amount, String account_pwd,String use_description,
			String source_channel ,String chen_code) {
		String result = CarPayCenterCilent.payIntegrityGold(s_mobile, o_mobile, o_name, amount, account_pwd, use_description,source_channel ,chen_code);
		return result;
	}
	
	public static String modifyAccountPwd(String mobile, String account_pwd, String account_pwd_new){
		String result=CarPayCenterCilent.modifyAccountPwd(mobile,account_pwd,account_pwd_new);
		return result;
	}

	public static String getAccountPwdBack(String mobile, String verifyCode) {
		String result=CarPayCenterCilent.getAccountPwdBack(mobile,verifyCode);
		return result;
	}

	public static String setMarginAmount(String mobile, String account_pwd,
			String margin_amount,String source_channel) {
		String result=CarPayCenterCilent.setMarginAmount(mobile,account_pwd,margin_amount,source_channel);
		return result;
	}

	/**
	 * Always returns a bean, never null. If the reply cannot be parsed the bean comes back empty,
	 * and if a key is missing partway, the setters that ran before it keep their values.
	 */
	public static CarPayuserInfo getAccountInfo(String mobile) {
		CarPayuserInfo infobean = new CarPayuserInfo();
		String resuls = CarPayCenterCilent.getAccountInfo(mobile);
		try {
			JSONObject json = new JSONObject(resuls);
			JSONObject jo = json.getJSONObject("result");
			infobean.setAccount_id(jo.getString("account_id"));
			infobean.setAmount(jo.getString("amount"));
			infobean.setCash_amount(jo.getString("cash_amount"));
			infobean.setSource_channel(jo.getString("source_channel"));
			infobean.setMargin_amount(jo.getString("margin_amount"));
			infobean.setCreate_datetime(jo.getString("create_datetime"));
			// id is read as an int, so a non-numeric id stops parsing here and leaves
			// integrity_gold_amount, ORGUID and status unset.
			infobean.setId(jo.getInt("id"));
			infobean.setIntegrity_gold_amount(jo.getString("integrity_gold_amount"));
			// The reply key here is orgUID in lower camel case, unlike ORGUID in the transaction
			// list.
			infobean.setORGUID(jo.getString("orgUID"));
			infobean.setStatus(jo.getString("status"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infobean;
	}

	public static String takeCash(String name, String mobile, String blank_name,String amount, String account_pwd,   String source_channel, String verify_code) {
		String result=CarPayCenterCilent.takeCash( name,  mobile, blank_name, amount,  account_pwd,   source_channel, verify_code);
		return result;
	}

	public static String charging(String name, String mobile, String blank_name,
			String blank_number, String amount, String account_pwd,
			String source_channel, String verify_code) {
		String result = CarPayCenterCilent.charging(name, mobile, blank_name, blank_number, amount, account_pwd, source_channel, verify_code);
		return result;
	}

	/**
	 * Sends only mobile and amount, with no password or verify code at this layer, and returns the
	 * raw reply.
	 */
	public static String submitOrder(String mobile, String amount) {
		String result = CarPayCenterCilent.submitOrder(mobile, amount);
		return result;
	}
}
