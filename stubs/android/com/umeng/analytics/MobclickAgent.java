// Stand-in for Umeng's MobclickAgent, written for this app: remembers the app key and session start time; nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;

/**
 * Local-only analytics entry point: records the key and when the session started.
 */
public class MobclickAgent {

	private static String appKey;
	private static long sessionStart;

	private MobclickAgent() {
	}

	/**
	 * Stores the app key and marks the start of the session.
	 */
	public static void init(Context context, String appKey) {
		synchronized (MobclickAgent.class) {
			MobclickAgent.appKey = appKey;
			sessionStart = System.currentTimeMillis();
		}
	}

	/** Returns the key passed to {@link #init}, or null before that. */
	public static String getAppKey() {
		synchronized (MobclickAgent.class) {
			return appKey;
		}
	}
}
