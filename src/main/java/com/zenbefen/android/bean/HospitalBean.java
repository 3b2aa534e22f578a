package com.zenbefen.android.bean;

import java.io.Serializable;

/**
 * A hospital offered in the hospital picker.
 */
public class HospitalBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String hospital_id;
	private String name;

	public String getHospital_id() {
		return hospital_id;
	}

	public void setHospital_id(String hospital_id) {
		this.hospital_id = hospital_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
