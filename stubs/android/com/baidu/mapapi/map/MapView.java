// Stand-in for the Baidu map SDK class MapView, written for this app.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view holding a {@link BaiduMap}. It draws no map; its only child is the info window,
 * laid out over its anchor point.
 */
public class MapView extends FrameLayout {

	private final BaiduMap mBaiduMap;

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
