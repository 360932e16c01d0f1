package com.garnerix.bean;

/**
 * A rental car's (租车) prices, as text. id is the price record's, car_id the car's.
 */
public class MydcbPriceCarList {
	private int id;
	private int car_id;
	private String start_price;
	private String per_day_price;//租金
	private String per_hours_price;//每小时租金价
	private String per_km_price;//超公里
	private String poundage;//手续费
	private String premium;//日险
	private String deposit;//诚信金
	private String monday_price;
	private String tuesday_price;
	private String wednesday_price;
	private String thursday_price;
	private String friday_price;
	private String saturday_price;
	private String sunday_price;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCar_id() {
		return car_id;
	}

	public void setCar_id(int car_id) {
		this.car_id = car_id;
	}

	public String getStart_price() {
		return start_price;
	}

	public void setStart_price(String start_price) {
		this.start_price = start_price;
	}

	public String getPer_day_price() {
		return per_day_price;
	}

	public void setPer_day_price(String per_day_price) {
		this.per_day_price = per_day_price;
	}

	public String getPer_hours_price() {
		return per_hours_price;
	}

	public void setPer_hours_price(String per_hours_price) {
		this.per_hours_price = per_hours_price;
	}

	public String getPer_km_price() {
		return per_km_price;
	}

	public void setPer_km_price(String per_km_price) {
		this.per_km_price = per_km_price;
	}

	public String getPoundage() {
		return poundage;
	}

	public void setPoundage(String poundage) {
		this.poundage = poundage;
	}

	public String getPremium() {
		return premium;
	}

	public void setPremium(String premium) {
		this.premium = premium;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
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
