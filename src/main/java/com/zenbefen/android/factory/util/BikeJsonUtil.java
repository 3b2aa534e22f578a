package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.BikeBean;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses the bike module's lists (stations, regions, notices) into beans.
 */
public class BikeJsonUtil {

	private BikeJsonUtil() {
	}

	/**
	 * Never returns null: text that is not a JSON array gives an empty list, and elements that are
	 * not objects are skipped. Missing values become "".
	 */
	public static ArrayList<BikeBean> getBikeList(String json) {
		ArrayList<BikeBean> list = new ArrayList<BikeBean>();
		try {
			for (JSONObject obj : JsonUtil.getObjects(json)) {
				BikeBean bean = new BikeBean();
				bean.setDataId(JsonUtil.parseJsonBykey(obj, "id"));
				bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
				bean.setAddress(JsonUtil.parseJsonBykey(obj, "address"));
				bean.setLatitude(JsonUtil.parseJsonBykey(obj, "latitude"));
				bean.setLongitude(JsonUtil.parseJsonBykey(obj, "longitude"));
				bean.setCurrentNum(JsonUtil.parseJsonBykey(obj, "currentNum"));
				bean.setParkNum(JsonUtil.parseJsonBykey(obj, "parkNum"));
				bean.setImage_currentNum(JsonUtil.parseJsonBykey(obj, "image_currentNum"));
				bean.setImage_parkNum(JsonUtil.parseJsonBykey(obj, "image_parkNum"));
				bean.setStation_icon(JsonUtil.parseJsonBykey(obj, "station_icon"));
				bean.setCompany_id(JsonUtil.parseJsonBykey(obj, "company_id"));
				bean.setDistance(JsonUtil.parseJsonBykey(obj, "distance"));
				bean.setStation(JsonUtil.parseJsonBykey(obj, "station"));
				bean.setStationNum(JsonUtil.parseJsonBykey(obj, "stationNum"));
				bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
				bean.setStationName(JsonUtil.parseJsonBykey(obj, "stationName"));
				bean.setRegionName(JsonUtil.parseJsonBykey(obj, "regionName"));
				bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
				list.add(bean);
			}
		} catch (Exception e) {
			// Text that is not a JSON array gives an empty list.
		}
		return list;
	}
}
