/*
 * Plain holder for one memo message and the row layout the adapter inflates for it. The full
 * constructor sets every field except id, msgId and type, which have setters but no getters.
 */
package com.garnerix.activity.myDCB.serviceCentre.messageMemo;

/**
 * 备忘对话中的一条消息,以及显示它所用的行布局
 */
public class DialogBean {
	private int id;
	private int msgId;
	/**
	 * Shown as given; the adapter applies no formatting.
	 */
	private String time;
	private String content;
	private String memoGroupId;
	/**
	 * Resource id of the row layout. It is set only by the full constructor, so it is 0 after the
	 * no-arg one.
	 */
	private int layoutID;
	private String srcPhone;
	private String trgPhone;
	private String type;

	public DialogBean() {
	}

	public DialogBean(String time, String content, String memoGroupId, int layoutID, String srcPhone, String trgPhone) {
		this.time = time;
		this.content = content;
		this.memoGroupId = memoGroupId;
		this.layoutID = layoutID;
		this.srcPhone = srcPhone;
		this.trgPhone = trgPhone;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMemoGroupId() {
		return memoGroupId;
	}

	public void setMemoGroupId(String memoGroupId) {
		this.memoGroupId = memoGroupId;
	}

	public int getLayoutID() {
		return layoutID;
	}

	public String getSrcPhone() {
		return srcPhone;
	}

	public void setSrcPhone(String srcPhone) {
		this.srcPhone = srcPhone;
	}

	public String getTrgPhone() {
		return trgPhone;
	}

	public void setTrgPhone(String trgPhone) {
		this.trgPhone = trgPhone;
	}

	public void setType(String type) {
		this.type = type;
	}
}
