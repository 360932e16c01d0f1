package com.garnerix.bean;

import java.util.ArrayList;

/**
 * One page of 搭车 search results plus the server's total count (0 until set).
 */
public class CarDriverSearchResultObject {
	private ArrayList<CarDriverSearchResult> resultList;
	private int total;

	public ArrayList<CarDriverSearchResult> getResultList() {
		return resultList;
	}

	public void setResultList(ArrayList<CarDriverSearchResult> resultList) {
		this.resultList = resultList;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
