package com.zenbefen.android.factory.views.viewstyle.item;

import android.content.Context;
import android.view.View;

/**
 * A list row: holder is its view, setData fills it.
 */
public abstract class ItemView {

	protected Context mContext;
	protected View holder;

	public ItemView(Context context) {
		mContext = context;
	}

	public ItemView(View holder) {
		this.holder = holder;
		mContext = holder.getContext();
	}

	public View getHolder() {
		return holder;
	}

	public abstract void setData(int position, Object data);
}
