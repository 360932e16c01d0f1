/*
 * Holds eight price values as primitive doubles, each exposed through a plain getter and setter
 * with no rounding, range check or calculation between them.
 */
package com.garnerix.bean;

public class DriverCarPrice {
	/**
	 * Primitive doubles default to 0.0, so an unset price reads as zero and cannot be told apart
	 * from a real zero. Values carry binary floating-point error: 0.1 + 0.2 is stored as slightly
	 * more than 0.3.
	 */
	private double start_price;//基础价格
	private double per_km_price;
	private double per_day_price;//每天价格
	private double super_km_price;//超价
	private double super_hours_price;//超含价
	private double return_price;//返程价值
	private double night_price;//夜间价格
	private double hours_price;//钟点价格

	public double getStart_price() {
		return start_price;
	}

	public void setStart_price(double start_price) {
		this.start_price = start_price;
	}

	public double getPer_km_price() {
		return per_km_price;
	}

	public void setPer_km_price(double per_km_price) {
		this.per_km_price = per_km_price;
	}

	public double getPer_day_price() {
		return per_day_price;
	}

	public void setPer_day_price(double per_day_price) {
		this.per_day_price = per_day_price;
	}

	public double getSuper_km_price() {
		return super_km_price;
	}

	public void setSuper_km_price(double super_km_price) {
		this.super_km_price = super_km_price;
	}

	public double getSuper_hours_price() {
		return super_hours_price;
	}

	public void setSuper_hours_price(double super_hours_price) {
		this.super_hours_price = super_hours_price;
	}

	public double getReturn_price() {
		return return_price;
	}

	public void setReturn_price(double return_price) {
		this.return_price = return_price;
	}

	public double getNight_price() {
		return night_price;
	}

	public void setNight_price(double night_price) {
		this.night_price = night_price;
	}

	public double getHours_price() {
		return hours_price;
	}

	public void setHours_price(double hours_price) {
		this.hours_price = hours_price;
	}


}
