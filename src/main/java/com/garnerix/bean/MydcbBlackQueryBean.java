/*
 * Holds one report record as a Serializable bean. It carries the reported person's name, phone
 * number and id card, the ORGUID and REPORT_ORGUID values, status, reason, reporter and times.
 * Each value sits behind a plain getter and setter with no validation.
 */
package com.garnerix.bean;

import java.io.Serializable;

public class MydcbBlackQueryBean implements Serializable {

	/**
	 * Set explicitly, so Java serialization does not derive the version from the class shape.
	 * Adding or removing fields keeps the same value, and older serialized data still loads, with
	 * new fields left at their defaults.
	 */
	private static final long serialVersionUID = -4052461763509644548L;
	
	/**
	 * Primitive int, so an unset id reads as 0 rather than null.
	 */
	private int id;
	private String name;
	private String phone_number;
	private String ORGUID;
	private String REPORT_ORGUID;
	private String id_card;
	private String status;
	private String report_reson;
	/**
	 * create_datetime and report_time are plain Strings, and no date format is parsed or checked.
	 * Sorting them as text gives time order only if every value uses the same fixed-width format.
	 */
	private String create_datetime;
	private String report_user_name;
	private String report_time;
	private String remark;
	private String source_channel;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPhone_number() {
		return phone_number;
	}
	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}
	public String getORGUID() {
		return ORGUID;
	}
	public void setORGUID(String oRGUID) {
		ORGUID = oRGUID;
	}
	public String getId_card() {
		return id_card;
	}
	public void setId_card(String id_caid) {
		this.id_card = id_caid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getReport_reson() {
		return report_reson;
	}
	public void setReport_reson(String report_reson) {
		this.report_reson = report_reson;
	}
	public String getCreate_datetime() {
		return create_datetime;
	}
	public void setCreate_datetime(String create_datetime) {
		this.create_datetime = create_datetime;
	}
	public String getReport_user_name() {
		return report_user_name;
	}
	public void setReport_user_name(String report_user_name) {
		this.report_user_name = report_user_name;
	}
	
	public String getREPORT_ORGUID() {
		return REPORT_ORGUID;
	}
	public void setREPORT_ORGUID(String rEPORT_ORGUID) {
		REPORT_ORGUID = rEPORT_ORGUID;
	}
	public String getReport_time() {
		return report_time;
	}
	public void setReport_time(String report_time) {
		this.report_time = report_time;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getSource_channel() {
		return source_channel;
	}
	public void setSource_channel(String source_channel) {
		this.source_channel = source_channel;
	}
	
}
