/*
 * Holds one recommendation record as a Serializable bean. It carries a guest's name, city,
 * province, phone and sex, plus who recommended them, when, the status and a terminal value. All
 * of these are read and written through plain accessors with no checks.
 */
package com.garnerix.bean;

import java.io.Serializable;

public class MydcbBusinaessBean implements Serializable {
	
	
	/**
	 * Declared explicitly, so adding or removing fields does not change the serialized version id.
	 */
	private static final long serialVersionUID = -1726034211517521164L;
	
	/**
	 * Primitive int, so it reads 0 until setId is called.
	 */
	private int id;
	private String guest_name;
	private String guest_city;
	private String guest_phone;
	private String guest_province;
	private String guest_sex;
	/** 状态 */
	private String recommend_status;
	/** 推荐时间*/
	private String recommend_time;
	private String recommend_name;
	/** 推荐人id */
	private String recommendOrgUID;
	private String terminal;
	
	
	public String getGuest_name() {
		return guest_name;
	}
	public void setGuest_name(String guest_name) {
		this.guest_name = guest_name;
	}
	public String getRecommend_time() {
		return recommend_time;
	}
	public void setRecommend_time(String recommend_time) {
		this.recommend_time = recommend_time;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getGuest_city() {
		return guest_city;
	}
	public void setGuest_city(String guest_city) {
		this.guest_city = guest_city;
	}
	public String getGuest_phone() {
		return guest_phone;
	}
	public void setGuest_phone(String guest_phone) {
		this.guest_phone = guest_phone;
	}
	public String getGuest_province() {
		return guest_province;
	}
	public void setGuest_province(String guest_province) {
		this.guest_province = guest_province;
	}
	public String getGuest_sex() {
		return guest_sex;
	}
	public void setGuest_sex(String guest_sex) {
		this.guest_sex = guest_sex;
	}
	public String getRecommendOrgUID() {
		return recommendOrgUID;
	}
	public void setRecommendOrgUID(String recommendOrgUID) {
		this.recommendOrgUID = recommendOrgUID;
	}
	public String getRecommend_name() {
		return recommend_name;
	}
	public void setRecommend_name(String recommend_name) {
		this.recommend_name = recommend_name;
	}
	public String getRecommend_status() {
		return recommend_status;
	}
	public void setRecommend_status(String recommend_status) {
		this.recommend_status = recommend_status;
	}
	public String getTerminal() {
		return terminal;
	}
	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}
	/**
	 * Static accessor that only returns the fixed serialVersionUID. It needs no instance and plays
	 * no part in serialization, which reads the private static field itself.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
