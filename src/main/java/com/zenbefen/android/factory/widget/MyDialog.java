/*
 * Builds a plain dialog in code: a vertical column holding a title, a message and a row of
 * buttons, padded by 16dp and with no window title bar. Each added button takes an equal share of
 * the row and dismisses the dialog before running its own listener.
 */
package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog of a title, a message and buttons that close it after their action.
 */
public class MyDialog extends Dialog {

	private final TextView titleView;
	private final TextView messageView;
	private final LinearLayout buttons;

	public MyDialog(Context context) {
		super(context);
		// A window feature can only be requested before content is set, so this call must stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Converts 16dp to pixels: at density 2.0 this gives 32 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		titleView = new TextView(getContext());
		titleView.setTextSize(18);
		messageView = new TextView(getContext());
		messageView.setPadding(0, pad, 0, pad);
		buttons = new LinearLayout(context);
		root.addView(titleView);
		root.addView(messageView);
		root.addView(buttons);
		setContentView(root);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void addButton(String text, final View.OnClickListener listener) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first closes the dialog even if the listener then throws.
				dismiss();
				listener.onClick(v);
			}
		});
		// Width 0 with weight 1 splits the row evenly, so two buttons get half each and three get
		// a third each.
		buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}
}
