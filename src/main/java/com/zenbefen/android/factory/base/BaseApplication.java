package com.zenbefen.android.factory.base;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the calls that take none (Util.isConnected, Util.toDip).
 */
public class BaseApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
