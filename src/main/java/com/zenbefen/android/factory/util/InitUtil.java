package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenbefen.android.factory.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

import java.io.File;

/**
 * What the app sets up once it starts.
 */
public class InitUtil {

	public static void init(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		Variable.WIDTH = dm.widthPixels;
		Variable.HEIGHT = dm.heightPixels;
		Variable.DESITY = dm.density;

		File files = activity.getFilesDir();
		Variable.FILE_PATH = new File(files, "pictures").getPath();
		Variable.AD_PATH = new File(files, "ad").getPath();
		new File(Variable.FILE_PATH).mkdirs();
		new File(Variable.AD_PATH).mkdirs();

		SharedPreferenceService sp = SharedPreferenceService.getInstance(activity);
		Variable.IS_FIRST_OPEN = sp.get("IS_FIRST_OPEN", true);
		sp.put("IS_FIRST_OPEN", false);
		Variable.IS_RECEIVE_NOTIFY = sp.get("IS_RECEIVE_NOTIFY", true);
		Variable.SETTING_USER_TOKEN = sp.get("SETTING_USER_TOKEN", "");
		Variable.LAT = sp.get("LAT", Variable.LAT);
		Variable.LNG = sp.get("LNG", Variable.LNG);

		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(activity.getApplicationContext()).build());
		}
	}

	/** The device's last known location into Variable and the preferences; the kept one when there is none. */
	public static void initLocation(Context context, SharedPreferenceService sp) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		try {
			for (String provider : lm.getProviders(true)) {
				Location last = lm.getLastKnownLocation(provider);
				if (last != null && (location == null || last.getTime() > location.getTime())) {
					location = last;
				}
			}
		} catch (SecurityException e) {
			LogUtil.e(e + "");
		}
		if (location != null) {
			sp.put("LAT", String.valueOf(location.getLatitude()));
			sp.put("LNG", String.valueOf(location.getLongitude()));
		}
		Variable.LAT = sp.get("LAT", Variable.LAT);
		Variable.LNG = sp.get("LNG", Variable.LNG);
	}
}
