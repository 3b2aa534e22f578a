/*
 * Builds and shows AlertDialogs in one call and returns them so callers can dismiss them later.
 * There are three forms: a confirm dialog with given button labels, one with fixed confirm and
 * cancel labels, and an item list whose tap reports the item's index.
 */
package com.zenbefen.android.factory.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's alert dialogs.
 */
public class MMAlert {

	public interface OnAlertSelectId {
		void onClick(int which);
	}

	public static AlertDialog showAlert(Context context, String message, String title, String positive, String negative,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positive, positiveListener).setNegativeButton(negative, negativeListener).create();
		// show() runs before the return, so the caller gets a dialog that is already on screen.
		dialog.show();
		return dialog;
	}

	public static AlertDialog showAlert(Context context, String message, String title,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		// Delegates to the full form with the fixed "确定" and "取消" labels.
		return showAlert(context, message, title, "确定", "取消", positiveListener, negativeListener);
	}

	/** A list dialog; a tap reports the item's index. */
	public static AlertDialog showAlert(Context context, String title, String[] items, String exit, final OnAlertSelectId listener) {
		// The platform's item listener is adapted to OnAlertSelectId, so callers receive only the
		// index. The exit button has no listener, and tapping it just closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick(which);
			}
		}).setNegativeButton(exit, null).create();
		dialog.show();
		return dialog;
	}
}
