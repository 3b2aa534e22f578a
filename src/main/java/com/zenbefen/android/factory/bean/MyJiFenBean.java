package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * The user's point changes of one day.
 */
public class MyJiFenBean {

	private String dateline;
	private ArrayList<MyJiFenItemBean> lists;

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public ArrayList<MyJiFenItemBean> getLists() {
		return lists;
	}

	public void setLists(ArrayList<MyJiFenItemBean> lists) {
		this.lists = lists;
	}
}
