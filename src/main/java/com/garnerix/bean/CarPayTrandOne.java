/*
 * Holds one transaction record as private fields with paired accessors and no logic of its own. It
 * is Serializable, so its set of fields and its serialVersionUID together decide whether earlier
 * serialized instances can still be read back.
 */
package com.garnerix.bean;

import java.io.Serializable;

public class CarPayTrandOne  implements Serializable {
	
	/**
	 * The value is fixed explicitly, so adding a field keeps older serialized forms readable.
	 * Changing this number makes any earlier stream fail with an InvalidClassException on
	 * deserialization.
	 */
	private static final long serialVersionUID = 567013170444766230L;

	/**
	 * This is the only primitive field, so an unset id reads as 0 rather than null. The amount,
	 * status and date-time fields are plain Strings and are never parsed here.
	 */
	private  int id;
    private  String tran_id;	
    private  String reference_tran_id;
    private  String account_id;
    private  String ORGUID;
	private  String amount;
    private  String tran_type;
    private  String tran_description;	
    private  String tran_status;
    private  String tran_datetime;
    private  String remark;
    private  String source_channel;
    private  String mobile;
    
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTran_id() {
		return tran_id;
	}
	public void setTran_id(String tran_id) {
		this.tran_id = tran_id;
	}
	public String getReference_tran_id() {
		return reference_tran_id;
	}
	public void setReference_tran_id(String reference_tran_id) {
		this.reference_tran_id = reference_tran_id;
	}
	public String getAccount_id() {
		return account_id;
	}
	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}
	public String getORGUID() {
		return ORGUID;
	}
	public void setORGUID(String oRGUID) {
		ORGUID = oRGUID;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getTran_type() {
		return tran_type;
	}
	public void setTran_type(String tran_type) {
		this.tran_type = tran_type;
	}
	public String getTran_description() {
		return tran_description;
	}
	public void setTran_description(String tran_description) {
		this.tran_description = tran_description;
	}
	public String getTran_status() {
		return tran_status;
	}
	public void setTran_status(String tran_status) {
		this.tran_status = tran_status;
	}
	public String getTran_datetime() {
		return tran_datetime;
	}
	public void setTran_datetime(String tran_datetime) {
		this.tran_datetime = tran_datetime;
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
	/**
	 * A static accessor for the serialization constant; it reads no instance state and can be
	 * called without an object.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
    
	
}
