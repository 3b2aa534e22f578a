package com.zenbefen.android.factory.comment;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;

import org.json.JSONArray;

import java.util.Map;

/**
 * Asks the server for the comment count of a content.
 */
public class CommentCountProcessor {

	/**
	 * The map's values go as the query; the path is "comment_count" of the module "mod_uniqueid".
	 * The handler gets message 2000 with the count in arg1.
	 */
	public void getCommentCount(Context context, Map<String, String> map, final Handler handler) {
		StringBuilder url = new StringBuilder(ConfigureUtils.getUrl(ConfigureUtils.getApiData(map.get("mod_uniqueid")), "comment_count"));
		for (Map.Entry<String, String> e : map.entrySet()) {
			url.append('&').append(e.getKey()).append('=').append(Uri.encode(e.getValue()));
		}
		new DataRequestUtil(context).request(url.toString(), new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String data) {
				try {
					Message.obtain(handler, 2000, new JSONArray(data).getJSONObject(0).getInt("count"), 0).sendToTarget();
				} catch (Exception e) {
					// A refusal or an unreadable answer sends nothing.
				}
			}
		}, null);
	}
}
