package com.garnerix.bean;

import java.util.ArrayList;

/**
 * One page of 代驾 search results plus the server's total count (0 until set).
 */
public class DriverSearchResultObject {
	private ArrayList<DriverSearchResult> resultList;
	private int total;

	public ArrayList<DriverSearchResult> getResultList() {
		return resultList;
	}

	public void setResultList(ArrayList<DriverSearchResult> resultList) {
		this.resultList = resultList;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
