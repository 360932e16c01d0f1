/*
 * Groups a list of UserComment entries with three strings named for low, medium and high levels;
 * each accessor only reads or writes its own field.
 */
package com.garnerix.bean;

import java.util.ArrayList;

public class UserCommentObject {
	
	private ArrayList<UserComment> commentList;
	
	private String comment_low;

	private String comment_medium;

	private String comment_high;

	public ArrayList<UserComment> getCommentList() {
		return commentList;
	}

	/**
	 * Keeps the given list reference, not a copy, so later edits to that list show through
	 * getCommentList.
	 */
	public void setCommentList(ArrayList<UserComment> commentList) {
		this.commentList = commentList;
	}

	public String getComment_low() {
		return comment_low;
	}

	public void setComment_low(String comment_low) {
		this.comment_low = comment_low;
	}

	public String getComment_medium() {
		return comment_medium;
	}

	public void setComment_medium(String comment_medium) {
		this.comment_medium = comment_medium;
	}

	public String getComment_high() {
		return comment_high;
	}

	public void setComment_high(String comment_high) {
		this.comment_high = comment_high;
	}	

}
