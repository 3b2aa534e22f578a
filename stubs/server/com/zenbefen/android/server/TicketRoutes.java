// Stand-in for the app's backend, written for this app: the show tickets, the comment counts and
// the check-in of the server replacement (seed keys "shows", "comments", "checkins").
package com.zenbefen.android.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows paged by offset/count, one show by id, the comment count of a content, the check-in.
 */
class TicketRoutes {

	static void register(StubServer s) {
		s.route("/ticket/shows", q -> {
			JSONArray shows = s.data.optJSONArray("shows");
			int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
			int count = Integer.parseInt(q.getOrDefault("count", "20"));
			JSONArray page = new JSONArray();
			for (int i = offset; shows != null && i < shows.length() && i < offset + count; i++) {
				page.put(show(s, shows.getJSONObject(i)));
			}
			return page;
		});
		s.route("/ticket/show", q -> {
			String id = q.getOrDefault("id", "");
			JSONObject show = s.find("shows", "id", id);
			return show == null ? StubServer.error("404", "没有这个演出 " + id) : StubServer.one(show(s, show));
		});
		s.route("/comment/count", q -> {
			String id = q.get("content_id");
			if (id == null || id.isEmpty()) {
				return StubServer.error("400", "缺少 content_id");
			}
			JSONArray comments = s.data.optJSONArray("comments");
			int count = 0;
			for (int i = 0; comments != null && i < comments.length(); i++) {
				count += id.equals(comments.getJSONObject(i).optString("content_id")) ? 1 : 0;
			}
			return StubServer.one(new JSONObject().put("content_id", id).put("count", count));
		});
		s.route("/user/checkin", q -> {
			String token = q.get("access_token");
			if (token == null || token.isEmpty()) {
				return StubServer.error("401", "请先登录");
			}
			JSONArray checkins = s.list("checkins");
			for (int i = 0; i < checkins.length(); i++) {
				if (token.equals(checkins.getString(i))) {
					return StubServer.error("checked_in", "今天已经签到过了");
				}
			}
			checkins.put(token);
			return StubServer.one(new JSONObject().put("message", "签到成功"));
		});
	}

	/** A copy of the show with its picture on this server. */
	private static JSONObject show(StubServer s, JSONObject show) throws Exception {
		return s.absolute(new JSONObject(show.toString()), "imgUrl");
	}
}
