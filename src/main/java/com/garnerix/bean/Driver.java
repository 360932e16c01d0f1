/*
 * Holds one driver's profile as a mutable bean: personal data, licence and certificate photo
 * links, ratings, language skills, location and the orgUID. Each field has a plain getter and
 * setter with no validation. Most fields are Strings that start as null, driver_age and
 * driver_score_integral are boxed Integers, and createdate is a Date.
 */
package com.garnerix.bean;

import java.util.Date;

public class Driver {

	
	private String id;
	private String status;//状态
	private String driver_star;//星级
	/**
	 * Boxed Integer, so an unset value is null, and unboxing it into an int throws
	 * NullPointerException.
	 */
	private Integer driver_age;//驾龄
	private Integer driver_score_integral;//积分
	private String sex;//性别
	private String degree;
	/**
	 * The three numbered photo slots are independent fields, and nothing keeps them filled in
	 * order, so slot 3 may be set while slot 1 is null.
	 */
	private String photo_url_1;//照片地址1
	private String photo_url_2;//照片地址2
	private String photo_url_3;//照片地址3
	private String source_channel;//来源渠道
	private String driving_license;//驾驶执照证编号
	private String area;//区域
	private String cert_photo_url_1;//资质证明地址1
	private String cert_photo_url_2;//资质证明地址2
	private String cert_photo_url_3;//资质证明地址3
	private String language_type;//语言类型
	private String foreign_language;//外语语种	
	private String work_status;
	/**
	 * Kept alongside id as a second identifier; the bean sets neither and does not check that
	 * either is present or that they differ.
	 */
	private String orgUID;//驾驶员或者调度ID
	/**
	 * Stored as a mutable java.util.Date, and getCreatedate returns this same reference, so a
	 * caller that changes the returned Date also changes this driver's value.
	 */
	private Date createdate;
	private String id_card;
	private String id_card_area;
	private String province;
	private String city;

	public String getOrgUID() {
		return orgUID;
	}

	public void setOrgUID(String orgUID) {
		this.orgUID = orgUID;
	}

	public String getWork_status() {
		return work_status;
	}

	public void setWork_status(String work_status) {
		this.work_status = work_status;
	}

	public String getDriving_license() {
		return driving_license;
	}

	public void setDriving_license(String driving_license) {
		this.driving_license = driving_license;
	}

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

	public Integer getDriver_age() {
		return driver_age;
	}

	public void setDriver_age(Integer driver_age) {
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDriver_star() {
		return driver_star;
	}

	public void setDriver_star(String driver_star) {
		this.driver_star = driver_star;
	}

	public Integer getDriver_score_integral() {
		return driver_score_integral;
	}

	/**
	 * Overloaded with the Integer setter further down. An int argument picks this version and is
	 * boxed on assignment, while a null or Integer argument picks the other one, so only the
	 * Integer version can reset the field to null.
	 */
	public void setDriver_score_integral(int driver_score_integral) {
		this.driver_score_integral = driver_score_integral;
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

	public String getSource_channel() {
		return source_channel;
	}

	public void setSource_channel(String source_channel) {
		this.source_channel = source_channel;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	/**
	 * Chosen for Integer arguments, including null; a plain int argument goes to the int overload
	 * above instead.
	 */
	public void setDriver_score_integral(Integer driver_score_integral) {
		this.driver_score_integral = driver_score_integral;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
