/*
 * Query and update calls over DevPlanDriverSetServiceClient for driver settings, cars, prices and
 * service status. The update and set methods forward strings to the service and return its reply.
 * The query methods parse the JSON reply into beans or maps, setting fields in the order the code
 * reads them. They mostly catch and print parse errors, so a caller can get a bean filled only up
 * to the failing key, or a list of the items read so far. getBothPrice picks a price template by
 * message type and fills its placeholders in order from the first price record.
 */
package com.garnerix.biz.myDCB;

import com.garnerix.bean.MydcbCarSetBean;
import com.garnerix.bean.MydcbCarSetStates;
import com.garnerix.bean.MydcbDriverSetBean;
import com.garnerix.bean.MydcbPriceCarList;
import com.garnerix.bean.MydcbCarDrivcePriportListBean;
import com.garnerix.bean.MydcbPriceDriverList;
import com.garnerix.biz.SystemSetting;
import com.garnerix.webService.DevPlanDriverSetServiceClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class MydcbDriverSet {

	/** 查询代驾设置 */
	public MydcbDriverSetBean searchDriverSetting(String mobile) {

		MydcbDriverSetBean drivcebean = new MydcbDriverSetBean();
		String userStr = DevPlanDriverSetServiceClient
				.searchDriverSetting(mobile);

		JSONObject jo;

		try {
			jo = new JSONObject(userStr);
			drivcebean.setId(jo.getInt("id"));
			drivcebean.setORGUID(jo.getString("orgUID"));
			drivcebean.setDriving_license(jo.getString("driving_license"));
			drivcebean.setArea(jo.getString("area"));

			drivcebean.setId_card(jo.getString("id_card"));
			drivcebean.setId_card_area(jo.getString("id_card_area"));
			drivcebean.setPhoto_url_1(jo.getString("photo_url_1"));
			drivcebean.setDriver_age(jo.getInt("driver_age"));
			// sex comes in as a string: "" gives 0 and "2" gives 2, while non-numeric text throws
			// NumberFormatException, which neither catch handles, so it reaches the caller.
			String sexString = jo.getString("sex");
			int sexInt = 0;
			if (sexString != null && !sexString.equals("")) {
				sexInt = Integer.parseInt(sexString);
			}

			drivcebean.setSex(sexInt);
			drivcebean.setCity(jo.getString("city"));
			drivcebean.setDegree(jo.getString("degree"));

			drivcebean.setLanguage_type(jo.getString("language_type"));

			drivcebean.setForeign_language(jo.getString("foreign_language"));
			drivcebean.setStatus(jo.getString("status"));

			drivcebean.setDriver_star(jo.getString("driver_star"));
			drivcebean.setProvince(jo.getString("province"));
			drivcebean.setStatus(jo.getString("status"));
			drivcebean.setDriver_score_integral(jo
					.getInt("driver_score_integral"));

			// The pattern is year-month-day with a 24-hour time. A createdate
			// in any other form throws ParseException; as this is the last step, only createdate
			// stays unset.
			SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String str = jo.getString("createdate");
			Date date = sp.parse(str);
			drivcebean.setCreatedate(date);

		} catch (ParseException e) {

			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return drivcebean;
	}

	/** 查询司机价格 */
	public ArrayList<MydcbPriceDriverList> searchDriverPrice(String mobile) {

		ArrayList<MydcbPriceDriverList> pesonlist = new ArrayList<MydcbPriceDriverList>();
		String resuls = DevPlanDriverSetServiceClient.searchDriverPrice(mobile);
		JSONArray jArray;
		try {
			jArray = new JSONArray(resuls);

			for (int i = 0; i < jArray.length(); i++) {

				JSONObject jo = jArray.getJSONObject(i);

				MydcbPriceDriverList driverbean = new MydcbPriceDriverList();

				driverbean.setID(jo.getInt("id"));
				driverbean.setStart_price(jo.getString("start_price"));
				driverbean.setStart_time(jo.getString("start_time"));
				driverbean.setEnd_time(jo.getString("end_time"));

				pesonlist.add(driverbean);

			}

		} catch (Exception e) {
			// Any failure returns the beans added so far, which is an empty list if the reply
			// itself does not parse.
			return pesonlist;
		}

		return pesonlist;
	}

	/** 搜索车辆价格 */
	public static MydcbPriceCarList searchCarPrice(int carid) {
		MydcbPriceCarList car = new MydcbPriceCarList();
		String resuls = DevPlanDriverSetServiceClient.searchCarPrice(carid);
		JSONObject jo;
		try {
			jo = new JSONObject(resuls);
			car.setPer_day_price(jo.getString("per_day_price"));
			car.setPer_hours_price(jo.getString("per_hours_price"));
			car.setPer_km_price(jo.getString("per_km_price"));
			car.setStart_price(jo.getString("start_price"));

			car.setPoundage(jo.getString("poundage"));
			car.setPremium(jo.getString("premium"));
			car.setDeposit(jo.getString("deposit"));

			car.setMonday_price(jo.getString("monday_price"));
			car.setTuesday_price(jo.getString("tuesday_price"));
			car.setWednesday_price(jo.getString("wednesday_price"));

			car.setThursday_price(jo.getString("thursday_price"));
			car.setFriday_price(jo.getString("friday_price"));
			car.setSaturday_price(jo.getString("saturday_price"));
			car.setSunday_price(jo.getString("sunday_price"));

			car.setId(jo.getInt("id"));
			car.setCar_id(jo.getInt("car_id"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return car;
	}

	/** 搜索司机车辆价格 */
	public static MydcbCarDrivcePriportListBean searchDriverCarPrice(String mobile) {
		MydcbCarDrivcePriportListBean mydcbdriceset = new MydcbCarDrivcePriportListBean();
		String resuls = DevPlanDriverSetServiceClient
				.searchDriverCarPrice(mobile);
		JSONObject jo;
		try {
			jo = new JSONObject(resuls);
			mydcbdriceset.setHours_price(jo.getString("hours_price"));
			mydcbdriceset.setNight_price(jo.getString("night_price"));
			mydcbdriceset.setPer_day_price(jo.getString("per_day_price"));
			mydcbdriceset.setPer_km_price(jo.getString("per_km_price"));
			mydcbdriceset.setReturn_price(jo.getString("return_price"));

			mydcbdriceset.setStart_price(jo.getString("start_price"));
			mydcbdriceset.setSuper_hours_price(jo
					.getString("super_hours_price"));
			mydcbdriceset.setSuper_km_price(jo.getString("super_km_price"));
			mydcbdriceset.setId(jo.getInt("id"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mydcbdriceset;
	}

	/** 查询车辆设置 */
	public MydcbCarSetBean searchCarSetting(String carid) {
		MydcbCarSetBean carbean = new MydcbCarSetBean();

		String userStr = DevPlanDriverSetServiceClient.searchCarSetting(carid);
		JSONObject jo;
		try {
			jo = new JSONObject(userStr);
			carbean.setPhoto_url_1(jo.getString("photo_url_1"));
			carbean.setId(jo.getInt("id"));
			carbean.setSeat_number(jo.getInt("seat_number"));
			carbean.setCar_price(jo.getString("car_price"));
			carbean.setCar_drand(jo.getString("car_drand"));
			carbean.setCar_model(jo.getString("car_model"));
			carbean.setCar_number(jo.getString("car_number"));

			// create_datetime is set to the current time when this query runs, not read from the
			// reply.
			Date date = new Date();

			carbean.setCreate_datetime(date);
			carbean.setManufacture_date(jo.getString("manufacture_date"));
			carbean.setCar_driving_license(jo.getString("car_driving_license"));
			carbean.setYear_chek_date(jo.getString("year_chek_date"));
			carbean.setRemark(jo.getString("remark"));
			carbean.setAddress(jo.getString("address"));
			carbean.setStores_name(jo.getString("stores_name"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return carbean;

	}

	/** 搜索用户所有车辆 */
	public static List<Map<String, Object>> searchUserCars(String mobile) {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String resuls = DevPlanDriverSetServiceClient.searchUserCars(mobile);
		JSONArray jArray;

		try {
			jArray = new JSONArray(resuls);
			for (int i = 0; i < jArray.length(); i++) {
				// Each car has its own try, so one bad car is logged and skipped while the rest
				// are still read.
				try {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject obj = jArray.getJSONObject(i);
				UserInfo userInfo = new UserInfo();
				// getUserBizType is called once per car with the same mobile.
				String bizType = userInfo.getUserBizType(mobile);
				String TextType = "";
				// Biz types 1, 2 and 3 each map to a label; any other value leaves the label
				// empty.
				if (bizType.equals("1")) {
					TextType = "搭车";
				} else if (bizType.equals("2")) {
					TextType = "代驾人";
				} else if (bizType.equals("3")) {
					TextType = "租车";
				}
				map.put("car_number", obj.getString("car_number"));
				map.put("business_type", TextType);
				map.put("car_drand", obj.getString("car_drand"));
				map.put("id", obj.getInt("id"));
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd hh:mm:ss");

				// A createdate that fails to parse throws ParseException, which skips
				// that car only; later ones are still read.
				String str = obj.getString("createdate");
				// validates the date format; the raw string is stored
				simpleDateFormat.parse(str);
				map.put("createdate", str);
				list.add(map);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

	/** 设置代驾人和网约车状态 */
	public static String SetDriverServiceStates(String mobile, String jsonData) {

		return DevPlanDriverSetServiceClient.SetDrivernowServiceStates(mobile,
				jsonData);

	}

	/** 获取司机服务状态 */
	public MydcbCarSetStates getDriverServiceStatus(String mobile) {
		MydcbCarSetStates statusbean = new MydcbCarSetStates();
		String resutls = DevPlanDriverSetServiceClient
				.getDriverServiceStatus(mobile);
		JSONObject jo;
		try {
			jo = new JSONObject(resutls);
			statusbean.setBusy_time1_start(jo.getString("busy_time1_start"));
			statusbean.setBusy_time1_end(jo.getString("busy_time1_end"));
			statusbean.setBusy_time2_start(jo.getString("busy_time2_start"));
			statusbean.setBusy_time2_end(jo.getString("busy_time2_end"));
			statusbean.setWork_end_time(jo.getString("work_end_time"));
			statusbean.setWork_start_time(jo.getString("work_start_time"));
			statusbean.setOrgUID(jo.getString("orgUID"));
			statusbean.setWork_status(jo.getInt("work_status"));
			statusbean.setSystem_status(jo.getInt("system_status"));
			statusbean.setId(jo.getInt("id"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return statusbean;
	}

	/** 获取车辆服务状态 */
	public static String getCarServiceStatus(String carId) {

		return DevPlanDriverSetServiceClient.getCarServiceStatus(carId);
	}

	/** 更新代驾设置 */
	public static String updateDriverSetting(String mobile, String jsonDate) {

		return DevPlanDriverSetServiceClient.updateDriverSetting(mobile,
				jsonDate);
	}

	/** 更新车辆设置 */
	public static String updateCarSetting(String carid, String jsonDate) {

		return DevPlanDriverSetServiceClient.updateCarSetting(carid, jsonDate);

	}

	/** 修改代驾设置 */
	public static String SetsearchDriverSetting(String carid, int systemStatus,
			int work_status) {

		// Passes carid as the service's first argument, along with both status ints.
		return DevPlanDriverSetServiceClient.SetsearchDriverSetting(carid,
				systemStatus, work_status);
	}

	/** 设置接单状态工作/休息 */
	public static String updateDriverSystemStatus(String mobile,
			String system_status) {

		return DevPlanDriverSetServiceClient.updateDriverSystemStatus(mobile,
				system_status);
	}

	/** 提交报告 */
	public static String submitReport(String mobile, String jsonData) {

		return DevPlanDriverSetServiceClient.submitReport(mobile, jsonData);
	}

	/** 设置司机价格 */
	public static String SetDrivePrice(String mobile, String josnData) {

		return DevPlanDriverSetServiceClient.setDriverCarPrice(mobile, josnData);
	}

	/** 设置车辆价格 */
	public static String setCarPrice(String mobile, String carid, String josnData) {

		return DevPlanDriverSetServiceClient.setCarPrice(mobile, carid,
				josnData);
	}

	/** 设置代驾价格 */
	public static String setDriverPrice(String mobile, String josnData) {

		return DevPlanDriverSetServiceClient.setDriverPrice(mobile, josnData);

	}

	/** 查看是否在车主黑名单 */
	public static String searchBlacklist(String mobile, String name) {

		// Forwards to confirmBlacklist and returns its reply.
		return DevPlanDriverSetServiceClient.confirmBlacklist(mobile, name);
	}

	/** 设置代驾人返空状态 */
	public static String setDriverReturnStatus(String mobile,
			String sourcePoint, String targetPoint) {

		return DevPlanDriverSetServiceClient.setDriverReturnStatus(mobile,
				sourcePoint, targetPoint);
	}

	/** 取消代驾人返空状态 */
	public static String setDriverReturnStatus(String mobile) {

		return DevPlanDriverSetServiceClient.cancelDriverReturnStatus(mobile);
	}

	/** 获取代驾人返空状态 */
	public static String getDriverReturnStatus(String mobile) {

		return DevPlanDriverSetServiceClient.getDriverReturnStatus(mobile);
	}

	/** 修改服务端接单和休假的状态 */
	public static String updateDriverServiceStatus(String mobile,
			String work_status) {

		return DevPlanDriverSetServiceClient.updateDriverServiceStatus(mobile,
				work_status);
	}

	/** 获取价格类型及按模板填充的价格内容 */
	public static Map<String, Object> getBothPrice(String userPhone,
			String receiverMobile) {
		Map<String, Object> map = new HashMap<String, Object>();
		String result = DevPlanDriverSetServiceClient.getBothPrice(userPhone,
				receiverMobile);
		try {
			if(result.equals("[]")){
				map.put("type", "0");
				// The cast succeeds because map was created as a HashMap.
				return (HashMap<String, Object>) map;
			}else{
				JSONArray jobj = new JSONArray(result);
				if (jobj.length() >= 1) {
					JSONObject jsonObject = jobj.getJSONObject(0);
					JSONArray biztypes = jsonObject.getJSONArray("biztypes");
					JSONObject jsonObject2 = biztypes.getJSONObject(0);
					String  message_type= jsonObject2 .getString("message_type");
					JSONArray array = jsonObject2.getJSONArray("price");
					JSONObject price = array.getJSONObject(0);
					String getContentStr="";
					// matches template placeholders such as ${name}
					String regex = "\\$\\{.*?\\}";
					
					if(message_type.equals("message_dache")){
						// Every getString here throws JSONException if its key is missing, stored
						// or not, so all the listed keys must be present before any content is
						// built.
						price.getString("hours_price");
						String nightPirce = price.getString("night_price");
						String perDayPirce = price.getString("per_day_price");
						price.getString("per_km_price");
						String returnPirce = price.getString("return_price");
						String startPirce = price.getString("start_price"); 
						String superHourPirce = price.getString("super_hours_price");
						String superKmPirce = price.getString("super_km_price");
						getContentStr = SystemSetting.getTemplate("message_dache");
						
						// An empty template leaves content as "", and the type is still returned.
						if (getContentStr.length() > 0) {
							// Each replaceFirst fills the leftmost remaining placeholder, so the
							// template's placeholder order decides which price goes where. The
							// lazy match stops at the first closing brace, so "${a}${b}" counts as
							// two placeholders.
							getContentStr = getContentStr.replaceFirst(regex, startPirce);
							getContentStr = getContentStr.replaceFirst(regex, perDayPirce);
							getContentStr = getContentStr.replaceFirst(regex, superKmPirce);
							getContentStr = getContentStr.replaceFirst(regex, superHourPirce);
							getContentStr = getContentStr.replaceFirst(regex, returnPirce);
							getContentStr = getContentStr.replaceFirst(regex, nightPirce);
	                	}
					}
					if(message_type.equals("message_daijia")){
						String startTime = price.getString("start_time");
						String endTime = price.getString("end_time");
						String startPrice = price.getString("start_price");
						getContentStr = SystemSetting.getTemplate("message_daijia");
						if (getContentStr.length() > 0) {
							getContentStr = getContentStr.replaceFirst(regex, startTime);
							getContentStr = getContentStr.replaceFirst(regex, endTime);
							getContentStr = getContentStr.replaceFirst(regex, startPrice);
	                	}
					}
					if(message_type.equals("message_zuche")){
						String perDayPirce = price.getString("per_day_price");
						String hourPirce = price.getString("per_hours_price");
						String perKmPirce = price.getString("per_km_price");
						price.getString("start_price");
						String poundage = price.getString("poundage");
						String premium = price.getString("premium");
						price.getString("monday_price");
						price.getString("tuesday_price");
						price.getString("wednesday_price");
						price.getString("thursday_price");
						price.getString("friday_price");
						price.getString("saturday_price");
						price.getString("sunday_price");
						getContentStr = SystemSetting.getTemplate("message_zuche");
						if (getContentStr.length() > 0) {
							getContentStr = getContentStr.replaceFirst(regex, premium);
							getContentStr = getContentStr.replaceFirst(regex, poundage);
							getContentStr = getContentStr.replaceFirst(regex, perDayPirce);
							getContentStr = getContentStr.replaceFirst(regex, perKmPirce);
							getContentStr = getContentStr.replaceFirst(regex, hourPirce);
							
	                	}
					}
					// type is the service's message_type even when none of the three types
					// matched, and in that case content stays "".
					map.put("type", message_type);
					map.put("content", getContentStr);
					return (HashMap<String, Object>) map;
       
			}
			}
			} catch (JSONException e) {
				// After a JSON error the returned map may be empty, with neither a type nor a
				// content key.
				e.printStackTrace();
			}

		return (HashMap<String, Object>) map;

	}
	

}
