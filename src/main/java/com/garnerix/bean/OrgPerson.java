package com.garnerix.bean;

/**
 * The person behind a car or driver in the search detail replies (orgPerson).
 */
public class OrgPerson {
	private String orgUID;
	private String name;
	private String mobile;

	public String getOrgUID() {
		return orgUID;
	}

	public void setOrgUID(String orgUID) {
		this.orgUID = orgUID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
