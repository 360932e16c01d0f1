/*
 * Holds one vehicle's record: registration, ownership, terminal, rating, photo and
 * certificate-photo fields, each private with a plain getter and setter and no validation or
 * conversion. Field types are mixed. id, seat_number, tank_size and car_score_integral are ints
 * that read as 0 when never set, and create_datetime is a java.util.Date. Every other field,
 * including the two other dates, is a String that reads as null when unset. The class is
 * Serializable with a fixed serialVersionUID, so instances can be written and read back as long as
 * that number and the field types stay compatible.
 */
package com.garnerix.bean;

import java.io.Serializable;
import java.util.Date;

public class CarPlan  implements Serializable{
	/**
	 * Keeping this number does not cover every change. Changing a field's declared type, for
	 * example seat_number from int to String, is an incompatible serialization change, and data
	 * written before it would then fail to load.
	 */
	private static final long serialVersionUID = -4548250818427164492L;
	private int id;
	private  String ORGUID;
	private  String car_driving_license;
	/**
	 * Here seat_number is an int, while CarDriverSearchResult keeps seat_number as a String.
	 * Moving a value between the two needs Integer.parseInt one way and String.valueOf the other,
	 * and parseInt throws NumberFormatException on null or non-numeric text.
	 */
	private  int  seat_number;
	private  String car_price;
	private  String  car_drand;
	private  String  car_model;
	private  String  car_frame_number;
	private  String  belong_unit;
	private  String  car_color;
	/**
	 * manufacture_date and year_chek_date are free text, unlike create_datetime. Their format is
	 * whatever the caller stores, and no ordering or date comparison of them happens here.
	 */
	private  String  manufacture_date;
	private  String  year_chek_date;
	private  String  car_number;
	private  String  car_province;
	private  String  car_city;
	private  String  car_owners;
	private  String  car_owners_id_card;
	private  String  car_owners_phone;
	/**
	 * The setter keeps the Date reference it receives, and the getter hands back that same object.
	 * Because Date is mutable, calling setTime on either side changes the value stored here.
	 */
	private Date  create_datetime;
	private String status;
	private  String insurance_type;
	private  String car_source;
	private  String have_certificate;
	/**
	 * tank_size and car_score_integral are ints, so a missing value and a real 0 look the same. A
	 * caller that needs to tell them apart must track that elsewhere.
	 */
	private  int tank_size;
	private  String  vehicle_terminal_code;
	private  String  terminal_number;
	private  String  car_star;
	private  int      car_score_integral;
	private  String  remark;
	/**
	 * The three photo URLs and the five certificate-photo URLs are separate numbered fields rather
	 * than a list. A sixth certificate photo needs a new field with its own getter and setter, and
	 * unused slots simply stay null.
	 */
	private  String  photo_url_1;
	private  String  photo_url_2;
	private  String  photo_url_3;
	private  String  cert_photo_url_1;
	private  String  cert_photo_url_2;
	private  String  cert_photo_url_3;
	private  String  cert_photo_url_4;
	private  String  cert_photo_url_5;
	private  String  source_channel;


	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getORGUID() {
		return ORGUID;
	}
	public void setORGUID(String oRGUID) {
		ORGUID = oRGUID;
	}
	public String getCar_driving_license() {
		return car_driving_license;
	}
	public void setCar_driving_license(String car_driving_license) {
		this.car_driving_license = car_driving_license;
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
	public String getCar_frame_number() {
		return car_frame_number;
	}
	public void setCar_frame_number(String car_frame_number) {
		this.car_frame_number = car_frame_number;
	}
	public String getBelong_unit() {
		return belong_unit;
	}
	public void setBelong_unit(String belong_unit) {
		this.belong_unit = belong_unit;
	}
	public String getCar_color() {
		return car_color;
	}
	public void setCar_color(String car_color) {
		this.car_color = car_color;
	}
	public String getManufacture_date() {
		return manufacture_date;
	}
	public void setManufacture_date(String manufacture_date) {
		this.manufacture_date = manufacture_date;
	}
	public String getYear_chek_date() {
		return year_chek_date;
	}
	public void setYear_chek_date(String year_chek_date) {
		this.year_chek_date = year_chek_date;
	}
	public String getCar_number() {
		return car_number;
	}
	public void setCar_number(String car_number) {
		this.car_number = car_number;
	}
	public String getCar_province() {
		return car_province;
	}
	public void setCar_province(String car_province) {
		this.car_province = car_province;
	}
	public String getCar_city() {
		return car_city;
	}
	public void setCar_city(String car_city) {
		this.car_city = car_city;
	}
	public String getCar_owners() {
		return car_owners;
	}
	public void setCar_owners(String car_owners) {
		this.car_owners = car_owners;
	}
	public String getCar_owners_id_card() {
		return car_owners_id_card;
	}
	public void setCar_owners_id_card(String car_owners_id_card) {
		this.car_owners_id_card = car_owners_id_card;
	}
	public String getCar_owners_phone() {
		return car_owners_phone;
	}
	public void setCar_owners_phone(String car_owners_phone) {
		this.car_owners_phone = car_owners_phone;
	}
	public Date getCreate_datetime() {
		return create_datetime;
	}
	public void setCreate_datetime(Date create_datetime) {
		this.create_datetime = create_datetime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getInsurance_type() {
		return insurance_type;
	}
	public void setInsurance_type(String insurance_type) {
		this.insurance_type = insurance_type;
	}
	public String getCar_source() {
		return car_source;
	}
	public void setCar_source(String car_source) {
		this.car_source = car_source;
	}
	public String getHave_certificate() {
		return have_certificate;
	}
	public void setHave_certificate(String have_certificate) {
		this.have_certificate = have_certificate;
	}
	public int getTank_size() {
		return tank_size;
	}
	public void setTank_size(int tank_size) {
		this.tank_size = tank_size;
	}
	public String getVehicle_terminal_code() {
		return vehicle_terminal_code;
	}
	public void setVehicle_terminal_code(String vehicle_terminal_code) {
		this.vehicle_terminal_code = vehicle_terminal_code;
	}
	public String getTerminal_number() {
		return terminal_number;
	}
	public void setTerminal_number(String terminal_number) {
		this.terminal_number = terminal_number;
	}
	public String getCar_star() {
		return car_star;
	}
	public void setCar_star(String car_star) {
		this.car_star = car_star;
	}
	public int getCar_score_integral() {
		return car_score_integral;
	}
	public void setCar_score_integral(int car_score_integral) {
		this.car_score_integral = car_score_integral;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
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
	public String getPhoto_url_3() {
		return photo_url_3;
	}
	public void setPhoto_url_3(String photo_url_3) {
		this.photo_url_3 = photo_url_3;
	}
	public String getCert_photo_url_1() {
		return cert_photo_url_1;
	}
	public void setCert_photo_url_1(String cert_photo_url_1) {
		this.cert_photo_url_1 = cert_photo_url_1;
	}
	public String getCert_photo_url_2() {
		return cert_photo_url_2;
	}
	public void setCert_photo_url_2(String cert_photo_url_2) {
		this.cert_photo_url_2 = cert_photo_url_2;
	}
	public String getCert_photo_url_3() {
		return cert_photo_url_3;
	}
	public void setCert_photo_url_3(String cert_photo_url_3) {
		this.cert_photo_url_3 = cert_photo_url_3;
	}
	public String getCert_photo_url_4() {
		return cert_photo_url_4;
	}
	public void setCert_photo_url_4(String cert_photo_url_4) {
		this.cert_photo_url_4 = cert_photo_url_4;
	}
	public String getCert_photo_url_5() {
		return cert_photo_url_5;
	}
	public void setCert_photo_url_5(String cert_photo_url_5) {
		this.cert_photo_url_5 = cert_photo_url_5;
	}
	public String getSource_channel() {
		return source_channel;
	}
	public void setSource_channel(String source_channel) {
		this.source_channel = source_channel;
	}


}
