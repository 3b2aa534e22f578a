// Stand-in for Umeng's MobclickAgent, written for this app: remembers the app key; nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;

/**
 * Local-only analytics entry point: records the key.
 */
public class MobclickAgent {

	private static String appKey;

	private MobclickAgent() {
	}

	/** Stores the app key; nothing is sent anywhere. */
	public static void init(Context context, String appKey) {
		MobclickAgent.appKey = appKey;
	}
}
