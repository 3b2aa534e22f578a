package com.zenbefen.android.factory.util;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "zhongshan";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
