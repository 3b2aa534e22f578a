// Stand-in for the Baidu map SDK class Marker, written for this app.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * A marker on a {@link BaiduMap}, made by {@link BaiduMap#addMarker}.
 */
public final class Marker {

	private final LatLng mPosition;
	private final BitmapDescriptor mIcon;
	private final Bundle mExtraInfo;

	Marker(LatLng position, BitmapDescriptor icon, Bundle extraInfo) {
		mPosition = position;
		mIcon = icon;
		mExtraInfo = extraInfo;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}

	/** The bundle given when the marker was added; may be null. */
	public Bundle getExtraInfo() {
		return mExtraInfo;
	}
}
