package com.garnerix.biz.myDCB;

import com.garnerix.webService.MydcbBusinessClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * Facade over MydcbBusinessClient (业务记录). The three searches read a JSON array of row objects
 * and give one map per row with the keys the screens show; a failed call or a reply that does not
 * parse gives the rows read so far (an empty list when none).
 */
public class MydcbBusinaess {

	/** 客户发展情况: rows guest_name, recommend_time */
	public List<Map<String, Object>> searchRecordsPager(String mobile,
			int pageNum, int pageSize) {
		return toRows(MydcbBusinessClient.searchRecordsPager(mobile, pageNum,
				pageSize), "guest_name", "recommend_time");
	}

	/** 本月收益: rows guest_name, income_stat */
	public static List<Map<String, Object>> searchCurrentMonthIncomeReport(
			String mobile) {
		return toRows(
				MydcbBusinessClient.searchCurrentMonthIncomeReport(mobile),
				"guest_name", "income_stat");
	}

	/** 上月收益: rows month, income_stat */
	public static List<Map<String, Object>> searchLastMonthIncomeReport(
			String mobile) {
		return toRows(MydcbBusinessClient.searchLastMonthIncomeReport(mobile),
				"month", "income_stat");
	}

	/** 增加新的客户: the service's reply, {"code":"2"} sent, "4" already recommended */
	public static String developNewGuest(String userMobile, String guestMobile,
			String guestName) {
		return MydcbBusinessClient.developNewGuest(userMobile, guestMobile,
				guestName);
	}

	private static List<Map<String, Object>> toRows(String reply,
			String... keys) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONArray ja = new JSONArray(reply);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				for (String key : keys) {
					map.put(key, jo.getString(key));
				}
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
