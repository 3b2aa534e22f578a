package com.zenbefen.android.factory.util;

import android.app.Activity;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.widget.CustomToast;

public class ValidateHelper {

	/** Util.isValidData on the activity: a failure's ErrorText is shown. */
	public static boolean isValidData(Activity activity, String data) {
		return Util.isValidData(activity, data);
	}

	/** A failed request: no connection, or the connection error. */
	public static void showFailureError(Activity activity, String error) {
		if (activity != null) {
			CustomToast.showToast(activity, activity.getString(Util.isConnected() ? R.string.error_connection : R.string.no_connection));
		}
	}
}
