/*
 * String conversions that fall back to false, a default value or an empty string when the input is
 * missing or unusable.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

public class ConvertUtils {

	/** "1" and "true" (any case) are true. */
	public static boolean toBoolean(String value) {
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	public static float toFloat(String value, float def) {
		try {
			// Null input throws NullPointerException and bad text throws NumberFormatException;
			// both are caught, so toFloat("abc", 2f) gives 2f.
			return Float.parseFloat(value);
		} catch (Exception e) {
			return def;
		}
	}

	public static String outFirstNotEmpty(String... values) {
		for (String value : values) {
			if (!TextUtils.isEmpty(value)) {
				return value;
			}
		}
		return "";
	}
}
