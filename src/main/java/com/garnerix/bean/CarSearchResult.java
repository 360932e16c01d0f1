/*
 * Holds one car search entry as a plain mutable bean. Every value sits in a private field and is
 * read or written only through a matching getter and setter, with no checks, conversion or derived
 * values. Prices, coordinates, seat count and ratings are all stored as text, and distance alone
 * is an Integer. Callers must therefore parse numbers themselves and treat any field as possibly
 * null until it is set.
 */
package com.garnerix.bean;

public class CarSearchResult {
	private String car_id;
	
	/**
	 * Kept as a String like the other prices, so no numeric format or range is enforced; a value
	 * such as "120.50" is stored exactly as given.
	 */
	private String car_price;	
	/** 租金 */
	private String per_day_price;
	
	/**
	 * Longitude and latitude are separate Strings with no pairing check, so one can be set while
	 * the other stays null.
	 */
	private String longitude;
	
	private String car_model;
	
	private String seat_number;

	/**
	 * The seven weekday price fields sit beside per_day_price, and nothing here chooses between
	 * them, so picking a weekday rate is left to the caller.
	 */
	private String monday_price;
	
	private String latitude;
	/** 车辆品牌及类型 */
	private String car_drand;
	
	private String photo_url_1;
	
	private String tuesday_price;
	
	private String wednesday_price;
	
	private String thursday_price;
	
	private String friday_price;
	
	/** 定金 */
	private String deposit;
	
	private String saturday_price;
	
	private String sunday_price;
	
	private String ORGUID;
	private String work_status;
	
	private String mobile;
	
	/**
	 * Boxed Integer, so it starts as null; unboxing an unset distance into an int throws
	 * NullPointerException.
	 */
	private Integer distance;
	
	private String car_star;
	
	private String car_level;

	public Integer getDistance() {
		return distance;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	public String getCar_level() {
		return car_level;
	}

	public void setCar_level(String car_level) {
		this.car_level = car_level;
	}

	public String getCar_star() {
		return car_star;
	}

	public void setCar_star(String car_star) {
		this.car_star = car_star;
	}

	public String getORGUID() {
		return ORGUID;
	}

	/**
	 * Parameter oRGUID differs from the field ORGUID only in case, so the plain assignment still
	 * writes the field without needing this.
	 */
	public void setORGUID(String oRGUID) {
		ORGUID = oRGUID;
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

	public String getPhoto_url_1() {
		return photo_url_1;
	}

	public void setPhoto_url_1(String photo_url_1) {
		this.photo_url_1 = photo_url_1;
	}

	public String getCar_id() {
		return car_id;
	}

	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}

	public String getPer_day_price() {
		return per_day_price;
	}

	public void setPer_day_price(String per_day_price) {
		this.per_day_price = per_day_price;
	}

	public String getCar_price() {
		return car_price;
	}

	public void setCar_price(String car_price) {
		this.car_price = car_price;
	}

	public String getSeat_number() {
		return seat_number;
	}

	public void setSeat_number(String seat_number) {
		this.seat_number = seat_number;
	}

	public String getMonday_price() {
		return monday_price;
	}

	public void setMonday_price(String monday_price) {
		this.monday_price = monday_price;
	}

	public String getTuesday_price() {
		return tuesday_price;
	}

	public void setTuesday_price(String tuesday_price) {
		this.tuesday_price = tuesday_price;
	}

	public String getWednesday_price() {
		return wednesday_price;
	}

	public void setWednesday_price(String wednesday_price) {
		this.wednesday_price = wednesday_price;
	}

	public String getThursday_price() {
		return thursday_price;
	}

	public void setThursday_price(String thursday_price) {
		this.thursday_price = thursday_price;
	}

	public String getFriday_price() {
		return friday_price;
	}

	public void setFriday_price(String friday_price) {
		this.friday_price = friday_price;
	}

	public String getSaturday_price() {
		return saturday_price;
	}

	public void setSaturday_price(String saturday_price) {
		this.saturday_price = saturday_price;
	}

	public String getSunday_price() {
		return sunday_price;
	}

	public void setSunday_price(String sunday_price) {
		this.sunday_price = sunday_price;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}
	
}
