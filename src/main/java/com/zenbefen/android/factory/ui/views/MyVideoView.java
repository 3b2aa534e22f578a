package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView whose measured size can be fixed from code. Once setDimensions has been called with
 * a positive width and height, onMeasure reports exactly that size instead of the video's own
 * aspect-fit size.
 */
public class MyVideoView extends VideoView {
	private int mForceWidth = 0;
	private int mForceHeight = 0;

	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the size, in pixels, that onMeasure reports. A zero or negative value in either
	 * dimension goes back to the default VideoView measuring.
	 */
	public void setDimensions(int width, int height) {
		mForceWidth = width;
		mForceHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mForceWidth > 0 && mForceHeight > 0) {
			setMeasuredDimension(mForceWidth, mForceHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
