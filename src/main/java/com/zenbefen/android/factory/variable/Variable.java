package com.zenbefen.android.factory.variable;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide values filled at start by InitUtil and ConfigureUtils.
 */
public class Variable {

	/** Folder of the splash ad picture (ad.png). */
	public static String AD_PATH = "";
	/** Folder of the app's own files (saved pictures). */
	public static String FILE_PATH = "";
	public static boolean IS_FIRST_OPEN = true;
	/** Last known location, Baidu coordinates as text. */
	public static String LAT = "22.517";
	public static String LNG = "113.392";
	public static int WIDTH = 480;
	public static int HEIGHT = 800;
	public static float DESITY = 1.0f;
	/** Page size of the lists. */
	public static int DEFAULT_COUNT = 20;
	public static String SETTING_USER_TOKEN = "";
	public static boolean IS_RECEIVE_NOTIFY = true;
	/** Ids of the optional features this app has, from the template's "solidify". */
	public static List<String> solidify = new ArrayList<String>();
}
