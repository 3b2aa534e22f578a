// Stand-in for the Baidu map SDK class MapStatus, written for this app.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * What the map shows: the point at the centre of the view and the zoom level.
 */
public final class MapStatus {

	/** The point at the centre of the map view. */
	public final LatLng target;
	/** Zoom level; one level up halves the ground distance per screen pixel. */
	public final float zoom;

	public MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	@Override
	public String toString() {
		return "MapStatus[target=" + target + ", zoom=" + zoom + "]";
	}
}
