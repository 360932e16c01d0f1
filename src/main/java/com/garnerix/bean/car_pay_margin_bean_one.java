/*
 * Serializable bean for one margin record, holding seventeen String fields that match the JSON
 * keys listed in the comment below, plus reserved1. Each field has a plain getter and setter with
 * no conversion or checks, so a field that was never set reads as null.
 */
package com.garnerix.bean;

import java.io.Serializable;

public  class car_pay_margin_bean_one implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable across builds while the fields stay
	 * compatible; changing the value makes earlier serialized copies fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -1737292972400094851L;
	
	
	
	/*保证金返回接口json格式
	 * {
	"id", "s_account_id", "s_phone", "s_name", "s_orguid",
	"o_account_id", "o_account_phone", "o_name", "o_orguid",
	"amount", "source_channel", "create_datetime", "status",
	"use_description", "peter_test", "remark"
	 * }
	 */
	private String id ,s_account_id,	s_phone	,s_name,s_orguid,o_account_id , o_account_phone	,o_name,o_orguid,amount	,source_channel,create_datetime,status,use_description,	peter_test	,remark	,reserved1	;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getO_account_id() {
		return o_account_id;
	}
	public void setO_account_id(String o_account_id) {
		this.o_account_id = o_account_id;
	}
	public String getO_account_phone() {
		return o_account_phone;
	}
	public void setO_account_phone(String o_account_phone) {
		this.o_account_phone = o_account_phone;
	}
	public String getO_name() {
		return o_name;
	}
	public void setO_name(String o_name) {
		this.o_name = o_name;
	}
	public String getPeter_test() {
		return peter_test;
	}
	public void setPeter_test(String peter_test) {
		this.peter_test = peter_test;
	}
	public String getO_orguid() {
		return o_orguid;
	}
	public void setO_orguid(String o_orguid) {
		this.o_orguid = o_orguid;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * reserved1 is not among the keys in the JSON comment above, yet it has the same plain
	 * accessors as the rest.
	 */
	public String getReserved1() {
		return reserved1;
	}
	public void setReserved1(String reserved1) {
		this.reserved1 = reserved1;
	}
	public String getS_account_id() {
		return s_account_id;
	}
	public void setS_account_id(String s_account_id) {
		this.s_account_id = s_account_id;
	}
	public String getS_name() {
		return s_name;
	}
	public void setS_name(String s_name) {
		this.s_name = s_name;
	}
	public String getS_orguid() {
		return s_orguid;
	}
	public void setS_orguid(String s_orguid) {
		this.s_orguid = s_orguid;
	}
	public String getS_phone() {
		return s_phone;
	}
	public void setS_phone(String s_phone) {
		this.s_phone = s_phone;
	}
	
	public String getSource_channel() {
		return source_channel;
	}
	public void setSource_channel(String source_channel) {
		this.source_channel = source_channel;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUse_description() {
		return use_description;
	}
	public void setUse_description(String use_description) {
		this.use_description = use_description;
	}
	/**
	 * Static, so it exposes the constant rather than a per-instance property, and no setter goes
	 * with it.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public String getCreate_datetime() {
		return create_datetime;
	}
	public void setCreate_datetime(String create_datetime) {
		this.create_datetime = create_datetime;
	}
	/**
	 * The amount is a String like every other field, so callers must parse it before any
	 * arithmetic; a value such as "12.50" is returned exactly as it was set.
	 */
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
}
