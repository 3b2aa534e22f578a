package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.List;

/**
 * The tab strip of a SimplePagerView: one title per tab, the selected one in the navigation bar's
 * colour. A tap on a title tells the listener its position.
 */
public class TagLayout extends LinearLayout {

	public interface OnTagClickListener {
		void onTagClick(int position);
	}

	private OnTagClickListener listener;
	private int position;
	private int showType;

	public TagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.listener = listener;
	}

	/** 1: the tabs share the strip's width; otherwise each is as wide as its title. Set it before setTags. */
	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void setTags(List<TabData> tags) {
		removeAllViews();
		for (int i = 0; i < tags.size(); i++) {
			final int index = i;
			TextView tag = new TextView(getContext());
			tag.setText(tags.get(i).getTitle());
			tag.setGravity(Gravity.CENTER);
			tag.setPadding(Util.toDip(12), 0, Util.toDip(12), 0);
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					if (listener != null) {
						listener.onTagClick(index);
					}
				}
			});
			addView(tag, new LayoutParams(showType == 1 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, showType == 1 ? 1 : 0));
		}
		select(position < tags.size() ? position : 0);
	}

	/** Marks the tab at the position as the selected one. */
	public void select(int position) {
		this.position = position;
		int selected = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground", "#1E88E5");
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? selected : Color.GRAY);
		}
	}

	/** The selected tab. */
	public int getPostion() {
		return position;
	}
}
