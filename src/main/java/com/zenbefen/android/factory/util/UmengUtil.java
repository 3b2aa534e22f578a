package com.zenbefen.android.factory.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengUtil {

	/** Starts the analytics session with the app key from configure.json. */
	public static void initUmeng(Context context) {
		MobclickAgent.init(context, ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "umeng_appkey", ""));
	}
}
