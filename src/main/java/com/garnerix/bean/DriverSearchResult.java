/*
 * Plain getter/setter holder. Every field except distance is a String, so readers must parse the
 * coordinates and price themselves, as OverItemR does.
 */
package com.garnerix.bean;

/**
 * Flat result row for one designated driver (代驾), like CarDriverSearchResult without the car
 * fields. distance is an Integer in metres, null until set.
 */
public class DriverSearchResult {
	private String ORGUID;
	private String username;
	private String mobile;
	/**
	 * Decimal degrees as text; OverItemR skips any row whose latitude or longitude is null or not
	 * a number.
	 */
	private String longitude;
	private String latitude;
	private String work_status;
	private String driver_age;
	private String city;
	private String photo_url_1;
	/**
	 * Text. OverItemR parses it with Double.parseDouble and shows it with two decimals after
	 * "起步￥": "12.5" becomes 起步￥12.50, and zero or a negative price shows 0.00.
	 */
	private String start_price;
	private String driver_star;
	private String sex;
	private String id_card_area;
	/**
	 * Integer rather than int, so a distance that was never set stays null instead of 0.
	 */
	private Integer distance;

	public String getORGUID() {
		return ORGUID;
	}

	public void setORGUID(String ORGUID) {
		this.ORGUID = ORGUID;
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

	public String getStart_price() {
		return start_price;
	}

	public void setStart_price(String start_price) {
		this.start_price = start_price;
	}

	public String getDriver_star() {
		return driver_star;
	}

	public void setDriver_star(String driver_star) {
		this.driver_star = driver_star;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getId_card_area() {
		return id_card_area;
	}

	public void setId_card_area(String id_card_area) {
		this.id_card_area = id_card_area;
	}

	public Integer getDistance() {
		return distance;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
	}
}
