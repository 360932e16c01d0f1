/*
 * Mutable holder for a start price as a double, with its start and end times kept as text. Nothing
 * here checks or orders the two times.
 */
package com.garnerix.bean;

/**
 * A driver's start price (起步价) with the time span it applies to.
 */
public class DriverPrice {
	/**
	 * 0.0 until set.
	 */
	private double start_price;
	private String start_time;
	private String end_time;
	private String description;

	public double getStart_price() {
		return start_price;
	}

	public void setStart_price(double start_price) {
		this.start_price = start_price;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
