package com.garnerix.bean;

/**
 * One time slot of a driver's (代驾) price table. The id accessors are spelt getID/setID.
 */
public class MydcbPriceDriverList {
	private int ID;
	private String start_price;
	private String start_time;
	private String end_time;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getStart_price() {
		return start_price;
	}

	public void setStart_price(String start_price) {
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
}
