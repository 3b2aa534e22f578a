package com.zenbefen.android.factory.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;

/**
 * The app's own action bar: an action button on the left (id -2), a title in the middle, menu
 * buttons on the right and a divider at the bottom.
 */
public class HogeActionBar extends RelativeLayout {

	public interface OnMenuClickListener {
		void onMenuClick(int mid, View v);
	}

	private OnMenuClickListener listener;
	private final ImageView actionView;
	private final LinearLayout titleLayout;
	private final TextView titleView;
	private final LinearLayout menuLayout;
	private final View divider;

	public HogeActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.toDip(48)));
		setBackgroundColor(Color.parseColor("#1E88E5"));

		actionView = newButton(-2);
		actionView.setVisibility(View.GONE);
		LayoutParams lp = new LayoutParams(Util.toDip(48), LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		addView(actionView, lp);

		titleLayout = new LinearLayout(context);
		titleLayout.setGravity(Gravity.CENTER);
		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.WHITE);
		titleView.setSingleLine(true);
		titleLayout.addView(titleView);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(titleLayout, lp);

		menuLayout = new LinearLayout(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(menuLayout, lp);

		divider = new View(context);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		addView(divider, lp);
	}

	private ImageView newButton(final int mid) {
		ImageView button = new ImageView(getContext());
		button.setTag(mid);
		button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onMenuClick(mid, v);
				}
			}
		});
		return button;
	}

	public void setMenuClickListener(OnMenuClickListener listener) {
		this.listener = listener;
	}

	/** The left button; its click reports id -2. */
	public void setActionView(int drawable) {
		actionView.setImageResource(drawable);
		actionView.setVisibility(View.VISIBLE);
	}

	/** A right button whose click reports that id. */
	public void addMenu(int id, int drawable) {
		ImageView button = newButton(id);
		button.setImageResource(drawable);
		menuLayout.addView(button, new LinearLayout.LayoutParams(Util.toDip(48), LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public void setTitle(String title) {
		titleLayout.removeAllViews();
		titleLayout.addView(titleView);
		titleView.setText(title);
	}

	public void setTitleView(View view) {
		titleLayout.removeAllViews();
		titleLayout.addView(view);
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	public void setDividerColor(int color) {
		divider.setBackgroundColor(color);
	}
}
