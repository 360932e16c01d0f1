package com.garnerix.bean;

/**
 * A report (举报): the phone number reported and the reason.
 */
public class MydcbDriverReport {
	private String phone_number;
	private String reason;

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
