package com.garnerix.bean;

import java.util.ArrayList;

/**
 * One page of 租车 search results plus the server's total count (0 until set).
 */
public class CarSearchResultObject {
	private ArrayList<CarSearchResult> resultList;
	private int total;

	public ArrayList<CarSearchResult> getResultList() {
		return resultList;
	}

	public void setResultList(ArrayList<CarSearchResult> resultList) {
		this.resultList = resultList;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
