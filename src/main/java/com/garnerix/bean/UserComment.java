package com.garnerix.bean;

/**
 * One comment on a car or driver (UserRate). commPoint is "0" 差, "1" 中 or "2" 好.
 */
public class UserComment {
	private String commName;
	private String commDateTime;
	private String commPoint;
	private String commContent;

	public String getCommName() {
		return commName;
	}

	public void setCommName(String commName) {
		this.commName = commName;
	}

	public String getCommDateTime() {
		return commDateTime;
	}

	public void setCommDateTime(String commDateTime) {
		this.commDateTime = commDateTime;
	}

	public String getCommPoint() {
		return commPoint;
	}

	public void setCommPoint(String commPoint) {
		this.commPoint = commPoint;
	}

	public String getCommContent() {
		return commContent;
	}

	public void setCommContent(String commContent) {
		this.commContent = commContent;
	}
}
