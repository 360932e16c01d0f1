/*
 * A static facade over MessageCentreServiceClient for memos and messages. The send, reply and
 * count calls return the service's own string or int unchanged. The list calls parse the JSON
 * array text from the service and turn each element into a HashMap of chosen fields, keeping the
 * array order. Empty response text gives an empty list, and bad JSON or a missing key raises
 * IllegalStateException with the JSONException as its cause. getViewNewMemo differs: an empty
 * response is logged and gives an empty list, and other unchecked errors return whatever was built
 * so far.
 */
package com.garnerix.biz.myDCB;

import com.garnerix.webService.MessageCentreServiceClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class MessageCentre {

	/**
	 * Returns the service reply for this mobile without parsing it.
	 */
	public static String getMsgMemo(String mobile) {

		return MessageCentreServiceClient.getMsgMemo(mobile);
	}

	/**
	 * Forwards every argument unchanged and returns the service's reply string.
	 */
	public static String sendMemo(String uMb, String recMb, String memoContent, String memoType, String terminal,
			String servicerType) {

		return MessageCentreServiceClient.sendMemo(uMb, recMb, memoContent, memoType, terminal, servicerType);
	}

	/**
	 * Builds one summary map per non-system message, with keys phone, srcPhone and time.
	 */
	public static List<Map<String, Object>> getMemoList(String mobile, int pageNum, int pageSize) {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		String result = MessageCentreServiceClient.getMemoList(mobile, pageNum, pageSize);
		// Zero-length text skips parsing and returns an empty list, since parsing empty text as a
		// JSONArray would throw.
		int length = result.length();

		try {
			if (length > 0) {
				JSONArray jArray = new JSONArray(result);

				for (int i = 0; i < jArray.length(); i++) {
					// A missing key in any message throws JSONException, and the caller gets the
					// error instead of a partial list.
					JSONObject jobj = jArray.getJSONObject(i);
					
					// system messages are listed separately
					if(!jobj.getString("messageType").toString().equals("SYSTEM")){
						
						Map<String, Object> map = new HashMap<String, Object>();
						String srcPhone = null;
						String trgPhone = null;
						String time = null;
						String phone = null;
						srcPhone = jobj.getString("sourceOrgUID");
						trgPhone = jobj.getString("targetOrgUID");
						time = jobj.getString("createDateTime");
						// the other party of the conversation
						if (mobile.equals(srcPhone)) {
							phone = trgPhone;
						} else {
							phone = srcPhone;
						}
						// For mobile A, a message A to B and a message B to A both store phone B,
						// while srcPhone keeps the real sender.
						map.put("phone", phone);
						map.put("srcPhone", srcPhone);
						map.put("time", time);
						list.add(map);
					}

				}
			}
		} catch (JSONException e) {
			// Any partly built list is discarded, and callers get an unchecked exception instead
			// of JSONException.
			throw new IllegalStateException("Cannot read memo list", e);
		}

		return list;
	}

	/**
	 * Turns every message of one conversation into a map, with msgId kept as an Integer from
	 * getInt and the other fields as strings.
	 */
	public static List<Map<String, Object>> getShowDetaiMemoList(String mobile,
			String opsPhone, String id) {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		String result = MessageCentreServiceClient.getShowDetaiMemoList(mobile,
				opsPhone, id);
		int length = result.length();

		try {
			if (length > 0) {
				JSONArray jArray = new JSONArray(result);

				for (int i = 0; i < jArray.length(); i++) {

					if (jArray.getJSONObject(i) != null) {

						JSONObject jobj = jArray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						// getInt throws JSONException if id is missing or not numeric, which
						// aborts the whole list.
						int msgId = jobj.getInt("id");
						String msgGroupId = jobj.getString("messageGroupId");
						
						map.put("msgId", msgId);
						map.put("time", jobj.getString("createDateTime")
								.toString());
						map.put("content", jobj.getString("messageContent")
								.toString());
						map.put("type", jobj.getString("messageType")
								.toString());
						map.put("srcPhone", jobj.getString("sourceOrgUID")
								.toString());
						map.put("trgPhone", jobj.getString("targetOrgUID")
								.toString());
						map.put("msgGroupId", msgGroupId);
						list.add(map);
					}
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException("Cannot read memo detail list", e);
		}

		return list;
	}
	
	/**
	 * Uses the same parsing as the detail list but different key names (msgGrpId, srcOrgUID,
	 * trgOrgUID) and adds terminal, so callers must read these names.
	 */
	public static List<Map<String,Object>> getSystemMsg(String mobile,String notifyId){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		String result = MessageCentreServiceClient.getSystemMsg (mobile, notifyId);
		int length = result.length();

		try {
			if (length > 0) {
				JSONArray jArray = new JSONArray(result);

				for (int i = 0; i < jArray.length(); i++) {
					if (jArray.getJSONObject(i) != null) {
						JSONObject jobj = jArray.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						
						map.put("msgId", jobj.getInt("id"));
						map.put("time", jobj.getString("createDateTime").toString());
						map.put("content", jobj.getString("messageContent").toString());
						map.put("type", jobj.getString("messageType").toString());
						map.put("msgGrpId", jobj.getString("messageGroupId").toString());
						map.put("srcOrgUID", jobj.getString("sourceOrgUID").toString());
						map.put("trgOrgUID", jobj.getString("targetOrgUID").toString());
						map.put("terminal", jobj.getString("terminal").toString());
						list.add(map);
					}
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException("Cannot read system messages", e);
		}

		return list;
	}
	

	/**
	 * Forwards the reply to the memo group and returns the service's reply string.
	 */
	public static String replyMemo(String userPhone, String memoGroupId,
			String memoContent, String terminal) {

		return MessageCentreServiceClient.replyMemo(userPhone, memoGroupId,
				memoContent, terminal);
	}

	/**
	 * Returns the service's count as it is, with no parsing here.
	 */
	public static int getNewMemoNo(String mobile, String memoId) {

		return MessageCentreServiceClient.getNewMemoNo(mobile, memoId);
	}

	/**
	 * Each new-memo record becomes a map whose id and num are strings, whose O_ORGUID holds the
	 * other party, and whose new key is always "new".
	 */
	public static List<Map<String, Object>> getViewNewMemo(String mobile,String notifyId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String rst = MessageCentreServiceClient.getViewNewMemo(mobile,notifyId);

		try {
			// Parses with no length check first, so empty text fails here and is handled by the
			// first catch.
			JSONArray jsonArray = new JSONArray(rst);
			if (jsonArray.length() >= 1) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jobj = jsonArray.getJSONObject(i);

					Map<String, Object> map = new HashMap<String, Object>();

					int msgId = jobj.getInt("id");
					// id and num are turned into strings, unlike msgId in the other list methods,
					// which stays an Integer.
					String id = String.valueOf(msgId);
					map.put("id", id);

					int mumone = jobj.getInt("num");
					String num = String.valueOf(mumone);

					String srcPhone = null;
					String trgPhone = null;
					String phone = null;
					srcPhone = jobj.getString("S_ORGUID");
					trgPhone = jobj.getString("O_ORGUID");
					if (mobile.equals(srcPhone)) {
						phone = trgPhone;
					} else {
						phone = srcPhone;
					}
					map.put("num", num);
					// O_ORGUID stores the other party and not the raw target: when mobile equals
					// S_ORGUID it is the target, otherwise the source.
					map.put("O_ORGUID", phone);
					map.put("S_ORGUID", srcPhone);
					map.put("status", jobj.getString("status").toString());
					map.put("msg_type", jobj.getString("msg_type").toString());
					map.put("msg_group_id", jobj.getString("msg_group_id")
							.toString());
					map.put("source_channel", jobj.getString("source_channel")
							.toString());
					map.put("create_datetime",
							jobj.getString("create_datetime").toString());
					map.put("msg_content", jobj.getString("msg_content"));
					map.put("new", "new");
					list.add(map);
				}
			}

		} catch (JSONException e) {
			// Unparseable non-empty text throws, while an empty response only logs and returns the
			// empty list.
			if (rst != null && rst.length() > 0) {
				throw new IllegalStateException("Cannot read new memos", e);
			}
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

}
