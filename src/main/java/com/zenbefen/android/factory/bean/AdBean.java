package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * One ad shown by the video player at the start, on pause or at the end of a program.
 */
public class AdBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Countdown length in milliseconds, as text, e.g. "5000". The player parses it with
	 * Long.parseLong.
	 */
	private String time;
	/**
	 * "image" or "video".
	 */
	private String type;
	/**
	 * URL of the ad picture (a ".gif" ending selects the gif loader) or of the ad video.
	 */
	private String material;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}
}
