/*
 * Serializable flat record holding one driver's details together with a vehicle's details, many of
 * them mirroring fields in Car, with every field behind a plain getter and setter that does no
 * validation. Its serializable field set and the fixed serialVersionUID together decide whether a
 * previously serialized copy can be read back. Numeric fields are primitive int, so unset ones
 * read as 0 rather than null. source_channel starts as "3" instead of null. Two independent Date
 * fields, create_datetime and createdate, each have their own accessors.
 */
package com.garnerix.bean;

import java.io.Serializable;
import java.util.Date;

public class CarDriverPlan implements Serializable {
	/**
	 * Fixed stream version. Deserialization compares it with the value recorded in the stream, and
	 * a mismatch makes reading an older serialized instance fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 6600370455909977567L;

	/**
	 * Primitive int that is 0 until set, so an unset id cannot be told apart from an id of 0.
	 */
	private int id;
	private String ORGUID;
	/**
	 * 执照号码
	 */
	public String getDriving_license() {
		return driving_license;
	}

	public void setDriving_license(String driving_license) {
		this.driving_license = driving_license;
	}

	/**
	 * Declared after its accessors; Java resolves fields regardless of where they appear in the
	 * class.
	 */
	private String driving_license;
	/**
	 * 接单区域
	 */
	private String area;
	
	/**
	 * 身份证号码
	 */
	private String id_card;
	
	/**
	 * 身份证号码地区
	 */
	private String  id_card_area;

	/**
	 * 驾龄
	 */
	private int driver_age;
	/**
	 * 性别
	 */
	private String sex;
	
	
	/**
	 * Stored exactly as given, as are all String fields in this class; no format or allowed values
	 * are enforced.
	 */
	private String degree;

	/**
	 * 省份 
	 */
	private String province;
	private String city;
	
	
	private String language_type;
	/**
	 * 会话外语组
	 */
	private String foreign_language;
	/**
	 * 司机星级
	 */
	private String driver_star;

	/**
	 * 司机积分
	 */
	private int driver_score_integral; 
	
	/**
	 * The three driver photo URLs and three driver certificate photo URLs are separate fields
	 * rather than a list, so supporting another photo needs a new field and accessor pair.
	 */
	private String driver_photo_url_1; 
	
	private String driver_photo_url_2; 
	
	private String driver_photo_url_3; 
	
	private String driver_cert_photo_url_1;
	
	private String driver_cert_photo_url_2;
	
	private String driver_cert_photo_url_3;
	
	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getId_card() {
		return id_card;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}

	public String getId_card_area() {
		return id_card_area;
	}

	public void setId_card_area(String id_card_area) {
		this.id_card_area = id_card_area;
	}

	/**
	 * Returns 0 when the driving years were never set, which is the same value as a genuine zero.
	 */
	public int getDriver_age() {
		return driver_age;
	}

	public void setDriver_age(int driver_age) {
		this.driver_age = driver_age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLanguage_type() {
		return language_type;
	}

	public void setLanguage_type(String language_type) {
		this.language_type = language_type;
	}

	public String getForeign_language() {
		return foreign_language;
	}

	public void setForeign_language(String foreign_language) {
		this.foreign_language = foreign_language;
	}

	public String getDriver_star() {
		return driver_star;
	}

	public void setDriver_star(String driver_star) {
		this.driver_star = driver_star;
	}

	/**
	 * Primitive int score that defaults to 0. Copying Car's Integer score into
	 * setCar_score_integral throws NullPointerException when that Integer is null.
	 */
	public int getDriver_score_integral() {
		return driver_score_integral;
	}

	public void setDriver_score_integral(int driver_score_integral) {
		this.driver_score_integral = driver_score_integral;
	}

	public String getDriver_photo_url_1() {
		return driver_photo_url_1;
	}

	public void setDriver_photo_url_1(String driver_photo_url_1) {
		this.driver_photo_url_1 = driver_photo_url_1;
	}

	public String getDriver_photo_url_2() {
		return driver_photo_url_2;
	}

	public void setDriver_photo_url_2(String driver_photo_url_2) {
		this.driver_photo_url_2 = driver_photo_url_2;
	}

	public String getDriver_photo_url_3() {
		return driver_photo_url_3;
	}

	public void setDriver_photo_url_3(String driver_photo_url_3) {
		this.driver_photo_url_3 = driver_photo_url_3;
	}

	public String getDriver_cert_photo_url_1() {
		return driver_cert_photo_url_1;
	}

	public void setDriver_cert_photo_url_1(String driver_cert_photo_url_1) {
		this.driver_cert_photo_url_1 = driver_cert_photo_url_1;
	}

	public String getDriver_cert_photo_url_2() {
		return driver_cert_photo_url_2;
	}

	public void setDriver_cert_photo_url_2(String driver_cert_photo_url_2) {
		this.driver_cert_photo_url_2 = driver_cert_photo_url_2;
	}

	public String getDriver_cert_photo_url_3() {
		return driver_cert_photo_url_3;
	}

	public void setDriver_cert_photo_url_3(String driver_cert_photo_url_3) {
		this.driver_cert_photo_url_3 = driver_cert_photo_url_3;
	}

	public String getCar_driving_license() {
		return car_driving_license;
	}

	public void setCar_driving_license(String car_driving_license) {
		this.car_driving_license = car_driving_license;
	}

	/**
	 * Primitive int seat count. Passing Car.getSeat_number() to the setter while that value is
	 * null unboxes it and throws NullPointerException.
	 */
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

	

	/**
	 * create_datetime is separate from createdate, declared at the end of the class; setting one
	 * leaves the other unchanged.
	 */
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

	/**
	 * Returns 0 when the tank size was never set, because the field is a primitive int.
	 */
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

	/**
	 * The car-related fields are grouped here, after all their accessors; their position does not
	 * affect behaviour or serialization compatibility.
	 */
	private int seat_number;

	private String car_price;
	private String car_drand;
	private String car_model;
	private String car_frame_number;
	private String belong_unit;

	private String car_color;

	private String manufacture_date;
	private String year_chek_date;
	private String car_number;

	private String car_province;
	private String car_city;
	private String car_owners;
	private String car_owners_id_card;
	private String car_owners_phone;

	private String car_driving_license;

	/**
	 * Both Date setters store the reference they receive, so later changes to the passed Date
	 * object show through this record and through its serialized form.
	 */
	private Date create_datetime;
	private String status;
	private String insurance_type;
	private String car_source;
	private String have_certificate;

	private int tank_size;
	private String vehicle_terminal_code;
	private String terminal_number;

	private String car_star;
	private int car_score_integral;
	private String remark;
	private String photo_url_1;
	private String photo_url_2;
	private String photo_url_3;
	private String cert_photo_url_1;
	private String cert_photo_url_2;
	private String cert_photo_url_3;
	private String cert_photo_url_4;
	private String cert_photo_url_5;
	/**
	 * Every new instance starts with "3", so getSource_channel returns "3" until setSource_channel
	 * is called. Passing null to the setter replaces the default with null.
	 */
	private String source_channel="3";

	public String getSource_channel() {
		return source_channel;
	}

	public void setSource_channel(String source_channel) {
		this.source_channel = source_channel;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getORGUID() {
		return ORGUID;
	}

	/**
	 * Assigns straight to ORGUID, because the parameter name oRGUID differs from the field name.
	 */
	public void setORGUID(String oRGUID) {
		ORGUID = oRGUID;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	/**
	 * Second creation date, independent of create_datetime. Whichever one a reader of this record
	 * uses must be the one that was set, or it reads null.
	 */
	private Date createdate;
}
