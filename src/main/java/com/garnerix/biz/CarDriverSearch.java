/*
 * Turns JSON text from the search, comment and charge web-service clients into bean objects for
 * the business layer. Each search method calls a SearchServiceClient method and parses the "rows"
 * array. It copies each row's fields into a result bean and uses LocationUtil to compute an
 * integer distance from the caller's coordinates to the row's coordinates; the ...Obj variants
 * also record the service's "total" count. Detail methods split one JSON object into person,
 * driver or car, position and price beans. Comment methods read a "list" array plus low, medium
 * and high counts, and fee methods return only the "total" field; except for addDriverCarComment,
 * every method parses inside a try block, prints any stack trace and returns what it built before
 * the failure.
 */
package com.garnerix.biz;

import com.garnerix.bean.Car;
import com.garnerix.bean.CarDriver;
import com.garnerix.bean.CarDriverSearchResult;
import com.garnerix.bean.CarDriverSearchResultObject;
import com.garnerix.bean.CarGroup;
import com.garnerix.bean.CarPrice;
import com.garnerix.bean.CarSearchResult;
import com.garnerix.bean.CarSearchResultObject;
import com.garnerix.bean.Driver;
import com.garnerix.bean.DriverCarPrice;
import com.garnerix.bean.DriverGroup;
import com.garnerix.bean.DriverPrice;
import com.garnerix.bean.DriverSearchResult;
import com.garnerix.bean.DriverSearchResultObject;
import com.garnerix.bean.OrgPerson;
import com.garnerix.bean.Position;
import com.garnerix.bean.UserComment;
import com.garnerix.bean.UserCommentObject;
import com.garnerix.util.LocationUtil;
import com.garnerix.webService.ChargeCalculateClient;
import com.garnerix.webService.CommentServiceClient;
import com.garnerix.webService.SearchServiceClient;

import java.util.ArrayList;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * Holds no fields, so one instance can serve any number of calls; only addDriverCarComment is
 * static.
 */
public class CarDriverSearch {
	/** 返回随叫随到司机车详细信息List */
	public ArrayList<CarDriverSearchResult> searchDriverCar(String longitude, String latitude, String pageNum, String rowCount) {
		// Returned whether or not parsing finishes, so a caller may receive a partial page rather
		// than an error.
		ArrayList<CarDriverSearchResult> cdList = new ArrayList<CarDriverSearchResult>();

		// The position and paging arguments go to the service unchanged as strings; pageNum and
		// rowCount are not checked here.
		String resultStr = SearchServiceClient.searchDriverCar(longitude, latitude, pageNum, rowCount);
		// An empty longitude or latitude gives an empty list because no distance could be
		// computed. A null one throws NullPointerException here, and a non-numeric one throws
		// NumberFormatException from the parse below; both are outside the try block, so they
		// reach the caller.
		if (longitude.equals("") || latitude.equals("")) {
			return cdList;
		}
		// Parsed once before the loop and reused for every row's distance.
		double loDouble = Double.parseDouble(longitude);
		double laDouble = Double.parseDouble(latitude);

		JSONObject jo;
		JSONObject rowObj;
		CarDriverSearchResult resultObj;
		double distance;
		try {
			// Any failure from here on, such as malformed response text or a row missing a key
			// that getString requires, jumps to the catch block. Rows added before the failing row
			// stay in the list, and later rows are skipped.
			jo = new JSONObject(resultStr);
			// The list form ignores any total count in the response and reads only the rows.
			JSONArray rowsArr = jo.getJSONArray("rows");
			int length = rowsArr.length();
			for (int i = 0; i < length; i++) {
				rowObj = rowsArr.getJSONObject(i);

				resultObj = new CarDriverSearchResult();
				// Every field, including prices, star rating and age, is copied as a string
				// without conversion.
				resultObj.setORGUID(rowObj.getString("ORGUID"));
				resultObj.setUsername(rowObj.getString("username"));
				resultObj.setMobile(rowObj.getString("mobile"));
				resultObj.setLongitude(rowObj.getString("longitude"));
				resultObj.setLatitude(rowObj.getString("latitude"));
				resultObj.setWork_status(rowObj.getString("work_status"));
				resultObj.setDriver_age(rowObj.getString("driver_age"));
				resultObj.setCity(rowObj.getString("city"));
				resultObj.setPhoto_url_1(rowObj.getString("photo_url_1"));
				resultObj.setPhoto_url_2(rowObj.getString("photo_url_2"));
				resultObj.setCar_price(rowObj.getString("car_price"));
				resultObj.setSeat_number(rowObj.getString("seat_number"));
				resultObj.setDriver_star(rowObj.getString("driver_star"));
				resultObj.setStart_price(rowObj.getString("start_price"));
				resultObj.setPer_km_price(rowObj.getString("per_km_price"));
				resultObj.setCar_drand(rowObj.getString("car_drand"));
				resultObj.setCar_model(rowObj.getString("car_model"));
				resultObj.setCar_level(rowObj.getString("car_level"));

				// The row's coordinates are parsed again from the JSON strings. If a row's
				// latitude or longitude is not numeric, the loop ends here after that row's fields
				// were set but before the row is added.
				double latDouble = Double.parseDouble(rowObj.getString("latitude"));
				double lotDouble = Double.parseDouble(rowObj.getString("longitude"));
				// LocationUtil.distanceByLngLat receives latitude before longitude for both
				// points, caller first and row second.
				distance = LocationUtil.distanceByLngLat(laDouble, loDouble, latDouble, lotDouble);
				// intValue truncates toward zero, so a distance of 1234.9 is stored as 1234 and
				// anything below 1 as 0.
				resultObj.setDistance(new Double(distance).intValue());

				cdList.add(resultObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cdList;
	}

	/** 返回随叫随到司机车详细信息Object */
	public CarDriverSearchResultObject searchDriverCarObj(String longitude, String latitude, String pageNum, String rowCount) {
		// The result list is attached on the early return and again after the try block, so
		// callers get an empty list rather than an unset one.
		CarDriverSearchResultObject cdrObject = new CarDriverSearchResultObject();
		ArrayList<CarDriverSearchResult> cdList = new ArrayList<CarDriverSearchResult>();

		String resultStr = SearchServiceClient.searchDriverCar(longitude, latitude, pageNum, rowCount);
		if (longitude.equals("") || latitude.equals("")) {
			cdrObject.setResultList(cdList);
			return cdrObject;
		}
		// Parsed once before the loop and reused for every row's distance.
		double loDouble = Double.parseDouble(longitude);
		double laDouble = Double.parseDouble(latitude);

		JSONObject jo;
		JSONObject rowObj;
		CarDriverSearchResult resultObj;
		double distance;
		try {
			jo = new JSONObject(resultStr);

			// total arrives as a string and is parsed to int. If it is missing or not an integer,
			// the exception skips the whole rows loop: setTotal is never called and the attached
			// list is empty.
			int totalInt = Integer.parseInt(jo.getString("total"));
			cdrObject.setTotal(totalInt);

			JSONArray rowsArr = jo.getJSONArray("rows");
			int length = rowsArr.length();
			for (int i = 0; i < length; i++) {
				rowObj = rowsArr.getJSONObject(i);

				resultObj = new CarDriverSearchResult();
				resultObj.setORGUID(rowObj.getString("ORGUID"));
				resultObj.setUsername(rowObj.getString("username"));
				resultObj.setMobile(rowObj.getString("mobile"));
				resultObj.setLongitude(rowObj.getString("longitude"));
				resultObj.setLatitude(rowObj.getString("latitude"));
				resultObj.setWork_status(rowObj.getString("work_status"));
				resultObj.setDriver_age(rowObj.getString("driver_age"));
				resultObj.setCity(rowObj.getString("city"));
				resultObj.setPhoto_url_1(rowObj.getString("photo_url_1"));
				resultObj.setPhoto_url_2(rowObj.getString("photo_url_2"));
				resultObj.setCar_price(rowObj.getString("car_price"));
				resultObj.setSeat_number(rowObj.getString("seat_number"));
				resultObj.setDriver_star(rowObj.getString("driver_star"));
				resultObj.setStart_price(rowObj.getString("start_price"));
				resultObj.setPer_km_price(rowObj.getString("per_km_price"));
				resultObj.setCar_drand(rowObj.getString("car_drand"));
				resultObj.setCar_model(rowObj.getString("car_model"));
				resultObj.setCar_level(rowObj.getString("car_level"));

				double latDouble = Double.parseDouble(rowObj.getString("latitude"));
				double lotDouble = Double.parseDouble(rowObj.getString("longitude"));
				distance = LocationUtil.distanceByLngLat(laDouble, loDouble, latDouble, lotDouble);
				resultObj.setDistance(new Double(distance).intValue());

				cdList.add(resultObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		cdrObject.setResultList(cdList);
		return cdrObject;
	}

	/** 返回随叫随到司机车详细信息Object */
	public CarDriver getDriverCarDetail(String mobile) {
		// Returned even when parsing fails, with only the sections parsed before the failure
		// attached.
		CarDriver carDriverObj = new CarDriver();

		String resultStr = SearchServiceClient.getDriverCarDetail(mobile);
		JSONObject jo;
		JSONObject orgPersonObj;
		JSONObject driverObj;
		JSONObject carObj;
		JSONObject positionObj;
		JSONObject carPriceObj;

		try {
			// Sections are read in a fixed order: person, driver, car, position, price. A missing
			// key or bad value in one section stops parsing there, so no later section's setter is
			// called.
			jo = new JSONObject(resultStr);

			// 司机个人基本信息
			orgPersonObj = jo.getJSONObject("orgPerson");
			OrgPerson op = new OrgPerson();
			op.setOrgUID(orgPersonObj.getString("orgUID"));
			op.setName(orgPersonObj.getString("name"));
			op.setMobile(orgPersonObj.getString("mobile"));
			carDriverObj.setPersionObj(op);

			// 司机信息
			driverObj = jo.getJSONObject("driver");
			Driver dr = new Driver();
			// The driver id is read as a JSON number and turned into a string, while the car id
			// below is read with getString.
			String id = String.valueOf(driverObj.getInt("id"));
			dr.setId(id);
			dr.setOrgUID(driverObj.getString("ORGUID"));
			dr.setPhoto_url_1(driverObj.getString("photo_url_1"));
			dr.setDriver_star(driverObj.getString("driver_star"));
			// An empty driver_age gives 0 instead of failing. A non-integer string such as "5.5"
			// throws and ends parsing in this section, so car, position and price stay unset.
			int driverAge = 0;
			String driverAgeStr = driverObj.getString("driver_age");
			if (driverAgeStr != null && !driverAgeStr.equals("")) {
				driverAge = Integer.parseInt(driverAgeStr);
			}
			dr.setDriver_age(driverAge);
			dr.setLanguage_type(driverObj.getString("language_type"));
			dr.setForeign_language(driverObj.getString("foreign_language"));
			dr.setWork_status(driverObj.getString("work_status"));
			carDriverObj.setDriverObj(dr);

			// 车辆信息
			carObj = jo.getJSONObject("car");
			// This car section sets no address, store name, ORGUID or star, which getCarDetail
			// does set.
			Car cr = new Car();
			cr.setPhoto_url_1(carObj.getString("photo_url_1"));
			cr.setCar_drand(carObj.getString("car_drand"));
			cr.setCar_model(carObj.getString("car_model"));
			// Same rule as driver age: an empty seat_number becomes 0, and a non-integer one stops
			// parsing.
			int seatNum = 0;
			String seatNumberStr = carObj.getString("seat_number");
			if (seatNumberStr != null && !seatNumberStr.equals("")) {
				seatNum = Integer.parseInt(seatNumberStr);
			}
			cr.setSeat_number(seatNum);
			cr.setManufacture_date(carObj.getString("manufacture_date"));
			cr.setCar_number(carObj.getString("car_number"));
			cr.setCar_level(carObj.getString("car_level"));
			cr.setId(carObj.getString("id"));
			carDriverObj.setCarObj(cr);

			// 位置信息
			positionObj = jo.getJSONObject("position");
			Position po = new Position();
			// Position and price values are read as doubles straight from JSON, unlike the string
			// coordinates in the search rows.
			po.setLatitude(positionObj.getDouble("latitude"));
			po.setLongitude(positionObj.getDouble("longitude"));
			carDriverObj.setPositionObj(po);

			// 车辆收费信息
			carPriceObj = jo.getJSONObject("driverCarPrice");
			DriverCarPrice dcp = new DriverCarPrice();
			dcp.setStart_price(carPriceObj.getDouble("start_price"));
			dcp.setPer_km_price(carPriceObj.getDouble("per_km_price"));
			dcp.setNight_price(carPriceObj.getDouble("night_price"));
			carDriverObj.setDriverCarPriceObj(dcp);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return carDriverObj;
	}

	/** 返回回程车司机车详细信息List */
	public ArrayList<CarDriverSearchResult> searchReturnDriverCar(String longitude, String latitude, String startCity, String endCity, String pageNum,
			String rowCount) {
		// Same row mapping and distance steps as searchDriverCar; only the service query differs.
		ArrayList<CarDriverSearchResult> cdList = new ArrayList<CarDriverSearchResult>();

		// Only the two cities and the paging go to the service; the caller's coordinates are used
		// only locally, to compute each row's distance.
		String resultStr = SearchServiceClient.searchReturnDriverCar(startCity, endCity, pageNum, rowCount);
		// Although the query does not use coordinates, an empty longitude or latitude still
		// returns an empty list.
		if (longitude.equals("") || latitude.equals("")) {
			return cdList;
		}
		// A non-numeric coordinate throws here, outside the try block, after the service has
		// already been called.
		double loDouble = Double.parseDouble(longitude);
		double laDouble = Double.parseDouble(latitude);

		JSONObject jo;
		JSONObject rowObj;
		CarDriverSearchResult resultObj;
		double distance;
		try {
			jo = new JSONObject(resultStr);
			JSONArray rowsArr = jo.getJSONArray("rows");
			int length = rowsArr.length();
			for (int i = 0; i < length; i++) {
				rowObj = rowsArr.getJSONObject(i);

				resultObj = new CarDriverSearchResult();
				resultObj.setORGUID(rowObj.getString("ORGUID"));
				resultObj.setUsername(rowObj.getString("username"));
				resultObj.setMobile(rowObj.getString("mobile"));
				resultObj.setLongitude(rowObj.getString("longitude"));
				resultObj.setLatitude(rowObj.getString("latitude"));
				resultObj.setWork_status(rowObj.getString("work_status"));
				resultObj.setDriver_age(rowObj.getString("driver_age"));
				resultObj.setCity(rowObj.getString("city"));
				resultObj.setPhoto_url_1(rowObj.getString("photo_url_1"));
				resultObj.setPhoto_url_2(rowObj.getString("photo_url_2"));
				resultObj.setCar_price(rowObj.getString("car_price"));
				resultObj.setSeat_number(rowObj.getString("seat_number"));
				resultObj.setDriver_star(rowObj.getString("driver_star"));
				resultObj.setStart_price(rowObj.getString("start_price"));
				resultObj.setPer_km_price(rowObj.getString("per_km_price"));
				resultObj.setCar_drand(rowObj.getString("car_drand"));
				resultObj.setCar_model(rowObj.getString("car_model"));
				resultObj.setCar_level(rowObj.getString("car_level"));

				double latDouble = Double.parseDouble(rowObj.getString("latitude"));
				double lotDouble = Double.parseDouble(rowObj.getString("longitude"));
				distance = LocationUtil.distanceByLngLat(laDouble, loDouble, latDouble, lotDouble);
				resultObj.setDistance(new Double(distance).intValue());

				cdList.add(resultObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cdList;
	}

	/** 返回出租车详细信息List */
	public ArrayList<CarSearchResult> searchCar(String longitude, String latitude, String pageNum, String rowCount) {
		// Car rows carry car_id, car_star and a per-day price instead of driver fields; the
		// coordinate check and distance steps match searchDriverCar.
		ArrayList<CarSearchResult> cdList = new ArrayList<CarSearchResult>();

		String resultStr = SearchServiceClient.searchCar(longitude, latitude, pageNum, rowCount);
		if (longitude.equals("") || latitude.equals("")) {
			return cdList;
		}
		double loDouble = Double.parseDouble(longitude);
		double laDouble = Double.parseDouble(latitude);

		JSONObject jo;
		JSONObject rowObj;
		CarSearchResult resultObj;
		double distance;
		try {
			// A parse failure keeps the rows already added and drops the rest.
			jo = new JSONObject(resultStr);
			JSONArray rowsArr = jo.getJSONArray("rows");
			int length = rowsArr.length();
			for (int i = 0; i < length; i++) {
				rowObj = rowsArr.getJSONObject(i);
				String orgUid = rowObj.getString("ORGUID");
				String moblie = rowObj.getString("mobile");
				String longitudeStr = rowObj.getString("longitude");
				String latitudeStr = rowObj.getString("latitude");
				String work_status = rowObj.getString("work_status");

				resultObj = new CarSearchResult();
				resultObj.setORGUID(orgUid);
				resultObj.setMobile(moblie);
				resultObj.setLongitude(longitudeStr);
				resultObj.setLatitude(latitudeStr);
				resultObj.setWork_status(work_status);
				resultObj.setSeat_number(rowObj.getString("seat_number"));
				resultObj.setCar_drand(rowObj.getString("car_drand"));
				resultObj.setCar_model(rowObj.getString("car_model"));
				resultObj.setCar_star(rowObj.getString("car_star"));
				resultObj.setPhoto_url_1(rowObj.getString("photo_url_1"));
				resultObj.setCar_id(rowObj.getString("car_id"));
				resultObj.setPer_day_price(rowObj.getString("per_day_price"));
				resultObj.setCar_level(rowObj.getString("car_level"));
				resultObj.setCar_price(rowObj.getString("car_price"));

				double latDouble = Double.parseDouble(rowObj.getString("latitude"));
				double lotDouble = Double.parseDouble(rowObj.getString("longitude"));
				distance = LocationUtil.distanceByLngLat(laDouble, loDouble, latDouble, lotDouble);
				resultObj.setDistance(new Double(distance).intValue());

				cdList.add(resultObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cdList;
	}

	/** 返回出租车详细信息Object */
	public CarSearchResultObject searchCarObj(String longitude, String latitude, String pageNum, String rowCount) {
		// Like searchCar, but it also records total and copies the seven weekday prices and the
		// deposit for each row. The list is attached on every return path.
		CarSearchResultObject csrObj = new CarSearchResultObject();
		ArrayList<CarSearchResult> cdList = new ArrayList<CarSearchResult>();

		String resultStr = SearchServiceClient.searchCar(longitude, latitude, pageNum, rowCount);
		if (longitude.equals("") || latitude.equals("")) {
			csrObj.setResultList(cdList);
			return csrObj;
		}
		double loDouble = Double.parseDouble(longitude);
		double laDouble = Double.parseDouble(latitude);

		JSONObject jo;
		JSONObject rowObj;
		CarSearchResult resultObj;
		double distance;
		try {
			jo = new JSONObject(resultStr);

			// Same total handling as searchDriverCarObj: a missing or non-integer total leaves the
			// list empty.
			int totalInt = Integer.parseInt(jo.getString("total"));
			csrObj.setTotal(totalInt);

			JSONArray rowsArr = jo.getJSONArray("rows");
			int length = rowsArr.length();
			for (int i = 0; i < length; i++) {
				rowObj = rowsArr.getJSONObject(i);
				String orgUid = rowObj.getString("ORGUID");
				String moblie = rowObj.getString("mobile");
				String longitudeStr = rowObj.getString("longitude");
				String latitudeStr = rowObj.getString("latitude");
				String work_status = rowObj.getString("work_status");

				resultObj = new CarSearchResult();
				resultObj.setORGUID(orgUid);
				resultObj.setMobile(moblie);
				resultObj.setLongitude(longitudeStr);
				resultObj.setLatitude(latitudeStr);
				resultObj.setWork_status(work_status);
				resultObj.setSeat_number(rowObj.getString("seat_number"));
				resultObj.setCar_drand(rowObj.getString("car_drand"));
				resultObj.setCar_model(rowObj.getString("car_model"));
				resultObj.setCar_star(rowObj.getString("car_star"));
				resultObj.setPhoto_url_1(rowObj.getString("photo_url_1"));
				resultObj.setCar_id(rowObj.getString("car_id"));
				resultObj.setPer_day_price(rowObj.getString("per_day_price"));
				resultObj.setCar_level(rowObj.getString("car_level"));
				resultObj.setCar_price(rowObj.getString("car_price"));
				resultObj.setMonday_price(rowObj.getString("monday_price"));
				resultObj.setTuesday_price(rowObj.getString("tuesday_price"));
				resultObj.setWednesday_price(rowObj.getString("wednesday_price"));
				resultObj.setThursday_price(rowObj.getString("thursday_price"));
				resultObj.setFriday_price(rowObj.getString("friday_price"));
				resultObj.setSaturday_price(rowObj.getString("saturday_price"));
				resultObj.setSunday_price(rowObj.getString("sunday_price"));
				resultObj.setDeposit(rowObj.getString("deposit"));

				double latDouble = Double.parseDouble(rowObj.getString("latitude"));
				double lotDouble = Double.parseDouble(rowObj.getString("longitude"));
				distance = LocationUtil.distanceByLngLat(laDouble, loDouble, latDouble, lotDouble);
				resultObj.setDistance(new Double(distance).intValue());

				cdList.add(resultObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		csrObj.setResultList(cdList);
		return csrObj;
	}

	/** 返回出租车 详细信息Object */
	public CarGroup getCarDetail(String carId) {
		// Parses the orgPerson, car, position and carPrice sections in that order. A failure keeps
		// the earlier sections and leaves later ones unset.
		CarGroup carGroupObj = new CarGroup();

		String resultStr = SearchServiceClient.getCarDetail(carId);
		JSONObject jo;
		JSONObject orgPersonObj;
		JSONObject carObj;
		JSONObject positionObj;
		JSONObject carPriceObj;

		try {
			jo = new JSONObject(resultStr);

			// 个人基本信息
			orgPersonObj = jo.getJSONObject("orgPerson");
			OrgPerson op = new OrgPerson();
			op.setOrgUID(orgPersonObj.getString("orgUID"));
			op.setName(orgPersonObj.getString("name"));
			op.setMobile(orgPersonObj.getString("mobile"));
			carGroupObj.setPersionObj(op);

			// 车辆信息
			carObj = jo.getJSONObject("car");
			Car cr = new Car();
			cr.setPhoto_url_1(carObj.getString("photo_url_1"));
			cr.setCar_drand(carObj.getString("car_drand"));
			cr.setCar_model(carObj.getString("car_model"));
			cr.setAddress(carObj.getString("address"));
			cr.setStores_name(carObj.getString("stores_name"));
			int seatNum = 0;
			// An empty seat_number becomes 0; a non-integer value stops parsing before position
			// and price.
			String seatNumberStr = carObj.getString("seat_number");
			if (seatNumberStr != null && !seatNumberStr.equals("")) {
				seatNum = Integer.parseInt(seatNumberStr);
			}
			cr.setSeat_number(seatNum);
			cr.setManufacture_date(carObj.getString("manufacture_date"));
			cr.setCar_number(carObj.getString("car_number"));
			cr.setCar_level(carObj.getString("car_level"));
			cr.setORGUID(carObj.getString("ORGUID"));
			// Here the car id is read with getInt and converted to a string, whereas
			// getDriverCarDetail reads the car id with getString.
			String id = String.valueOf(carObj.getInt("id"));
			cr.setId(id);
			cr.setWork_status(carObj.getString("work_status"));
			cr.setCar_star(carObj.getString("car_star"));
			carGroupObj.setCarObj(cr);

			// 位置信息
			positionObj = jo.getJSONObject("position");
			Position po = new Position();
			po.setLatitude(positionObj.getDouble("latitude"));
			po.setLongitude(positionObj.getDouble("longitude"));
			carGroupObj.setPositionObj(po);

			// 车辆收费信息
			carPriceObj = jo.getJSONObject("carPrice");
			CarPrice dcp = new CarPrice();
			// per_day_price is read as a double, but each weekday price is read as a string.
			dcp.setPer_day_price(carPriceObj.getDouble("per_day_price"));
			dcp.setMonday_price(carPriceObj.getString("monday_price"));
			dcp.setTuesday_price(carPriceObj.getString("tuesday_price"));
			dcp.setWednesday_price(carPriceObj.getString("wednesday_price"));
			dcp.setThursday_price(carPriceObj.getString("thursday_price"));
			dcp.setFriday_price(carPriceObj.getString("friday_price"));
			dcp.setSaturday_price(carPriceObj.getString("saturday_price"));
			dcp.setSunday_price(carPriceObj.getString("sunday_price"));
			carGroupObj.setCarPriceObj(dcp);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return carGroupObj;
	}

	/** 返回代驾司机基本信息List */
	public ArrayList<DriverSearchResult> searchDriver(String longitude, String latitude, String pageNum, String rowCount) {
		// Driver rows add sex, start_price and username and omit car fields; the empty-coordinate
		// and distance handling match the other searches.
		ArrayList<DriverSearchResult> cdList = new ArrayList<DriverSearchResult>();

		String resultStr = SearchServiceClient.searchDriver(longitude, latitude, pageNum, rowCount);
		if (longitude.equals("") || latitude.equals("")) {
			return cdList;
		}
		double loDouble = Double.parseDouble(longitude);
		double laDouble = Double.parseDouble(latitude);

		JSONObject jo;
		JSONObject rowObj;
		DriverSearchResult resultObj;
		double distance;
		try {
			jo = new JSONObject(resultStr);
			JSONArray rowsArr = jo.getJSONArray("rows");
			int length = rowsArr.length();
			for (int i = 0; i < length; i++) {
				rowObj = rowsArr.getJSONObject(i);
				String orgUid = rowObj.getString("ORGUID");
				String moblie = rowObj.getString("mobile");
				String longitudeStr = rowObj.getString("longitude");
				String latitudeStr = rowObj.getString("latitude");
				String work_status = rowObj.getString("work_status");
				// driver_age is kept as the raw string here, unlike the detail methods, which
				// convert it to an int.
				String driverAgeStr = rowObj.getString("driver_age");

				resultObj = new DriverSearchResult();
				resultObj.setORGUID(orgUid);
				resultObj.setUsername(rowObj.getString("username"));
				resultObj.setMobile(moblie);
				resultObj.setLongitude(longitudeStr);
				resultObj.setLatitude(latitudeStr);
				resultObj.setWork_status(work_status);
				resultObj.setDriver_age(driverAgeStr);
				resultObj.setCity(rowObj.getString("city"));
				resultObj.setPhoto_url_1(rowObj.getString("photo_url_1"));
				resultObj.setStart_price(rowObj.getString("start_price"));
				resultObj.setDriver_star(rowObj.getString("driver_star"));
				resultObj.setSex(rowObj.getString("sex"));

				double latDouble = Double.parseDouble(rowObj.getString("latitude"));
				double lotDouble = Double.parseDouble(rowObj.getString("longitude"));
				distance = LocationUtil.distanceByLngLat(laDouble, loDouble, latDouble, lotDouble);
				resultObj.setDistance(new Double(distance).intValue());

				cdList.add(resultObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cdList;
	}

	/** 返回代驾司机基本信息Object */
	public DriverSearchResultObject searchDriverObj(String longitude, String latitude, String pageNum, String rowCount) {
		// Also copies id_card_area for each row and records total. The list is attached even when
		// parsing fails or the coordinates are empty.
		DriverSearchResultObject dsrObj = new DriverSearchResultObject();
		ArrayList<DriverSearchResult> cdList = new ArrayList<DriverSearchResult>();

		String resultStr = SearchServiceClient.searchDriver(longitude, latitude, pageNum, rowCount);
		if (longitude.equals("") || latitude.equals("")) {
			dsrObj.setResultList(cdList);
			return dsrObj;
		}
		double loDouble = Double.parseDouble(longitude);
		double laDouble = Double.parseDouble(latitude);

		JSONObject jo;
		JSONObject rowObj;
		DriverSearchResult resultObj;
		double distance;
		try {
			jo = new JSONObject(resultStr);

			// A missing or non-integer total skips the rows loop, so the attached list is empty.
			int totalInt = Integer.parseInt(jo.getString("total"));
			dsrObj.setTotal(totalInt);

			JSONArray rowsArr = jo.getJSONArray("rows");
			int length = rowsArr.length();
			for (int i = 0; i < length; i++) {
				rowObj = rowsArr.getJSONObject(i);
				String orgUid = rowObj.getString("ORGUID");
				String moblie = rowObj.getString("mobile");
				String longitudeStr = rowObj.getString("longitude");
				String latitudeStr = rowObj.getString("latitude");
				String work_status = rowObj.getString("work_status");
				String driverAgeStr = rowObj.getString("driver_age");

				resultObj = new DriverSearchResult();
				resultObj.setORGUID(orgUid);
				resultObj.setUsername(rowObj.getString("username"));
				resultObj.setMobile(moblie);
				resultObj.setLongitude(longitudeStr);
				resultObj.setLatitude(latitudeStr);
				resultObj.setWork_status(work_status);
				resultObj.setId_card_area(rowObj.getString("id_card_area"));
				resultObj.setDriver_age(driverAgeStr);
				resultObj.setCity(rowObj.getString("city"));
				resultObj.setPhoto_url_1(rowObj.getString("photo_url_1"));
				resultObj.setStart_price(rowObj.getString("start_price"));
				resultObj.setDriver_star(rowObj.getString("driver_star"));
				resultObj.setSex(rowObj.getString("sex"));

				double latDouble = Double.parseDouble(rowObj.getString("latitude"));
				double lotDouble = Double.parseDouble(rowObj.getString("longitude"));
				distance = LocationUtil.distanceByLngLat(laDouble, loDouble, latDouble, lotDouble);
				resultObj.setDistance(new Double(distance).intValue());

				cdList.add(resultObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		dsrObj.setResultList(cdList);
		return dsrObj;
	}

	/** 返回司机评论信息List */
	public ArrayList<UserComment> searchDriverComment(String mobile, String pageNum, String rowCount) {
		// Comments come from CommentServiceClient and no coordinates are involved, so there is no
		// early return; a parse failure yields the rows read so far.
		ArrayList<UserComment> cdList = new ArrayList<UserComment>();

		String resultStr = CommentServiceClient.searchDriverComment(mobile, pageNum, rowCount);
		JSONObject jo;
		JSONObject rowObj;
		UserComment resultObj;
		try {
			jo = new JSONObject(resultStr);
			// Comment responses use a "list" array, not the "rows" key that the search responses
			// use.
			JSONArray rowsArr = jo.getJSONArray("list");
			int length = rowsArr.length();
			for (int i = 0; i < length; i++) {
				rowObj = rowsArr.getJSONObject(i);

				resultObj = new UserComment();
				resultObj.setCommName(rowObj.getString("comm_name"));
				// create_datetime is stored as the raw string, without parsing it as a date.
				resultObj.setCommDateTime(rowObj.getString("create_datetime"));
				resultObj.setCommPoint(rowObj.getString("comm_point"));
				resultObj.setCommContent(rowObj.getString("comm_content"));
				cdList.add(resultObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cdList;
	}

	/** 返回司机评论信息Object */
	public UserCommentObject searchDriverCommentObject(String mobile, String pageNum, String rowCount) {
		// Unlike searchDriverComment, the list is attached only after the loop finishes, so a
		// failing row means setCommentList is never called. The three counts are read after the
		// list, so a row failure also skips them.
		UserCommentObject ucObject = new UserCommentObject();

		ArrayList<UserComment> cdList = new ArrayList<UserComment>();

		String resultStr = CommentServiceClient.searchDriverComment(mobile, pageNum, rowCount);
		JSONObject jo;
		JSONObject rowObj;
		UserComment resultObj;
		try {
			jo = new JSONObject(resultStr);
			JSONArray rowsArr = jo.getJSONArray("list");
			int length = rowsArr.length();
			for (int i = 0; i < length; i++) {
				rowObj = rowsArr.getJSONObject(i);

				resultObj = new UserComment();
				resultObj.setCommName(rowObj.getString("comm_name"));
				resultObj.setCommDateTime(rowObj.getString("create_datetime"));
				resultObj.setCommPoint(rowObj.getString("comm_point"));
				resultObj.setCommContent(rowObj.getString("comm_content"));
				cdList.add(resultObj);
			}
			// Reached only when every row parsed.
			ucObject.setCommentList(cdList);

			// The counts are read one at a time. If comment_medium is missing, for example,
			// comment_low stays set and comment_high is skipped.
			String comment_low = jo.getString("comment_low");
			ucObject.setComment_low(comment_low);

			String comment_medium = jo.getString("comment_medium");
			ucObject.setComment_medium(comment_medium);

			String comment_high = jo.getString("comment_high");
			ucObject.setComment_high(comment_high);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ucObject;
	}

	/** 返回车辆评论信息List */
	public ArrayList<UserComment> searchCarComment(String carId, String pageNum, String rowCount) {
		// Same parsing as searchDriverComment, keyed by car id through
		// CommentServiceClient.searchCarComment.
		ArrayList<UserComment> cdList = new ArrayList<UserComment>();

		String resultStr = CommentServiceClient.searchCarComment(carId, pageNum, rowCount);
		JSONObject jo;
		JSONObject rowObj;
		UserComment resultObj;
		try {
			jo = new JSONObject(resultStr);
			JSONArray rowsArr = jo.getJSONArray("list");
			int length = rowsArr.length();
			for (int i = 0; i < length; i++) {
				rowObj = rowsArr.getJSONObject(i);

				resultObj = new UserComment();
				resultObj.setCommName(rowObj.getString("comm_name"));
				resultObj.setCommDateTime(rowObj.getString("create_datetime"));
				resultObj.setCommPoint(rowObj.getString("comm_point"));
				resultObj.setCommContent(rowObj.getString("comm_content"));
				cdList.add(resultObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cdList;
	}

	/** 返回车辆评论信息Object */
	public UserCommentObject searchCarCommentObject(String carId, String pageNum, String rowCount) {
		// Same attach order as searchDriverCommentObject: the list and then the three counts are
		// set only as far as parsing gets.
		UserCommentObject ucObject = new UserCommentObject();
		ArrayList<UserComment> cdList = new ArrayList<UserComment>();

		String resultStr = CommentServiceClient.searchCarComment(carId, pageNum, rowCount);
		JSONObject jo;
		JSONObject rowObj;
		UserComment resultObj;
		try {
			jo = new JSONObject(resultStr);
			JSONArray rowsArr = jo.getJSONArray("list");
			int length = rowsArr.length();
			for (int i = 0; i < length; i++) {
				rowObj = rowsArr.getJSONObject(i);

				resultObj = new UserComment();
				resultObj.setCommName(rowObj.getString("comm_name"));
				resultObj.setCommDateTime(rowObj.getString("create_datetime"));
				resultObj.setCommPoint(rowObj.getString("comm_point"));
				resultObj.setCommContent(rowObj.getString("comm_content"));
				cdList.add(resultObj);
			}
			ucObject.setCommentList(cdList);

			String comment_low = jo.getString("comment_low");
			ucObject.setComment_low(comment_low);

			String comment_medium = jo.getString("comment_medium");
			ucObject.setComment_medium(comment_medium);

			String comment_high = jo.getString("comment_high");
			ucObject.setComment_high(comment_high);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ucObject;
	}

	/** 添加司机车评论的详细信息 */
	public static String addDriverCarComment(String mobileFrom, String mobileTo, String carId, int point, String content, String terminal) {
		// Passes all six arguments, including the int point, straight to the service and returns
		// its response string unparsed. There is no try block, so any exception the client throws
		// reaches the caller.
		return CommentServiceClient.addDriverCarComment(mobileFrom, mobileTo, carId, point, content, terminal);
	}

	/** 返回代驾司机详细信息Object */
	public DriverGroup getDriverDetail(String mobile) {
		// Like getDriverCarDetail but without a car section. It reads orgPerson, driver, position
		// and driverPrice in that order and returns whatever was set before a failure.
		DriverGroup driverGroupObj = new DriverGroup();

		String resultStr = SearchServiceClient.getDriverDetail(mobile);
		JSONObject jo;
		JSONObject orgPersonObj;
		JSONObject driverObj;
		JSONObject positionObj;
		JSONObject driverPriceObj;

		try {
			jo = new JSONObject(resultStr);

			// 司机个人基本信息
			orgPersonObj = jo.getJSONObject("orgPerson");
			OrgPerson op = new OrgPerson();
			op.setOrgUID(orgPersonObj.getString("orgUID"));
			op.setName(orgPersonObj.getString("name"));
			op.setMobile(orgPersonObj.getString("mobile"));
			driverGroupObj.setPersionObj(op);

			// 司机信息
			driverObj = jo.getJSONObject("driver");
			Driver dr = new Driver();
			// The driver bean here gets sex but not ORGUID, unlike getDriverCarDetail.
			String id = String.valueOf(driverObj.getInt("id"));
			dr.setId(id);
			dr.setPhoto_url_1(driverObj.getString("photo_url_1"));
			dr.setDriver_star(driverObj.getString("driver_star"));
			// An empty driver_age gives 0; a non-integer value stops parsing before position and
			// price.
			int driverAge = 0;
			String driverAgeStr = driverObj.getString("driver_age");
			if (driverAgeStr != null && !driverAgeStr.equals("")) {
				driverAge = Integer.parseInt(driverAgeStr);
			}
			dr.setDriver_age(driverAge);

			dr.setLanguage_type(driverObj.getString("language_type"));
			dr.setForeign_language(driverObj.getString("foreign_language"));
			dr.setWork_status(driverObj.getString("work_status"));
			dr.setSex(driverObj.getString("sex"));
			driverGroupObj.setDriverObj(dr);

			// 位置信息
			positionObj = jo.getJSONObject("position");
			Position po = new Position();
			po.setLatitude(positionObj.getDouble("latitude"));
			po.setLongitude(positionObj.getDouble("longitude"));
			driverGroupObj.setPositionObj(po);

			// 司机收费信息
			driverPriceObj = jo.getJSONObject("driverPrice");
			DriverPrice dcp = new DriverPrice();
			dcp.setStart_price(driverPriceObj.getDouble("start_price"));
			// start_time and end_time stay as strings; only start_price is numeric.
			dcp.setStart_time(driverPriceObj.getString("start_time"));
			dcp.setEnd_time(driverPriceObj.getString("end_time"));
			dcp.setDescription(driverPriceObj.getString("description"));
			driverGroupObj.setDriverPriceObj(dcp);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return driverGroupObj;
	}

	/** 随叫随到（全天）费用计算 */
	public String calculateAllDayDriverCarFee(String mobile, String day, String hour, String otherFee) {
		// The charge service performs the calculation; this method only extracts the "total" field
		// as a string.
		String paraValue = ChargeCalculateClient.calculateAllDayDriverCarFee(mobile, day, hour, otherFee);
		// Starts empty, so a malformed response or a missing total returns an empty string rather
		// than null.
		String totalCharge = "";
		try {
			totalCharge = new JSONObject(paraValue).getString("total");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalCharge;
	}

	/** 汽车租赁费用计算 */
	public String calculateCarFee(String mobile, String carId, String startTime, String endTime, String otherFee) {
		// Same extraction as the other fee methods: the service's total, or an empty string on
		// failure.
		String paraValue = ChargeCalculateClient.calculateCarFee(mobile, carId, startTime, endTime, otherFee);
		String totalCharge = "";
		try {
			totalCharge = new JSONObject(paraValue).getString("total");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalCharge;
	}

	/** 随叫随到计算费用计算 */
	public String calculateOnceTimeDriverCarFee(String mobile, String kilometer, String otherFee) {
		// kilometer and otherFee are passed as strings here.
		String paraValue = ChargeCalculateClient.calculateOnceTimeDriverCarFee(mobile, kilometer, otherFee);
		String totalCharge = "";
		try {
			totalCharge = new JSONObject(paraValue).getString("total");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalCharge;
	}

	/** 代驾费用计算 */
	public String calculateDriverFee(String mobile, double kilometer, String startTime, double otherFee) {
		// Only this fee method passes kilometer and otherFee as doubles; the result is still the
		// total field as a string, or an empty string on failure.
		String paraValue = ChargeCalculateClient.calculateDriverFee(mobile, kilometer, startTime, otherFee);
		String totalCharge = "";
		try {
			totalCharge = new JSONObject(paraValue).getString("total");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalCharge;
	}
}
