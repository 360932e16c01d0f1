/*
 * Holds one price record keyed by car_id: a long id, six double amounts and seven String weekday
 * prices, each behind a plain getter and setter. Nothing here combines them into a fare. Unlike
 * the account and transaction beans, this class is not Serializable.
 */
package com.garnerix.bean;

public class CarPrice {
	
	private long car_id;
	/**
	 * The six amounts are doubles that read as 0.0 when never set, so an unset price looks the
	 * same as a zero one. start_price and per_km_price are doubles here, while
	 * CarDriverSearchResult keeps the same names as Strings, so copying between the two needs a
	 * parse in one direction and a format in the other.
	 */
	private double start_price;
	private double per_day_price;
	private double per_km_price;
	private double per_hours_price;
	private double premium;
	private double poundage;
	/**
	 * The weekday prices are Strings, unlike the double amounts above, so they are not checked or
	 * converted. Reading one as a number needs Double.parseDouble, which throws on null or
	 * non-numeric text.
	 */
	private String monday_price;
	private String tuesday_price;
	private String wednesday_price;
	private String thursday_price;
	private String friday_price;
	private String saturday_price;
	private String sunday_price;

	public long getCar_id() {
		return car_id;
	}

	public void setCar_id(long car_id) {
		this.car_id = car_id;
	}

	public double getStart_price() {
		return start_price;
	}

	public void setStart_price(double start_price) {
		this.start_price = start_price;
	}

	public double getPer_day_price() {
		return per_day_price;
	}

	public void setPer_day_price(double per_day_price) {
		this.per_day_price = per_day_price;
	}

	public double getPer_km_price() {
		return per_km_price;
	}

	public void setPer_km_price(double per_km_price) {
		this.per_km_price = per_km_price;
	}

	public double getPer_hours_price() {
		return per_hours_price;
	}

	public void setPer_hours_price(double per_hours_price) {
		this.per_hours_price = per_hours_price;
	}

	public double getPremium() {
		return premium;
	}

	public void setPremium(double premium) {
		this.premium = premium;
	}

	public double getPoundage() {
		return poundage;
	}

	public void setPoundage(double poundage) {
		this.poundage = poundage;
	}

	public String getMonday_price() {
		return monday_price;
	}

	public void setMonday_price(String monday_price) {
		this.monday_price = monday_price;
	}

	public String getTuesday_price() {
		return tuesday_price;
	}

	public void setTuesday_price(String tuesday_price) {
		this.tuesday_price = tuesday_price;
	}

	public String getWednesday_price() {
		return wednesday_price;
	}

	public void setWednesday_price(String wednesday_price) {
		this.wednesday_price = wednesday_price;
	}

	public String getThursday_price() {
		return thursday_price;
	}

	public void setThursday_price(String thursday_price) {
		this.thursday_price = thursday_price;
	}

	public String getFriday_price() {
		return friday_price;
	}

	public void setFriday_price(String friday_price) {
		this.friday_price = friday_price;
	}

	public String getSaturday_price() {
		return saturday_price;
	}

	public void setSaturday_price(String saturday_price) {
		this.saturday_price = saturday_price;
	}

	public String getSunday_price() {
		return sunday_price;
	}

	public void setSunday_price(String sunday_price) {
		this.sunday_price = sunday_price;
	}

}
