// Stand-in for the Baidu map SDK class MapView, written for this app.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The view holding a {@link BaiduMap}. It draws no map; its only child is the info window,
 * laid out over its anchor point. A finger's drag moves the map, a tap hits a marker.
 */
public class MapView extends FrameLayout {

	private final BaiduMap mBaiduMap;
	private float mDownX, mDownY;
	private int mLastX, mLastY;
	private boolean mDragging;

	public MapView(Context context) {
		super(context);
		mBaiduMap = new BaiduMap(this);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBaiduMap = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return mBaiduMap;
	}

	/** Nothing is drawn, so there is nothing to pause. */
	public void onPause() {
	}

	public void onResume() {
	}

	/** Clears the map; the view is not to be used afterwards. */
	public void onDestroy() {
		mBaiduMap.clear();
	}

	/**
	 * A drag past the touch slop moves the map with the finger, reported as one change from its
	 * start to its finish; a shorter touch is a tap. The info window takes its own taps first.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mLastX = Math.round(mDownX);
			mLastY = Math.round(mDownY);
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			drag(event);
			break;
		case MotionEvent.ACTION_UP:
			drag(event);
			if (!mDragging) {
				mBaiduMap.tapAt(event.getX(), event.getY());
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		return true;
	}

	private void drag(MotionEvent event) {
		if (!mDragging && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			mDragging = true;
			mBaiduMap.startChange();
		}
		if (mDragging) {
			int x = Math.round(event.getX());
			int y = Math.round(event.getY());
			mBaiduMap.dragBy(x - mLastX, y - mLastY);
			mLastX = x;
			mLastY = y;
		}
	}

	private void endDrag() {
		if (mDragging) {
			mDragging = false;
			mBaiduMap.finishChange();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View window = mBaiduMap.getInfoWindowView();
		if (window != null && window.getParent() == this) {
			// Bottom centre of the window on its anchor point.
			Point p = mBaiduMap.getProjection().toScreenLocation(mBaiduMap.getInfoWindowPosition());
			int width = window.getMeasuredWidth();
			int height = window.getMeasuredHeight();
			window.layout(p.x - width / 2, p.y - height, p.x - width / 2 + width, p.y);
		}
	}
}
