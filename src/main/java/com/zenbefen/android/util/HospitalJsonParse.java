package com.zenbefen.android.util;

import com.zenbefen.android.bean.HospitalBean;
import com.zenbefen.android.bean.HospitalPatientCardBean;
import com.zenbefen.android.factory.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the hospital module's JSON arrays into beans. Missing or null values become "".
 */
public class HospitalJsonParse {

	private HospitalJsonParse() {
	}

	/**
	 * Parses an array of hospitals. Never returns null: text that is not a JSON array gives an
	 * empty list, and elements that are not objects are skipped.
	 */
	public static ArrayList<HospitalBean> getHospitalList(String json) {
		ArrayList<HospitalBean> list = new ArrayList<HospitalBean>();
		try {
			for (JSONObject obj : JsonUtil.getObjects(json)) {
				HospitalBean bean = new HospitalBean();
				bean.setHospital_id(JsonUtil.parseJsonBykey(obj, "hospital_id"));
				bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
				list.add(bean);
			}
		} catch (Exception e) {
			// Text that is not a JSON array gives an empty list.
		}
		return list;
	}

	/**
	 * Parses an array of patient cards; elements that are not objects are skipped.
	 *
	 * @throws JSONException if the text is not a JSON array, so the caller can keep its old list
	 */
	public static ArrayList<HospitalPatientCardBean> getPatientCardList(String json) throws JSONException {
		ArrayList<HospitalPatientCardBean> list = new ArrayList<HospitalPatientCardBean>();
		for (JSONObject obj : JsonUtil.getObjects(json)) {
			HospitalPatientCardBean bean = new HospitalPatientCardBean();
			bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
			bean.setPatient_id(JsonUtil.parseJsonBykey(obj, "patient_id"));
			bean.setCard_num(JsonUtil.parseJsonBykey(obj, "card_num"));
			bean.setHospital_id(JsonUtil.parseJsonBykey(obj, "hospital_id"));
			bean.setHospital_name(JsonUtil.parseJsonBykey(obj, "hospital_name"));
			list.add(bean);
		}
		return list;
	}
}
