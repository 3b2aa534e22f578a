package com.zenbefen.android.factory.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops repeated clicks: a click less than {@link #MIN_CLICK_INTERVAL} ms
 * after the previous accepted click of the same listener is ignored.
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {

	/** Shortest time in ms between two accepted clicks. */
	public static final long MIN_CLICK_INTERVAL = 1000L;

	private boolean mClicked = false;
	private long mLastClickTime;

	@Override
	public final void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (mClicked && now - mLastClickTime < MIN_CLICK_INTERVAL) {
			return;
		}
		mClicked = true;
		mLastClickTime = now;
		onClickEffective(v);
	}

	/** Called for each click that is not dropped. */
	public abstract void onClickEffective(View v);
}
