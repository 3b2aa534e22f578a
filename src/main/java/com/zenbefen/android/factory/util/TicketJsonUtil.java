package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.ShowBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses the ticket module's JSON into beans. Missing or null values become "".
 */
public class TicketJsonUtil {

	/**
	 * Parses an array of shows; elements that are not objects are skipped.
	 *
	 * @throws JSONException if the text is not a JSON array
	 */
	public static ArrayList<ShowBean> getShowBeanList(String json) throws JSONException {
		ArrayList<ShowBean> list = new ArrayList<ShowBean>();
		for (JSONObject obj : JsonUtil.getObjects(json)) {
			ShowBean bean = new ShowBean();
			bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
			bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
			bean.setImgUrl(JsonUtil.parseJsonBykey(obj, "imgUrl"));
			bean.setShow_time(JsonUtil.parseJsonBykey(obj, "show_time"));
			bean.setVenue(JsonUtil.parseJsonBykey(obj, "venue"));
			bean.setAddress(JsonUtil.parseJsonBykey(obj, "address"));
			bean.setContent(JsonUtil.parseJsonBykey(obj, "content"));
			bean.setTel(JsonUtil.parseJsonBykey(obj, "tel"));
			bean.setShareMap(ConfigureUtils.toMap(JsonUtil.parseJsonBykey(obj, "shareMap")));
			list.add(bean);
		}
		return list;
	}
}
