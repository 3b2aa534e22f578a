/*
 * Shows the given text in a short system toast; callers pass resolved strings.
 */
package com.zenbefen.android.factory.widget;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
