package com.zenbefen.android.factory.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background audio service. VideoViewLayout looks it up by its full class name and stops it
 * before its own player is used, so the two never play at the same time. It is started only, not
 * bound.
 */
public class AudioService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
