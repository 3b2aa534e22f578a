package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Map;

/**
 * Opens screens by module sign and class name.
 */
public class Go2Util {

	private static final String SEPARATOR = "#";
	private static final String PACKAGE = "com.zenbefen.android.factory.";

	/** Packs the module's sign, the screen's class name and its params ("k=v&k2=v2") into one string. */
	public static String join(String sign, String className, Map<String, String> params) {
		StringBuilder p = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				p.append(p.length() == 0 ? "" : "&").append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
			}
		}
		return (sign == null ? "" : sign) + SEPARATOR + (className == null ? "" : className) + SEPARATOR + p;
	}

	/**
	 * An http(s) outlink opens in the browser, another outlink names a module sign; else the
	 * activity PACKAGE + className + "Activity" starts with the bundle, each param and the sign as
	 * extras.
	 */
	public static void goTo(Context context, String joined, String outlink, String title, Bundle bundle) {
		if (!TextUtils.isEmpty(outlink)) {
			if (outlink.startsWith("http://") || outlink.startsWith("https://")) {
				start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(outlink)));
			} else {
				goTo(context, join(outlink, "", null), "", title, bundle);
			}
			return;
		}
		String[] parts = (joined == null ? "" : joined).split(SEPARATOR, -1);
		String sign = parts[0];
		String className = parts.length > 1 ? parts[1] : "";
		String params = parts.length > 2 ? parts[2] : "";
		Intent intent = new Intent();
		if (TextUtils.isEmpty(className)) {
			// A module: its activity, or the main screen when the module is a fragment.
			className = ConfigureUtils.getSingleValue(ConfigureUtils.getModuleData(sign), "ui", "");
			if (!hasActivity(context, PACKAGE + className + "Activity")) {
				intent.setClass(context, ConfigureUtils.getMainActivity());
				intent.putExtra("sign", sign);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				start(context, intent);
				return;
			}
		}
		intent.setClassName(context, PACKAGE + className + "Activity");
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		for (String pair : params.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				intent.putExtra(Uri.decode(pair.substring(0, i)), Uri.decode(pair.substring(i + 1)));
			}
		}
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra("title", title);
		}
		intent.putExtra("sign", sign);
		if (!hasActivity(context, intent.getComponent().getClassName())) {
			Toast.makeText(context, "该功能不在本应用中", Toast.LENGTH_SHORT).show();
			return;
		}
		start(context, intent);
	}

	public static void startDetailActivity(Context context, String sign, String className, String outlink, Bundle bundle) {
		goTo(context, join(sign, className, null), outlink, "", bundle);
	}

	public static void goUserCenterActivity(Context context, String sign) {
		goTo(context, join(sign, "UserCenter", null), "", "", null);
	}

	public static void goToComment(Context context, String sign, boolean showInput, Bundle bundle) {
		goTo(context, join(sign, "CommentList", null), "", "", bundle);
	}

	/** The system share sheet with the bundle's content and title, and the map's share link. */
	public static void goShareActivity(Context context, String sign, Bundle bundle, Map<String, String> shareMap) {
		String text = bundle.getString("content", "");
		String link = shareMap == null ? null : shareMap.get("link");
		if (!TextUtils.isEmpty(link)) {
			text = text + " " + link;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, bundle.getString("title", ""));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		start(context, Intent.createChooser(intent, "分享"));
	}

	private static boolean hasActivity(Context context, String className) {
		Intent intent = new Intent();
		intent.setClassName(context, className);
		return intent.resolveActivityInfo(context.getPackageManager(), 0) != null;
	}

	/** Starts the intent; a toast when no app takes it. */
	public static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
