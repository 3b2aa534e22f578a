// Stand-in for the public-bike part of the app's backend, written for this app: stations, regions
// and notices from the seed data's "bike" key.
package com.zenbefen.android.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stations sorted by distance from baidu_latitude/baidu_longitude, regions with their station
 * count and nearest station, notices newest first (all three 20 a page from offset), and every
 * station near a point for the map.
 */
class BikeRoutes {

	static final int PAGE = 20;
	/** How far from the map's centre a station is still shown on it. */
	static final double NEAR_METERS = 3000;

	static void register(StubServer s) {
		s.route("/bike/stations", q -> {
			double[] at = point(q);
			if (at == null) {
				return StubServer.error("400", "baidu_latitude and baidu_longitude are required");
			}
			return page(stations(s, at), q);
		});
		s.route("/bike/map", q -> {
			double[] at = point(q);
			if (at == null) {
				return StubServer.error("400", "baidu_latitude and baidu_longitude are required");
			}
			JSONArray near = new JSONArray();
			for (JSONObject st : stations(s, at)) {
				if (st.getDouble("meters") <= NEAR_METERS) {
					near.put(st);
				}
			}
			return near;
		});
		s.route("/bike/regions", q -> {
			double[] at = point(q);
			if (at == null) {
				return StubServer.error("400", "baidu_latitude and baidu_longitude are required");
			}
			List<JSONObject> stations = stations(s, at);
			List<JSONObject> regions = list(s, "regions");
			for (JSONObject r : regions) {
				int count = 0;
				r.put("station", "").put("distance", "").put("meters", Double.MAX_VALUE);
				// stations are nearest first, so the first one of the region is its nearest
				for (JSONObject st : stations) {
					if (!r.getString("id").equals(st.optString("region_id"))) {
						continue;
					}
					if (count++ == 0) {
						r.put("station", st.getString("name")).put("distance", st.getString("distance")).put("meters", st.getDouble("meters"));
					}
				}
				r.put("stationNum", String.valueOf(count));
			}
			regions.sort(Comparator.comparingDouble(r -> r.optDouble("meters")));
			return page(regions, q);
		});
		s.route("/bike/notices", q -> {
			List<JSONObject> notices = list(s, "notices");
			for (JSONObject n : notices) {
				JSONObject st = find(list(s, "stations"), n.optString("station_id"));
				JSONObject r = st == null ? null : find(list(s, "regions"), st.optString("region_id"));
				n.put("stationName", st == null ? "" : st.getString("name")).put("regionName", r == null ? "" : r.getString("name"));
			}
			notices.sort(Comparator.comparingLong((JSONObject n) -> n.optLong("create_time")).reversed());
			return page(notices, q);
		});
	}

	/** Copies of the seed list, so that computed values stay out of the data. */
	private static List<JSONObject> list(StubServer s, String key) throws Exception {
		JSONArray array = s.data.getJSONObject("bike").getJSONArray(key);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(new JSONObject(array.getJSONObject(i).toString()));
		}
		return list;
	}

	private static JSONObject find(List<JSONObject> list, String id) {
		for (JSONObject o : list) {
			if (o.optString("id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** All stations, nearest first, with their distance from the point and full icon url. */
	private static List<JSONObject> stations(StubServer s, double[] at) throws Exception {
		List<JSONObject> stations = list(s, "stations");
		for (JSONObject st : stations) {
			double m = meters(at[0], at[1], st.getDouble("latitude"), st.getDouble("longitude"));
			st.put("meters", m).put("distance", m < 1000 ? Math.round(m) + "米" : String.format("%.1f公里", m / 1000));
			s.absolute(st, "station_icon");
		}
		stations.sort(Comparator.comparingDouble(st -> st.optDouble("meters")));
		return stations;
	}

	private static JSONArray page(List<JSONObject> list, Map<String, String> q) {
		int offset = Math.max(0, Integer.parseInt(q.getOrDefault("offset", "0")));
		JSONArray page = new JSONArray();
		for (int i = offset; i < list.size() && i < offset + PAGE; i++) {
			page.put(list.get(i));
		}
		return page;
	}

	/** The request's point, or null when a coordinate is missing or not a number. */
	private static double[] point(Map<String, String> q) {
		try {
			return new double[] { Double.parseDouble(q.get("baidu_latitude")), Double.parseDouble(q.get("baidu_longitude")) };
		} catch (Exception e) {
			return null;
		}
	}

	/** Great-circle distance in metres. */
	private static double meters(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
