/*
 * Talks to DevPlanServiceClient about a user's join applications for car, driver, car plus driver
 * and salesman. The apply methods forward a JSON string and return the raw reply, and
 * getApplyState turns the list of applications into maps of display labels. The update methods
 * read the first application in the reply, return its photo URLs with the application id in the
 * last slot, and write its text fields into LocationDatabase as a side effect. The get*Plan
 * methods fetch the same replies again and fill a typed bean instead, without touching the
 * database.
 */
package com.garnerix.biz.myDCB;

import android.content.Context;

import com.garnerix.bean.CarDriverPlan;
import com.garnerix.bean.CarPlan;
import com.garnerix.bean.Driver;
import com.garnerix.db.LocationDatabase;
import com.garnerix.webService.DevPlanServiceClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class DevPlan {

	/**
	 * All four apply methods forward mobile and the caller-built JSON string unchanged and return
	 * the service reply as is; nothing is parsed or stored.
	 */
	public static String applyJoinCar(String mobile ,String jsonDate){
		String resultStr =DevPlanServiceClient.applyJoinCar(mobile,jsonDate);
		return resultStr ;
	}
	public static String applyJoinDriverCar(String mobile , String jsonDate){
		String resultStr = DevPlanServiceClient.applyJoinDriverCar(mobile,jsonDate);
		return resultStr;		
	}


	public static String applyJoinDriver(String mobile ,String jsonDate){
		String resultStr =DevPlanServiceClient.applyJoinDriver(mobile,jsonDate);
		return resultStr ;
	}
	public static String applyJoinSalesMan(String mobile ,String jsonDate){
		String resultStr =DevPlanServiceClient.applyJoinSalesMan(mobile,jsonDate);
		return resultStr ;
	}
	
	/**
	 * Parses the reply as a top-level JSON array, one map per application. Only JSONException is
	 * caught, so the rows built before a bad element are still returned; id is put as an Integer
	 * and all other values as Strings.
	 */
	public static List<Map<String, Object>> getApplyState(String mobile) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String date = DevPlanServiceClient.getApplyState(mobile);
		JSONArray jArray;
		try {
			jArray = new JSONArray(date);
			for (int i = 0; i < jArray.length(); i++) {
				String auditState = ""; 
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject obj = (JSONObject) jArray.getJSONObject(i);
				int id = obj.getInt("id");
				String orgUid = obj.getString("orgUID");
				String dateTime = obj.getString("audit_datetime");
				String description = obj.getString("audit_description");
				String user = obj.getString("audit_user_name");
				String answer = obj.getString("audit_status");
				// audit_status 0, 1 and 2 become labels; any other code leaves auditState empty.
				if(answer.equals("0")){
					auditState = "提交中";
				}
				if(answer.equals("1")){
					auditState = "审核通过";
				}
				if(answer.equals("2")){
					auditState = "审核不通过";
				}
				String daBizType = obj.getString("biz_type");
				// daBizType is overwritten with its label, so the later ifs test a label that
				// never equals a code, and at most one branch applies. For example, "2" gives
				// 代驾申请计划, while an unknown code such as "7" stays "7".
				if(daBizType.equals("1")){
					daBizType = "搭车申请计划";
				}
				if(daBizType.equals("2")){
					daBizType = "代驾申请计划";
				}
				if(daBizType.equals("3")){
					daBizType = "租车申请计划";	
				}
				if(daBizType.equals("4")){
					daBizType = "业务员申请计划";
				}
				map.put("id", id);
				map.put("orgUID", orgUid);
				map.put("auditTimetv", dateTime);
				map.put("auditDeclaretv", description);
				map.put("auditStatetv", auditState);
				map.put("auditMantv", user);
				map.put("bizType", daBizType);
				// The raw biz_type and audit_status codes are kept beside the labels under
				// oldBzType and bizTypeone.
				map.put("oldBzType",obj.getString("biz_type"));
				map.put("bizTypeone",obj.getString("audit_status"));
				list.add(map);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * Returns six slots: the car photo and four certificate photo URLs at 0 to 4, then the
	 * application id at 5. An empty reply skips parsing and returns six nulls; the reply must not
	 * be null, because length() is called outside the try.
	 */
	public static String[] updateCarApplyInfo(String mobile , Context context){
		String result = "";
		String[] picArr = new String[6];
		String[] insertArr = new String[6];
		LocationDatabase db = new LocationDatabase(context);
		result = DevPlanServiceClient.updateCarApplyInfo(mobile);
		if(result.length()>0){
			try {
				// Only the first application in the array is read; an empty array throws when
				// index 0 is fetched, and the catch returns picArr as it stands.
				JSONObject jo1 = new JSONArray(result).getJSONObject(0);
				if (jo1!=null) {
					JSONObject jo = jo1.getJSONObject("car");
					// Photo URLs are stored first, so if a later key is missing, the URLs read so
					// far are still returned while the database write, which comes last, is
					// skipped.
					picArr[0]=jo.getString("photo_url_1");
					picArr[1]=jo.getString("cert_photo_url_1");
					picArr[2]=jo.getString("cert_photo_url_2");
					picArr[3]=jo.getString("cert_photo_url_3");
					picArr[4]=jo.getString("cert_photo_url_4");
					// The id comes from the outer application object and always takes the last
					// slot, so in every update method picArr[picArr.length - 1] holds it.
					int id = jo1.getInt("id");
					String idstr = String.valueOf(id);
					picArr[5]=idstr;
					
					
					// The local row is written only after all five fields are read, in this order:
					// seat number, price, car_drand, model, manufacture date; the sixth column, the
					// licence plate, is not in the reply and stays empty.
					int seatNo = jo.getInt("seat_number");
					String stNo = String.valueOf(seatNo);
					insertArr[0]= stNo;
					insertArr[1]= jo.getString("car_price");
					insertArr[2]=jo.getString("car_drand");
					insertArr[3]=jo.getString("car_model");
					insertArr[4]=jo.getString("manufacture_date");
					// Each update method passes its own plan code to insertDevelopPlan: 0 for car
					// plus driver, 1 for car, 2 for driver and 4 for salesman.
					db.insertDevelopPlan(1, insertArr);
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return picArr;
	}
	
	/**
	 * Returns eight slots: the car photo at 0, two driver photos at 1 and 2, four car certificate
	 * photos at 3 to 6 and the id at 7. The local row holds brand, model, price, seats, car
	 * number, age, ID card area and sex, an order unlike the car-only row.
	 */
	public static String[] updateCarDriverApplyInfo(String mobile ,Context context){
		String result = "";
		String[] picArr =new String[8];
		String [] insertArr = new String[8];
		LocationDatabase db = new LocationDatabase(context);
		result = DevPlanServiceClient.updateCarDriverApplyInfo(mobile);
		if (result.length()>0) {
			try {
				JSONArray jsonArray = new JSONArray(result);
				JSONObject jo1 = jsonArray.getJSONObject(0);
				if (jo1!=null) {
					JSONObject driver = jo1.getJSONObject("driver");
					JSONObject jo = jo1.getJSONObject("car");
					picArr[0]=jo.getString("photo_url_1");
					// The driver photo URLs sit on the outer application object, not inside
					// driver.
					picArr[1]=jo1.getString("driver_photo_url_1");
					picArr[2]=jo1.getString("driver_cert_photo_url_1");
					picArr[3]=jo.getString("cert_photo_url_1");
					picArr[4]=jo.getString("cert_photo_url_2");
					picArr[5]=jo.getString("cert_photo_url_3");
					picArr[6]=jo.getString("cert_photo_url_4");
					int id =jo1.getInt("id");
					String idStr= String.valueOf(id);
					picArr[7]=idStr;
					insertArr[0]=jo.getString("car_drand");
					insertArr[1]= jo.getString("car_model");
					insertArr[2]=jo.getString("car_price");
					// seat_number is read with getString here, but with getInt in
					// updateCarApplyInfo and getCarDriverPlan.
					insertArr[3] =jo.getString("seat_number");
					insertArr[4]= jo.getString("car_number");
					int age = driver.getInt("driver_age");
					String ageStr = String.valueOf(age); 
					insertArr[5]= ageStr;
					insertArr[6]= driver.getString("id_card_area");
					insertArr[7]=driver.getString("sex"); 
					db.insertDevelopPlan(0, insertArr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return picArr;
	}
	
	/**
	 * Unlike the two car methods, this one has no empty-reply check: an empty string fails JSON
	 * parsing, the failure is caught, and five nulls are returned. Photo URLs come from the outer
	 * object; only area, sex and age come from driver.
	 */
	public static String[] updateDriverApplyInfo(String mobile,Context context){
		String result = "";
		String [] picArr = new String[5];
		String[] insertArr = new String[3];
		LocationDatabase db = new LocationDatabase(context);
		result=DevPlanServiceClient.updateDriverApplyInfo(mobile);
		try {
			JSONObject jo = new JSONArray(result).getJSONObject(0);
			if (jo!=null) {
				JSONObject driver = jo.getJSONObject("driver");
				picArr[0]=jo.getString("photo_url_1");
				picArr[1]=jo.getString("cert_photo_url_1");
				picArr[2]=jo.getString("cert_photo_url_2");
				picArr[3]=jo.getString("cert_photo_url_3");
				int id = jo.getInt("id");
				String idstr = String.valueOf(id);
				picArr[4]=idstr;
				insertArr[0]=driver.getString("id_card_area");
				insertArr[1]=driver.getString("sex");
				// driver_age is read as a string here, so it is stored as sent, without the int
				// check that updateCarDriverApplyInfo applies.
				insertArr[2]= driver.getString("driver_age");
				db.insertDevelopPlan(2, insertArr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return picArr;
	}
	/**
	 * Salesman data is flat, with no nested object: two photo URLs, then the id at slot 2, while
	 * official_name and address go to the database.
	 */
	public static String[] updateSalesManInfo(String mobile ,Context context){
		String result = "";
		String[] picArr = new String[3];
		String[] insertArr = new String[2];
		LocationDatabase db = new LocationDatabase(context);
		result = DevPlanServiceClient.updateSalesManInfo(mobile);
		try {
			JSONObject jo =new JSONArray(result).getJSONObject(0);
			if (jo!=null) {
				picArr[0]= jo.getString("photo_url_1");
				picArr[1]=jo.getString("cert_photo_url_1");
				int id = jo.getInt("id");
				String idstr = String.valueOf(id);
				picArr[2]= idstr;
				insertArr[0] = jo.getString("official_name");
				insertArr[1]=jo.getString("address");
				db.insertDevelopPlan(4, insertArr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return picArr;
	}

	/**
	 * 修改资料: the user's car+driver application, read as updateCarDriverApplyInfo reads it; null
	 * when he has none.
	 */
	public static CarDriverPlan getCarDriverPlan(String mobile){
		// Fetches the car plus driver reply again instead of reusing an earlier one, and writes
		// nothing locally. Only JSONException yields null; any other exception reaches the caller.
		CarDriverPlan plan = new CarDriverPlan();
		try {
			JSONObject jo1 = new JSONArray(DevPlanServiceClient.updateCarDriverApplyInfo(mobile)).getJSONObject(0);
			JSONObject driver = jo1.getJSONObject("driver");
			JSONObject jo = jo1.getJSONObject("car");
			plan.setPhoto_url_1(jo.getString("photo_url_1"));
			plan.setDriver_photo_url_1(jo1.getString("driver_photo_url_1"));
			plan.setDriver_cert_photo_url_1(jo1.getString("driver_cert_photo_url_1"));
			plan.setCert_photo_url_1(jo.getString("cert_photo_url_1"));
			plan.setCert_photo_url_2(jo.getString("cert_photo_url_2"));
			plan.setCert_photo_url_3(jo.getString("cert_photo_url_3"));
			plan.setCert_photo_url_4(jo.getString("cert_photo_url_4"));
			plan.setId(jo1.getInt("id"));
			plan.setCar_drand(jo.getString("car_drand"));
			plan.setCar_model(jo.getString("car_model"));
			plan.setCar_price(jo.getString("car_price"));
			// seat_number and driver_age are read as ints, so a non-numeric value makes the whole
			// method return null.
			plan.setSeat_number(jo.getInt("seat_number"));
			plan.setCar_number(jo.getString("car_number"));
			plan.setDriver_age(driver.getInt("driver_age"));
			plan.setId_card_area(driver.getString("id_card_area"));
			plan.setSex(driver.getString("sex"));
			return plan;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 修改资料: the user's driver application, read as updateDriverApplyInfo reads it; null when he has none. */
	public static Driver getDriverPlan(String mobile){
		Driver plan = new Driver();
		try {
			JSONObject jo = new JSONArray(DevPlanServiceClient.updateDriverApplyInfo(mobile)).getJSONObject(0);
			JSONObject driver = jo.getJSONObject("driver");
			plan.setPhoto_url_1(jo.getString("photo_url_1"));
			plan.setCert_photo_url_1(jo.getString("cert_photo_url_1"));
			plan.setCert_photo_url_2(jo.getString("cert_photo_url_2"));
			plan.setCert_photo_url_3(jo.getString("cert_photo_url_3"));
			// Driver takes the id as a String, so the int is converted here, while CarPlan and
			// CarDriverPlan take it as an int.
			plan.setId(String.valueOf(jo.getInt("id")));
			plan.setId_card_area(driver.getString("id_card_area"));
			plan.setSex(driver.getString("sex"));
			plan.setDriver_age(driver.getInt("driver_age"));
			return plan;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 修改资料: the user's car application, read as updateCarApplyInfo reads it; null when he has none. */
	public static CarPlan getCarPlan(String mobile){
		// Follows the getCarDriverPlan flow on the car reply; a missing manufacture_date, read
		// last, still discards every field read before it, since the method then returns null.
		CarPlan plan = new CarPlan();
		try {
			JSONObject jo1 = new JSONArray(DevPlanServiceClient.updateCarApplyInfo(mobile)).getJSONObject(0);
			JSONObject jo = jo1.getJSONObject("car");
			plan.setPhoto_url_1(jo.getString("photo_url_1"));
			plan.setCert_photo_url_1(jo.getString("cert_photo_url_1"));
			plan.setCert_photo_url_2(jo.getString("cert_photo_url_2"));
			plan.setCert_photo_url_3(jo.getString("cert_photo_url_3"));
			plan.setCert_photo_url_4(jo.getString("cert_photo_url_4"));
			plan.setId(jo1.getInt("id"));
			plan.setSeat_number(jo.getInt("seat_number"));
			plan.setCar_price(jo.getString("car_price"));
			plan.setCar_drand(jo.getString("car_drand"));
			plan.setCar_model(jo.getString("car_model"));
			plan.setManufacture_date(jo.getString("manufacture_date"));
			return plan;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
