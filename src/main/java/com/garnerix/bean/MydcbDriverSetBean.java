package com.garnerix.bean;

import java.util.Date;

/**
 * A driver's own profile as settingService keeps it. sex is 0 女 / 1 男.
 */
public class MydcbDriverSetBean {
	private int id;
	private String ORGUID;
	private String driving_license;//驾驶执照证编号
	private String area;
	private String id_card;
	private String id_card_area;
	private String photo_url_1;
	private int driver_age;//驾龄
	private int sex;
	private String city;
	private String degree;
	private String language_type;
	private String foreign_language;
	private String status;
	private String driver_star;
	private String province;
	private int driver_score_integral;//积分
	private Date createdate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getORGUID() {
		return ORGUID;
	}

	public void setORGUID(String ORGUID) {
		this.ORGUID = ORGUID;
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

	public String getPhoto_url_1() {
		return photo_url_1;
	}

	public void setPhoto_url_1(String photo_url_1) {
		this.photo_url_1 = photo_url_1;
	}

	public int getDriver_age() {
		return driver_age;
	}

	public void setDriver_age(int driver_age) {
		this.driver_age = driver_age;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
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

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public int getDriver_score_integral() {
		return driver_score_integral;
	}

	public void setDriver_score_integral(int driver_score_integral) {
		this.driver_score_integral = driver_score_integral;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}
}
