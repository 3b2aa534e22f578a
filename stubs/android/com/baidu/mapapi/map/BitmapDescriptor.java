// Stand-in for the Baidu map SDK class BitmapDescriptor, written for this app.
package com.baidu.mapapi.map;

/**
 * A marker icon. The stand-in draws nothing, so it only remembers the drawable resource.
 */
public final class BitmapDescriptor {

	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	/** The drawable resource id this icon was made from. */
	public int getResourceId() {
		return mResourceId;
	}
}
