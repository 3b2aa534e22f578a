package com.zenbefen.android.factory.bean;

/**
 * A tab of a paged list: its title and the tag its loader goes by.
 */
public class TabData {

	private String title;
	private String tag;

	public TabData(String title, String tag) {
		this.title = title;
		this.tag = tag;
	}

	public String getTitle() {
		return title;
	}

	public String getTag() {
		return tag;
	}
}
