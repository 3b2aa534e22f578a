package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A road report: its sort and colour, content and place, picture, update time (seconds) and how many minutes it stays current.
 */
public class RoadBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sort_name;
	private String color;
	private String updateTime;
	private String effectTime;
	private String content;
	private String address;
	private String imgURI;

	public String getSort_name() {
		return sort_name;
	}

	public void setSort_name(String sort_name) {
		this.sort_name = sort_name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getEffectTime() {
		return effectTime;
	}

	public void setEffectTime(String effectTime) {
		this.effectTime = effectTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImgURI() {
		return imgURI;
	}

	public void setImgURI(String imgURI) {
		this.imgURI = imgURI;
	}
}
