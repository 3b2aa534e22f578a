/*
 * Reads the app's configuration JSON, from the copy in the files dir when one exists and otherwise
 * from the asset, and parses it into static maps that the rest of the class serves. `init` or
 * `parse` must run first; until then the maps are empty and the getters return their defaults. The
 * getters look values up by key or by a slash path into nested JSON text, and read feature flags
 * from the "solidify" list. `getUrl` turns a module's API path into a request URL, and
 * `checkInBase` uses it to send a check-in and show the answer as a toast.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.zenbefen.android.factory.MainActivity;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's configuration: configure.json from the assets, or the newer copy that
 * WriteConfigures kept in the files dir.
 */
public class ConfigureUtils {

	public static final String FILE_NAME = "configure.json";

	/**
	 * The "template" object's top-level values as text, replaced as a whole by each successful
	 * parse.
	 */
	public static Map<String, String> template_map = new HashMap<String, String>();
	/** The modules the menu lists, by sign, in the configured order. */
	public static Map<String, Map<String, String>> app_datas = new LinkedHashMap<String, Map<String, String>>();
	/**
	 * Every module by sign, including the "more" ones that `app_datas` leaves out. A repeated sign
	 * replaces the earlier module's data but keeps its first position.
	 */
	private static Map<String, Map<String, String>> modules = new LinkedHashMap<String, Map<String, String>>();

	public interface InItCallBack {
		/** "" when the configuration loaded, else the error message. */
		void onFinish(String string);
	}

	/**
	 * Runs on the caller's thread and calls the callback once: with "" on success, or with an
	 * error text on failure.
	 */
	public static void init(InItCallBack callBack) {
		try {
			File file = new File(BaseApplication.getContext().getFilesDir(), FILE_NAME);
			// A regular file in the files dir always wins over the asset.
			InputStream in = file.isFile() ? new FileInputStream(file) : BaseApplication.getContext().getAssets().open(FILE_NAME);
			String json;
			try {
				json = Util.readStream(in);
			} finally {
				in.close();
			}
			parse(json);
		} catch (Exception e) {
			// Some exceptions have a null message; `toString` keeps the failure text non-empty, so
			// it is never mistaken for the "" of success.
			callBack.onFinish(e.getMessage() == null ? e.toString() : e.getMessage());
			return;
		}
		callBack.onFinish("");
	}

	/** Fills template_map, the modules, app_datas and Variable.solidify from the JSON text. */
	public static void parse(String json) throws Exception {
		// Builds everything in locals and assigns only after the whole text has parsed. A missing
		// "template" or "modules", or a bad "solidify", throws and leaves the previous
		// configuration in place.
		JSONObject root = new JSONObject(json);
		Map<String, String> template = toMap(root.getJSONObject("template").toString());
		JSONArray array = root.getJSONArray("modules");
		Map<String, Map<String, String>> all = new LinkedHashMap<String, Map<String, String>>();
		Map<String, Map<String, String>> menu = new LinkedHashMap<String, Map<String, String>>();
		for (int i = 0; i < array.length(); i++) {
			Map<String, String> module = toMap(array.getJSONObject(i).toString());
			all.put(module.get("sign"), module);
			// A module with "more" set to "1" is hidden from the menu but can still be found
			// through `getModuleData`.
			if (!"1".equals(module.get("more"))) {
				menu.put(module.get("sign"), module);
			}
		}
		List<String> solidify = new ArrayList<String>();
		JSONArray ids = new JSONArray(getSingleValue(template, "solidify", "[]"));
		for (int i = 0; i < ids.length(); i++) {
			solidify.add(ids.getString(i));
		}
		template_map = template;
		modules = all;
		app_datas = menu;
		Variable.solidify = solidify;
	}

	/** A JSON object's text as a map; nested objects and arrays stay JSON text. */
	public static Map<String, String> toMap(String json) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (TextUtils.isEmpty(json)) {
			return map;
		}
		try {
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// A JSON null becomes "", which `getSingleValue` treats as missing. A number 3
				// becomes "3".
				map.put(key, obj.isNull(key) ? "" : obj.get(key).toString());
			}
		} catch (Exception e) {
			// Text that is not a JSON object is logged and gives an empty map.
			LogUtil.e(e + "");
		}
		return map;
	}

	public static Map<String, String> getModuleData(String sign) {
		// Null for an unknown sign. `getApiData` and `isMoreModule` pass that null to
		// `getSingleValue`, which then returns their default.
		return modules.get(sign);
	}

	/** The module's "api": its paths by name. */
	public static Map<String, String> getApiData(String sign) {
		return toMap(getSingleValue(getModuleData(sign), "api", ""));
	}

	public static boolean isMoreModule(String sign) {
		return "1".equals(getSingleValue(getModuleData(sign), "more", ""));
	}

	public static MainUI getMainUI() {
		try {
			// "temp_name" must match a `MainUI` constant name exactly. A missing, empty or unknown
			// name makes `valueOf` throw, and the menu falls back to `drawerList`.
			return MainUI.valueOf(getSingleValue(template_map, "temp_name", ""));
		} catch (Exception e) {
			return MainUI.drawerList;
		}
	}

	public static Class<?> getMainActivity() {
		return MainActivity.class;
	}

	public static boolean isHasUserCenter() {
		// Each `isHas…` flag is true only when its id appears in the template's "solidify" array.
		return Variable.solidify.contains("yonghuzhongxin");
	}

	public static boolean isHasWeather() {
		return Variable.solidify.contains("tianqi");
	}

	public static boolean isHasClearCache() {
		return Variable.solidify.contains("qingchuhuancun");
	}

	public static boolean isHasPush() {
		return Variable.solidify.contains("tuisong");
	}

	public static boolean isHasGuide() {
		return Variable.solidify.contains("yindaoye");
	}

	public static boolean isHasAboutUs() {
		return Variable.solidify.contains("guanyuwomen");
	}

	public static boolean isHasFeedback() {
		return Variable.solidify.contains("yijian");
	}

	public static boolean isHasScore() {
		return Variable.solidify.contains("pingfen");
	}

	public static boolean isHasRecommend() {
		return Variable.solidify.contains("tuijian");
	}

	public static boolean isHasUpdate() {
		return Variable.solidify.contains("gengxin");
	}

	/** Asset paths of the guide pictures, from the template's "guidePics". */
	public static List<String> getGuidePicPath() {
		List<String> paths = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(getSingleValue(template_map, "guidePics", "[]"));
			for (int i = 0; i < array.length(); i++) {
				paths.add(array.getString(i));
			}
		} catch (Exception e) {
			LogUtil.e(e + "");
		}
		return paths;
	}

	public static String getSingleValue(Map<String, String> map, String key, String def) {
		if (map == null) {
			return def;
		}
		String value = map.get(key);
		// An empty value counts as missing, so a key set to "" gives `def`.
		return TextUtils.isEmpty(value) ? def : value;
	}

	/**
	 * Reads "a/b/c": map.get("a"), then each further part from the JSON object text of the one
	 * before. A missing part or an empty value gives def.
	 */
	public static String getMultiValue(Map<String, String> map, String path, String def) {
		// For "a/b", with `map` "a" holding {"b":{"c":1}}, the first step takes that text and the
		// loop returns {"c":1} as text. A missing part, or a value that is not object text, ends
		// in `def`.
		String[] parts = path.split("/");
		String value = getSingleValue(map, parts[0], null);
		try {
			for (int i = 1; i < parts.length && value != null; i++) {
				JSONObject obj = new JSONObject(value);
				value = obj.isNull(parts[i]) ? null : obj.get(parts[i]).toString();
			}
		} catch (Exception e) {
			value = null;
		}
		return TextUtils.isEmpty(value) ? def : value;
	}

	public static int getMultiColor(Map<String, String> map, String path, String def) {
		String value = getMultiValue(map, path, def);
		try {
			// Bad color text falls back to `def`, and a bad `def` gives transparent. When the path
			// is missing, `value` already equals `def`, so `def` is the text parsed first.
			return Color.parseColor(value);
		} catch (Exception e) {
			try {
				return Color.parseColor(def);
			} catch (Exception e2) {
				return Color.TRANSPARENT;
			}
		}
	}

	public static int getMultiNum(Map<String, String> map, String path, int def) {
		try {
			// The trim lets " 12 " give 12; text that is not a whole number gives `def`.
			return Integer.parseInt(getMultiValue(map, path, def + "").trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** The API host and the module's path for that name, ending so that "&key=value" can follow. */
	public static String getUrl(Map<String, String> api_data, String name) {
		String path = getSingleValue(api_data, name, "");
		// A path starting with "http" is used as is; any other path is put after "api_host". For
		// example, "list.php" becomes api_host + "list.php?", while "list.php?id=2" keeps its
		// query and gets no second "?".
		if (!path.startsWith("http")) {
			path = getSingleValue(template_map, "api_host", "") + path;
		}
		return path.contains("?") ? path : path + "?";
	}

	public static void loadingImg(String url, ImageView view, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	public static void loadingImg(String url, ImageView view, DisplayImageOptions options, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, view, options, listener);
	}

	/** The check-in of the "goSign" action: the answer, or the refusal, shown as a toast. */
	public static void checkInBase(final Activity activity, String sign) {
		// The token is appended as it stands, without encoding.
		String url = getUrl(getApiData(sign), "checkin") + "&access_token=" + Variable.SETTING_USER_TOKEN;
		new DataRequestUtil(activity).request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String data) {
				// Only an answer that `Util.isValidData` accepts gets a toast here.
				if (Util.isValidData(activity, data)) {
					String message = "签到成功";
					try {
						// The toast shows the first array element's "message" when there is one;
						// otherwise, including when the answer is not a JSON array of objects, it
						// shows the built-in text.
						message = new JSONArray(data).getJSONObject(0).optString("message", message);
					} catch (Exception e) {
					}
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
