package com.zenbefen.android.factory.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper around one MapView: zoom buttons, centring on the device, markers, the info window and
 * the map's touch events.
 */
public class BaiduMapUtils {

	/** Zoom level the map starts at when the device location is known. */
	public static final float DEFAULT_ZOOM = 15f;

	private final MapView mMapView;
	private final BaiduMap mBaiduMap;
	private MapTouchListener mMapTouchListener;

	/**
	 * Told when the user moves or zooms the map, and when the app does.
	 */
	public interface MapTouchListener {
		/** The status before the move. */
		void touchMapStart(MapStatus mapStatus);

		void touchMaping(MapStatus mapStatus);

		/** The status after the move. */
		void touchMapFinish(MapStatus mapStatus);
	}

	/**
	 * Starts the map over the device location (Variable.LAT/LNG) at {@link #DEFAULT_ZOOM} when
	 * that location is a valid number pair; otherwise the map keeps its own start.
	 */
	public BaiduMapUtils(MapView mapView) {
		mMapView = mapView;
		mBaiduMap = mapView.getMap();
		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus status) {
				if (mMapTouchListener != null) {
					mMapTouchListener.touchMapStart(status);
				}
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
				if (mMapTouchListener != null) {
					mMapTouchListener.touchMaping(status);
				}
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				if (mMapTouchListener != null) {
					mMapTouchListener.touchMapFinish(status);
				}
			}
		});
		LatLng location = getDeviceLatLng();
		if (location != null) {
			mBaiduMap.setMapStatus(new MapStatus(location, DEFAULT_ZOOM));
		}
	}

	public BaiduMap getBaiduMap() {
		return mBaiduMap;
	}

	/**
	 * Sets whether the map view can take focus. False leaves focus with the rest of the screen
	 * and drops any focus the map already had.
	 */
	public void setMapViewFocus(boolean focus) {
		mMapView.setFocusable(focus);
		mMapView.setFocusableInTouchMode(focus);
		if (!focus) {
			mMapView.clearFocus();
		}
	}

	/** One zoom level in, at most the map's largest. */
	public void mapZoomIn() {
		MapStatus status = mBaiduMap.getMapStatus();
		mBaiduMap.setMapStatus(new MapStatus(status.target, status.zoom + 1));
	}

	/** One zoom level out, at least the map's smallest. */
	public void mapZoomOut() {
		MapStatus status = mBaiduMap.getMapStatus();
		mBaiduMap.setMapStatus(new MapStatus(status.target, status.zoom - 1));
	}

	/**
	 * Centres the map on the device location (Variable.LAT/LNG), keeping the zoom. Does nothing
	 * when that location is missing or not a number.
	 */
	public void getLocation() {
		LatLng location = getDeviceLatLng();
		if (location != null) {
			mBaiduMap.setMapStatus(new MapStatus(location, mBaiduMap.getMapStatus().zoom));
		}
	}

	public void setMapTouchListener(MapTouchListener listener) {
		mMapTouchListener = listener;
	}

	/**
	 * Adds one marker per point. Entry i of bundles and icons belongs to point i; a missing entry
	 * (list null or shorter) gives a marker without extra info or icon. The listener becomes the
	 * map's marker click listener, for these and all other markers.
	 *
	 * @return the markers added, in the order of the points
	 */
	public List<Marker> addMultiMapMarker(List<LatLng> latLngs, List<Bundle> bundles,
			List<BitmapDescriptor> icons, OnMarkerClickListener listener) {
		List<Marker> markers = new ArrayList<Marker>();
		if (latLngs != null) {
			for (int i = 0, size = latLngs.size(); i < size; i++) {
				Bundle bundle = bundles != null && i < bundles.size() ? bundles.get(i) : null;
				BitmapDescriptor icon = icons != null && i < icons.size() ? icons.get(i) : null;
				markers.add(mBaiduMap.addMarker(latLngs.get(i), icon, bundle));
			}
		}
		mBaiduMap.setOnMarkerClickListener(listener);
		return markers;
	}

	/** Shows the view over the map, its bottom centre at the point, replacing any shown window. */
	public void showInfoWindow(View view, LatLng latLng) {
		mBaiduMap.showInfoWindow(view, latLng);
	}

	public void hideInfoWindow() {
		mBaiduMap.hideInfoWindow();
	}

	public void onPause() {
		mMapView.onPause();
	}

	public void onResume() {
		mMapView.onResume();
	}

	/** The device location from Variable.LAT/LNG, or null when either is empty or not a number. */
	private static LatLng getDeviceLatLng() {
		String lat = Variable.LAT;
		String lng = Variable.LNG;
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
			return null;
		}
		try {
			return new LatLng(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
