/*
 * Carries one driver-and-vehicle row of a search result as a flat set of private fields, each with
 * one getter and one setter, and no method computes, validates or converts anything. Every field
 * except distance is a String. Prices, coordinates, ages and seat counts therefore come back
 * exactly as they were set, and a caller must parse them itself.
 */
package com.garnerix.bean;

public class CarDriverSearchResult {
	private String ORGUID;// 司机ID
	private String car_price;
	private String car_level; // 车型等级
	private String mobile;
	private String username;// 司机姓名
	private String photo_url_1;
	private String photo_url_2;// 车辆照片
	/**
	 * Longitude and latitude are kept as text, so a value such as "116.40" is held as given, and
	 * any range check (-180 to 180, -90 to 90) is left to the code that parses it.
	 */
	private String longitude;
	private String latitude;
	private String start_price;
	private String per_km_price;
	private String work_status;// 工作状态
	private String driver_age;
	private String city;
	private String seat_number;// 车座位数量
	private String driver_star; // 司机等级
	private String car_drand;// 车品牌
	private String car_model;// 车型

	/**
	 * This is the only non-String field. Because it is an Integer rather than an int, it stays
	 * null until setDistance is called, so a reader can tell an unset distance from a distance of
	 * 0. Auto-unboxing it while it is null throws a NullPointerException.
	 */
	private Integer distance;

	public String getCar_level() {
		return car_level;
	}

	public void setCar_level(String car_level) {
		this.car_level = car_level;
	}

	public Integer getDistance() {
		return distance;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	public String getORGUID() {
		return ORGUID;
	}

	/**
	 * The parameter name differs from the field only in the case of its first letter, so the
	 * unqualified ORGUID below resolves to the field. Naming the parameter ORGUID too would make
	 * this line assign the parameter to itself and leave the field unchanged.
	 */
	public void setORGUID(String oRGUID) {
		ORGUID = oRGUID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getWork_status() {
		return work_status;
	}

	public void setWork_status(String work_status) {
		this.work_status = work_status;
	}

	public String getDriver_age() {
		return driver_age;
	}

	public void setDriver_age(String driver_age) {
		this.driver_age = driver_age;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPhoto_url_1() {
		return photo_url_1;
	}

	public void setPhoto_url_1(String photo_url_1) {
		this.photo_url_1 = photo_url_1;
	}

	public String getPhoto_url_2() {
		return photo_url_2;
	}

	public void setPhoto_url_2(String photo_url_2) {
		this.photo_url_2 = photo_url_2;
	}

	public String getCar_price() {
		return car_price;
	}

	public void setCar_price(String car_price) {
		this.car_price = car_price;
	}

	public String getStart_price() {
		return start_price;
	}

	public void setStart_price(String start_price) {
		this.start_price = start_price;
	}

	public String getPer_km_price() {
		return per_km_price;
	}

	public void setPer_km_price(String per_km_price) {
		this.per_km_price = per_km_price;
	}

	public String getSeat_number() {
		return seat_number;
	}

	public void setSeat_number(String seat_number) {
		this.seat_number = seat_number;
	}

	public String getDriver_star() {
		return driver_star;
	}

	public void setDriver_star(String driver_star) {
		this.driver_star = driver_star;
	}

	public String getCar_drand() {
		return car_drand;
	}

	public void setCar_drand(String car_drand) {
		this.car_drand = car_drand;
	}

	public String getCar_model() {
		return car_model;
	}

	public void setCar_model(String car_model) {
		this.car_model = car_model;
	}
}
