package com.zenbefen.android.factory.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings of the app kept in one SharedPreferences file.
 */
public class SharedPreferenceService {

	private static SharedPreferenceService instance;
	private SharedPreferences sp;

	private SharedPreferenceService(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferenceService getInstance(Context context) {
		if (instance == null || instance.sp != context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE)) {
			instance = new SharedPreferenceService(context);
		}
		return instance;
	}

	public String get(String key, String def) {
		return sp.getString(key, def);
	}

	public boolean get(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public void put(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void put(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
