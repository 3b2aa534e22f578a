// Stand-in for the hospital module's backend, written for this app: hospitals, patients and their
// cards kept in the seed data ("hospitals", "patients", "cards").
package com.zenbefen.android.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Hospitals; patients and their cards added, updated, deleted and read back.
 */
final class HospitalRoutes {

	private static final String[] PATIENT = {"patient_name", "sex", "id_card", "cellphone", "birthday"};
	private static final String[] CARD = {"patient_id", "hospital_id", "card_num"};

	private HospitalRoutes() {
	}

	static void register(StubServer s) {
		s.route("/hospital/list", q -> {
			JSONArray all = s.list("hospitals");
			JSONArray page = new JSONArray();
			for (int i = 0; i < all.length() && i < Integer.parseInt(q.getOrDefault("count", "20")); i++) {
				page.put(all.get(i));
			}
			return page;
		});
		s.route("/hospital/patient/add", q -> savePatient(s, q, false));
		s.route("/hospital/patient/update", q -> savePatient(s, q, true));
		s.route("/hospital/patient/detail", q -> {
			JSONObject patient = s.find("patients", "id", q.get("id"));
			if (patient == null) {
				return unknown("patient", q.get("id"));
			}
			JSONArray all = s.list("cards");
			JSONArray cards = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("patient_id").equals(patient.getString("id"))) {
					cards.put(withHospitalName(s, all.getJSONObject(i)));
				}
			}
			return StubServer.one(new JSONObject(patient.toString()).put("card_info", cards));
		});
		s.route("/hospital/patient/delete", q -> {
			JSONObject patient = remove(s, "patients", "id", q.get("id"));
			if (patient == null) {
				return unknown("patient", q.get("id"));
			}
			while (remove(s, "cards", "patient_id", q.get("id")) != null) {
				// its cards go with it
			}
			return StubServer.one(patient);
		});
		s.route("/hospital/card/add", q -> saveCard(s, q, false));
		s.route("/hospital/card/update", q -> saveCard(s, q, true));
		s.route("/hospital/card/delete", q -> {
			JSONObject card = remove(s, "cards", "id", q.get("id"));
			return card == null ? unknown("card", q.get("id")) : StubServer.one(card);
		});
	}

	/** Adds a patient, or updates the one of the id. */
	private static Object savePatient(StubServer s, Map<String, String> q, boolean update) throws Exception {
		Object refused = check(s, q, "patients", update, PATIENT);
		if (refused != null) {
			return refused;
		}
		JSONObject patient = update ? s.find("patients", "id", q.get("id")) : add(s, "patients");
		patient.put("name", q.get("patient_name"));
		for (int i = 1; i < PATIENT.length; i++) {
			patient.put(PATIENT[i], q.get(PATIENT[i]));
		}
		return StubServer.one(patient);
	}

	/** Adds a card, or updates the one of the id; the patient and the hospital must exist. */
	private static Object saveCard(StubServer s, Map<String, String> q, boolean update) throws Exception {
		Object refused = check(s, q, "cards", update, CARD);
		if (refused == null && s.find("patients", "id", q.get("patient_id")) == null) {
			refused = unknown("patient", q.get("patient_id"));
		}
		if (refused == null && s.find("hospitals", "hospital_id", q.get("hospital_id")) == null) {
			refused = unknown("hospital", q.get("hospital_id"));
		}
		if (refused != null) {
			return refused;
		}
		JSONObject card = update ? s.find("cards", "id", q.get("id")) : add(s, "cards");
		for (String key : CARD) {
			card.put(key, q.get(key));
		}
		return StubServer.one(withHospitalName(s, card));
	}

	/** The refusal of an update of an unknown id or of a missing required value, else null. */
	private static Object check(StubServer s, Map<String, String> q, String key, boolean update, String[] required) throws Exception {
		if (update && s.find(key, "id", q.get("id")) == null) {
			return unknown(key, q.get("id"));
		}
		for (String name : required) {
			if (q.getOrDefault(name, "").trim().isEmpty()) {
				return StubServer.error("400", name + " is required");
			}
		}
		return null;
	}

	private static JSONObject withHospitalName(StubServer s, JSONObject card) throws Exception {
		JSONObject hospital = s.find("hospitals", "hospital_id", card.getString("hospital_id"));
		return new JSONObject(card.toString()).put("hospital_name", hospital == null ? "" : hospital.getString("name"));
	}

	private static JSONObject remove(StubServer s, String key, String field, String value) throws Exception {
		int i = StubServer.indexOf(s.list(key), field, value);
		return i < 0 ? null : (JSONObject) s.list(key).remove(i);
	}

	/** A new item with the next free id, appended to the list. */
	private static JSONObject add(StubServer s, String key) throws Exception {
		JSONArray array = s.list(key);
		int max = 0;
		for (int i = 0; i < array.length(); i++) {
			max = Math.max(max, array.getJSONObject(i).optInt("id"));
		}
		JSONObject item = new JSONObject().put("id", String.valueOf(max + 1));
		array.put(item);
		return item;
	}

	private static JSONObject unknown(String what, String id) throws Exception {
		return StubServer.error("404", "no " + what + " " + id);
	}
}
