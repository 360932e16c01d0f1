/*
 * Mutable holder for one car record. The id and seat count are ints and the creation time is a
 * Date; the other dates and the price stay as text.
 */
package com.garnerix.bean;

import java.util.Date;

/**
 * One of the owner's cars as settingService keeps it (CarPlan's fields plus address and
 * stores_name).
 */
public class MydcbCarSetBean {
	/**
	 * 0 until set.
	 */
	private int id;
	private String photo_url_1;
	/**
	 * 0 until set, as with any int field.
	 */
	private int seat_number;
	/**
	 * Kept as text, so no numeric format is enforced here.
	 */
	private String car_price;
	private String car_drand;//品牌
	private String car_model;
	private String car_number;
	/**
	 * The only field held as a Date; manufacture_date and year_chek_date remain strings.
	 */
	private Date create_datetime;
	private String manufacture_date;
	private String car_driving_license;
	private String year_chek_date;
	private String remark;
	/**
	 * address and stores_name have no counterpart in DriverPrice or DriverSearchResult; both stay
	 * null until set.
	 */
	private String address;
	private String stores_name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhoto_url_1() {
		return photo_url_1;
	}

	public void setPhoto_url_1(String photo_url_1) {
		this.photo_url_1 = photo_url_1;
	}

	public int getSeat_number() {
		return seat_number;
	}

	public void setSeat_number(int seat_number) {
		this.seat_number = seat_number;
	}

	public String getCar_price() {
		return car_price;
	}

	public void setCar_price(String car_price) {
		this.car_price = car_price;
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

	public String getCar_number() {
		return car_number;
	}

	public void setCar_number(String car_number) {
		this.car_number = car_number;
	}

	public Date getCreate_datetime() {
		return create_datetime;
	}

	public void setCreate_datetime(Date create_datetime) {
		this.create_datetime = create_datetime;
	}

	public String getManufacture_date() {
		return manufacture_date;
	}

	public void setManufacture_date(String manufacture_date) {
		this.manufacture_date = manufacture_date;
	}

	public String getCar_driving_license() {
		return car_driving_license;
	}

	public void setCar_driving_license(String car_driving_license) {
		this.car_driving_license = car_driving_license;
	}

	public String getYear_chek_date() {
		return year_chek_date;
	}

	public void setYear_chek_date(String year_chek_date) {
		this.year_chek_date = year_chek_date;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStores_name() {
		return stores_name;
	}

	public void setStores_name(String stores_name) {
		this.stores_name = stores_name;
	}
}
