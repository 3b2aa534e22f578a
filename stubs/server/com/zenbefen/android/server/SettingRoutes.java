// Stand-in for the app's version service, written for this app: the newest of the seed data's
// "app_versions" with its download link.
package com.zenbefen.android.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The newest app version.
 */
final class SettingRoutes {

	private SettingRoutes() {
	}

	static void register(StubServer s) {
		s.route("/app/version", q -> {
			JSONArray versions = s.data.optJSONArray("app_versions");
			JSONObject newest = null;
			for (int i = 0; versions != null && i < versions.length(); i++) {
				JSONObject v = versions.getJSONObject(i);
				if (newest == null || v.getInt("version_code") > newest.getInt("version_code")) {
					newest = v;
				}
			}
			if (newest == null) {
				return StubServer.error("404", "no version");
			}
			return StubServer.one(s.absolute(new JSONObject(newest.toString()), "download_url"));
		});
	}
}
