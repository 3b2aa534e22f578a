package com.zenbefen.android.factory.bean;

/**
 * A picture given by its url.
 */
public class ImageBean {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
