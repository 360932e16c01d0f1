/*
 * Holds one account record: an int id and eleven String fields, each with a getter and setter and
 * no logic. The amount fields are independent Strings, so nothing here keeps a sum or any relation
 * between them. A caller that needs such a check must parse the values and enforce it.
 */
package com.garnerix.bean;

import java.io.Serializable;

public class CarPayuserInfo  implements Serializable{
	/**
	 * Fixed so that compatible field additions keep earlier serialized accounts readable; changing
	 * it breaks deserialization of existing data.
	 */
	private static final long serialVersionUID = 988281508625854728L;
	/**
	 * As a primitive, id reads as 0 until set, so a freshly built object cannot be told apart from
	 * one whose id really is 0.
	 */
	private int  id;
    private String account_id;
	private  String ORGUID;
    private String account_pwd;
    private String status;
    /**
     * Amounts are compared as text unless parsed first. For example, "100" and "100.00" are
     * different Strings, so equals treats them as unequal even though they hold the same number.
     */
    private String amount;
    private String margin_amount;
    private String cash_amount;
    private String integrity_gold_amount;
    private String hold_integrity_gold_amount;
    private String create_datetime;
    private String source_channel;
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
	public String getAccount_pwd() {
		return account_pwd;
	}
	public void setAccount_pwd(String account_pwd) {
		this.account_pwd = account_pwd;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getMargin_amount() {
		return margin_amount;
	}
	public void setMargin_amount(String margin_amount) {
		this.margin_amount = margin_amount;
	}
	public String getCash_amount() {
		return cash_amount;
	}
	public void setCash_amount(String cash_amount) {
		this.cash_amount = cash_amount;
	}
	public String getIntegrity_gold_amount() {
		return integrity_gold_amount;
	}
	public void setIntegrity_gold_amount(String integrity_gold_amount) {
		this.integrity_gold_amount = integrity_gold_amount;
	}
	public String getCreate_datetime() {
		return create_datetime;
	}
	public void setCreate_datetime(String create_datetime) {
		this.create_datetime = create_datetime;
	}
	public String getSource_channel() {
		return source_channel;
	}
	public void setSource_channel(String source_channel) {
		this.source_channel = source_channel;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getHold_integrity_gold_amount() {
		return hold_integrity_gold_amount;
	}
	public void setHold_integrity_gold_amount(String hold_integrity_gold_amount) {
		this.hold_integrity_gold_amount = hold_integrity_gold_amount;
	}
    
    
}
