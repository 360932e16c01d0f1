/*
 * Account and contact operations for a user identified by mobile number. Most methods forward
 * their arguments to UserServiceClient and return the raw reply string. The lookup methods parse
 * JSON replies into a User or into lists of maps whose keys are renamed for the screens that show
 * them. Parse failures are printed and swallowed, so callers get a partly filled object or a
 * shorter list rather than an exception.
 */
package com.garnerix.biz.myDCB;

import com.garnerix.bean.User;
import com.garnerix.webService.UserServiceClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class UserInfo {

	/**
	 * 用户登录
	 */
	public String login(String mobile, String password) {

		return UserServiceClient.login(mobile, password);

	}

	/**
	 * 用户注册
	 */
	public String userRegister(String mobile, String name,
			String password) {

		return UserServiceClient.register(mobile, name, password);

	}

	/**
	 * 发送验证码
	 */
	public String sendVerifyCode(String mobile) {
		return UserServiceClient.sendVerifyCode(mobile);
	}

	/**
	 * 验证验证码
	 */
	public String checkVerifyCode(String mobile, String verifyCode) {

		return UserServiceClient.checkVerifyCode(mobile, verifyCode);
	}

	/**
	 * 用户激活
	 */
	public String activateUser(String mobile, String verifyCode) {

		return UserServiceClient.activateUser(mobile, verifyCode);
	}

	/**
	 * 忘记密码——取回新密码
	 */
	public String getNewPassword(String mobile, String verifyCode) {

		return UserServiceClient.getNewPassword(mobile, verifyCode);
	}

	/**
	 * 修改用户密码
	 */
	public String modifyPassword(String mobile, String oldPwd,
			String newPwd) {

		return UserServiceClient.modifyPassword(mobile, oldPwd, newPwd);
	}

	/**
	 * 修改用户信息
	 */
	public String modifyUserInfo(String oldMobile, String newMobile,
			String password, String name) {

		return UserServiceClient.modifyUserInfo(oldMobile, newMobile,
				password, name);
	}

	/**
	 * 根据手机号获取用户信息
	 */
	public User getUserInfoByMobile(String mobile) {
		// Fields are set in order, so if a key such as version is missing, mobile, name and guid
		// are already set and the rest keep the User defaults.
		User uObj = new User();
		String userStr = UserServiceClient.getUserInfoByMobile(mobile);
		try {
			JSONObject jo = new JSONObject(userStr);
			uObj.setMobile(jo.getString("mobile"));
			uObj.setName(jo.getString("name"));
			// The server's orgUID value is stored as the guid.
			uObj.setGuid(jo.getString("orgUID"));
			uObj.setVersion(jo.getString("version"));
			uObj.setCreatetime(jo.getString("createtime"));
			// An empty value leaves disabled untouched; "false" in any case gives false, and any
			// other text, e.g. "0" or "no", gives true.
			String disabledStr = jo.getString("disabled");
			if (disabledStr != null && !disabledStr.equals("")) {
				if (disabledStr.equalsIgnoreCase("false")) {
					uObj.setDisabled(false);
				} else {
					uObj.setDisabled(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uObj;
	}

	/**
	 * 将用户添加为新的联系人。
	 */
	public String addContact(String mobile, String contactId, String carId) {

		return UserServiceClient.addContact(mobile, contactId, carId);
	}

	/**
	 * 获取常用联系人列表
	 */
	public static List<Map<String, Object>> getCommanLinkmanList(String mobile) {
		// Maps added before a bad entry stay in the list, so a parse failure at the third element
		// returns the first two.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String result = UserServiceClient.getCommanLinkmanList(mobile);
		try {
			JSONArray jarray = new JSONArray(result);
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject jobj = jarray.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				String idstr = jobj.getString("id");
				String drvName = jobj.getString("name");
				String drvPhone = jobj.getString("mobile");
				// Server keys are renamed: id to idstr, name to drvName, mobile to drvPhone,
				// biz_type to bizType, car_id to carId, city to area; searchLinkman uses the same
				// mapping.
				map.put("idstr", idstr);
				map.put("drvName", drvName);
				map.put("drvPhone", drvPhone);
				map.put("bizType", jobj.getString("biz_type"));
				map.put("carId", jobj.getString("car_id"));
				map.put("area", jobj.getString("city"));
				list.add(map);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取我联系过的人
	 */
	public static List<Map<String, Object>> getCalledLinkmanList(String mobile) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String result = UserServiceClient.getCalledLinkmanList(mobile);
		try {
			JSONArray jArray = new JSONArray(result);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jobj = jArray.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				// Unlike the other lists, id is read with getInt and stored as text under "id"
				// rather than "idstr", and ORGUID is kept under ogrUID. Any exception, not just
				// JSONException, ends the loop.
				int id = jobj.getInt("id");
				String idStr = String.valueOf(id);
				map.put("id", idStr);
				map.put("ogrUID", jobj.getString("ORGUID"));
				map.put("drvName", jobj.getString("name"));
				map.put("drvPhone", jobj.getString("mobile"));
				map.put("bizType", jobj.getString("biz_type"));
				map.put("carId", jobj.getString("car_id"));
				map.put("area", jobj.getString("city"));
				list.add(map);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 删除当前用户的联系人
	 */
	public static String deleteContact(String id) {
		return UserServiceClient.deleteContact(id);
	}

	/**
	 * 按联系人名称/手机查询联系人
	 */
	public static List<Map<String, Object>> searchLinkman(String mobile,
			String searchStr) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String result = UserServiceClient.searchLinkman(mobile,
				searchStr);
		// An empty reply skips parsing and yields an empty list.
		if (result.length() > 0) {

			try {
				JSONArray jarray = new JSONArray(result);
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject jobj = jarray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					String idstr = jobj.getString("id");
					String drvName = jobj.getString("name");
					String drvPhone = jobj.getString("mobile");
					map.put("idstr", idstr);
					map.put("drvName", drvName);
					map.put("drvPhone", drvPhone);
					map.put("bizType", jobj.getString("biz_type"));
					map.put("carId", jobj.getString("car_id"));
					map.put("area", jobj.getString("city"));
					list.add(map);
				}
				return list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * 获取用户业务类型
	 */
	public String getUserBizType(String mobile) {

		return UserServiceClient.getUserBizType(mobile);
	}
	
	/**
	 * 将被叫联系人保存为常用联系人
	 */
	public static String addCalledCommLinkman(String mobile, String contactorId, String carId) {
		// The reply string is returned unparsed.
		String rlst = UserServiceClient.addCalledCommLinkman(mobile, contactorId, carId); 
		return rlst;
	}

}
