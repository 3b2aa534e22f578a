// Stand-in for the Baidu map SDK class BitmapDescriptorFactory, written for this app.
package com.baidu.mapapi.map;

/**
 * Makes {@link BitmapDescriptor}s.
 */
public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	/** An icon for the given drawable resource id. */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
