/*
 * Holds the same eight rate names as DriverCarPrice, plus an id and an ORGUID. Unlike
 * DriverCarPrice, it keeps every rate as a String, in a Serializable bean with plain accessors.
 */
package com.garnerix.bean;

import java.io.Serializable;

public class MydcbCarDrivcePriportListBean implements Serializable {

	private static final long serialVersionUID = 2539163538077425164L;

	/**
	 * Primitive int, so it starts at 0, while every rate String starts as null.
	 */
	private int id;
	private String ORGUID;
	/**
	 * Rates are text, so a value such as "12.5" stays unparsed. Converting it to one of
	 * DriverCarPrice's doubles needs an explicit parse, and Double.parseDouble throws on null or
	 * non-numeric text.
	 */
	private String start_price;
	private String per_km_price;
	private String per_day_price;
	private String super_km_price;
	private String super_hours_price;
	private String return_price;
	private String night_price;
	private String hours_price;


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
	 * Parameter oRGUID differs from the field only in case, so the assignment writes the field
	 * without needing this.
	 */
	public void setORGUID(String oRGUID) {
		ORGUID = oRGUID;
	}

	public String getStart_price() {
		return start_price;
	}

	public void setStart_price(String start_price) {
		this.start_price = start_price;
	}

	public String getPer_km_price() {
		return per_km_price;
	}

	public void setPer_km_price(String per_km_price) {
		this.per_km_price = per_km_price;
	}

	public String getPer_day_price() {
		return per_day_price;
	}

	public void setPer_day_price(String per_day_price) {
		this.per_day_price = per_day_price;
	}

	public String getSuper_km_price() {
		return super_km_price;
	}

	public void setSuper_km_price(String super_km_price) {
		this.super_km_price = super_km_price;
	}

	public String getSuper_hours_price() {
		return super_hours_price;
	}

	public void setSuper_hours_price(String super_hours_price) {
		this.super_hours_price = super_hours_price;
	}

	public String getReturn_price() {
		return return_price;
	}

	public void setReturn_price(String return_price) {
		this.return_price = return_price;
	}

	public String getNight_price() {
		return night_price;
	}

	public void setNight_price(String night_price) {
		this.night_price = night_price;
	}

	public String getHours_price() {
		return hours_price;
	}

	public void setHours_price(String hours_price) {
		this.hours_price = hours_price;
	}
}
