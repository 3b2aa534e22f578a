/*
 * Downloads the configuration JSON on a background thread, stores it under
 * ConfigureUtils.FILE_NAME in the app's files folder, and refreshes the splash ad. The ad's link
 * and display time go to SharedPreferenceService, and its picture goes to ad.png in
 * Variable.AD_PATH. Any failure is only logged, and the listener is told on the main thread either
 * way.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenbefen.android.factory.file.FileHelper;
import com.zenbefen.android.factory.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches the newest configuration and the splash ad for the next start.
 */
public class WriteConfigures {

	public interface DownloadConfiguresListener {
		void downloadsuccess();
	}

	/** Calls downloadsuccess() once on the main thread, also when the server cannot be reached. */
	public static void downloadConfigures(final Context context, final DownloadConfiguresListener listener) {
		// The URL is read on the calling thread, before the worker thread starts.
		final String url = ConfigureUtils.getUrl(ConfigureUtils.template_map, "configure_url");
		new Thread() {
			@Override
			public void run() {
				try {
					String json = DataRequestUtil.get(url);
					// Parsing happens before the write, so text with no "template" object throws
					// here and the stored configuration is left as it was. A missing "ad" just
					// gives null.
					JSONObject ad = new JSONObject(json).getJSONObject("template").optJSONObject("ad");
					FileHelper.writeFile(new ByteArrayInputStream(json.getBytes("UTF-8")), new File(context.getFilesDir(), ConfigureUtils.FILE_NAME));
					SharedPreferenceService sp = SharedPreferenceService.getInstance(context);
					File adFile = new File(Variable.AD_PATH, "ad.png");
					// No ad, or an empty "pic", deletes the old picture so the next start shows
					// none. The stored link and time are left untouched.
					if (ad == null || ad.optString("pic").length() == 0) {
						adFile.delete();
					} else {
						sp.put("AD_LINK", ad.optString("link"));
						sp.put("AD_TIME", ad.optString("time", "3"));
						// The stream is closed in the finally block even when writing the file
						// fails.
						InputStream in = new URL(ad.getString("pic")).openStream();
						try {
							FileHelper.writeFile(in, adFile);
						} finally {
							in.close();
						}
					}
				} catch (Exception e) {
					// Network, JSON and file errors all end here, and the callback below still
					// runs.
					LogUtil.e("downloadConfigures " + e);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.downloadsuccess();
					}
				});
			}
		}.start();
	}
}
