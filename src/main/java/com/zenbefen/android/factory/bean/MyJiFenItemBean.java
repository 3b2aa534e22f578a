package com.zenbefen.android.factory.bean;

/**
 * One change of the user's points: what for, a remark with its icon, and the credit text (like "+10积分").
 */
public class MyJiFenItemBean {

	private String title;
	private String remark;
	private String credit1;
	private ImageBean icon;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCredit1() {
		return credit1;
	}

	public void setCredit1(String credit1) {
		this.credit1 = credit1;
	}

	public ImageBean getIcon() {
		return icon;
	}

	public void setIcon(ImageBean icon) {
		this.icon = icon;
	}
}
