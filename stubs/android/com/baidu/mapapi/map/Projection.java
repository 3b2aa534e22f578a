// Stand-in for the Baidu map SDK class Projection, written for this app.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Converts between map points and view pixels for the map's current status. Uses a Mercator
 * projection whose world is 256 * 2^zoom pixels wide, with the status target at the centre of
 * the view, so the two conversions invert each other (to within a pixel's rounding).
 */
public class Projection {

	private static final double TILE_SIZE = 256;
	private static final double MAX_LATITUDE = 85.05112878;

	private final BaiduMap mMap;
	private final MapView mMapView;

	Projection(BaiduMap map, MapView mapView) {
		mMap = map;
		mMapView = mapView;
	}

	/** The view pixel where the given point is drawn. */
	public Point toScreenLocation(LatLng latLng) {
		MapStatus status = mMap.getMapStatus();
		double scale = worldSize(status.zoom);
		double x = worldX(latLng.longitude, scale) - worldX(status.target.longitude, scale);
		double y = worldY(latLng.latitude, scale) - worldY(status.target.latitude, scale);
		return new Point((int) Math.round(centerX() + x), (int) Math.round(centerY() + y));
	}

	/** The map point drawn at the given view pixel. */
	public LatLng fromScreenLocation(Point point) {
		MapStatus status = mMap.getMapStatus();
		double scale = worldSize(status.zoom);
		double x = worldX(status.target.longitude, scale) + point.x - centerX();
		double y = worldY(status.target.latitude, scale) + point.y - centerY();
		double lng = x / scale * 360 - 180;
		// Wraps around the date line into [-180, 180).
		lng = ((lng + 180) % 360 + 360) % 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / scale))));
		return new LatLng(lat, lng);
	}

	private double centerX() {
		return mMapView.getWidth() / 2.0;
	}

	private double centerY() {
		return mMapView.getHeight() / 2.0;
	}

	private static double worldSize(float zoom) {
		return TILE_SIZE * Math.pow(2, zoom);
	}

	private static double worldX(double longitude, double scale) {
		return (longitude + 180) / 360 * scale;
	}

	private static double worldY(double latitude, double scale) {
		double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * scale;
	}
}
