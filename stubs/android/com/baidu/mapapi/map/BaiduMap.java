// Stand-in for the Baidu map SDK class BaiduMap, written for this app.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map shown by a {@link MapView}. Markers, the info window and the map status are kept in
 * memory; the perform* methods stand in for the user's taps, drags and pinches.
 */
public class BaiduMap {

	/** Smallest zoom level; lower ones are raised to it. */
	public static final float MIN_ZOOM = 3f;
	/** Largest zoom level; higher ones are lowered to it. */
	public static final float MAX_ZOOM = 21f;

	/**
	 * Told when a marker is tapped.
	 */
	public interface OnMarkerClickListener {
		/** Returns true when the tap is consumed. */
		boolean onMarkerClick(Marker marker);
	}

	/**
	 * Told about each change of the map status, whether from a gesture or from
	 * {@link BaiduMap#setMapStatus}: start with the old status, then change and finish with the
	 * new one.
	 */
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView mMapView;
	private final Projection mProjection;
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	// Starts over Beijing until the app moves the map.
	private MapStatus mMapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private OnMarkerClickListener mOnMarkerClickListener;
	private OnMapStatusChangeListener mOnMapStatusChangeListener;
	private View mInfoWindowView;
	private LatLng mInfoWindowPosition;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
		mProjection = new Projection(this, mapView);
	}

	public MapStatus getMapStatus() {
		return mMapStatus;
	}

	/**
	 * Moves the map to the given status, the zoom kept within {@link #MIN_ZOOM} and
	 * {@link #MAX_ZOOM}, and reports start, change and finish to the status listener (even when
	 * nothing changed).
	 */
	public void setMapStatus(MapStatus status) {
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, status.zoom));
		MapStatus newStatus = zoom == status.zoom ? status : new MapStatus(status.target, zoom);
		OnMapStatusChangeListener listener = mOnMapStatusChangeListener;
		if (listener != null) {
			listener.onMapStatusChangeStart(mMapStatus);
		}
		mMapStatus = newStatus;
		mMapView.requestLayout();
		if (listener != null) {
			listener.onMapStatusChange(newStatus);
			listener.onMapStatusChangeFinish(newStatus);
		}
	}

	/** Pixel conversions for the current status; it follows later status changes. */
	public Projection getProjection() {
		return mProjection;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mOnMapStatusChangeListener = listener;
	}

	/** Sets the one listener for taps on any marker of this map. */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	/** Adds a marker; icon and extraInfo may be null. */
	public Marker addMarker(LatLng position, BitmapDescriptor icon, Bundle extraInfo) {
		Marker marker = new Marker(position, icon, extraInfo);
		mMarkers.add(marker);
		return marker;
	}

	/** The markers on the map, oldest first. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(mMarkers));
	}

	/** Removes all markers and the info window. Listeners and status stay. */
	public void clear() {
		mMarkers.clear();
		hideInfoWindow();
	}

	/**
	 * Shows the view over the map with its bottom centre at the given point, in place of any
	 * window already shown.
	 */
	public void showInfoWindow(View view, LatLng position) {
		hideInfoWindow();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mInfoWindowView = view;
		mInfoWindowPosition = position;
		mMapView.addView(view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public void hideInfoWindow() {
		if (mInfoWindowView != null && mInfoWindowView.getParent() == mMapView) {
			mMapView.removeView(mInfoWindowView);
		}
		mInfoWindowView = null;
		mInfoWindowPosition = null;
	}

	/** The view of the info window shown, or null. */
	public View getInfoWindowView() {
		return mInfoWindowView;
	}

	/** Where the info window shown is anchored, or null. */
	public LatLng getInfoWindowPosition() {
		return mInfoWindowPosition;
	}

	/**
	 * Acts as a tap on the marker: calls the marker click listener and returns what it returned,
	 * or false when there is none.
	 */
	public boolean performMarkerClick(Marker marker) {
		OnMarkerClickListener listener = mOnMarkerClickListener;
		return listener != null && listener.onMarkerClick(marker);
	}

	/**
	 * Acts as a finger dragging the map by dx, dy pixels: the point under the view centre moves
	 * with the finger and the zoom stays. Reported like {@link #setMapStatus}.
	 */
	public void performDrag(int dx, int dy) {
		Point center = mProjection.toScreenLocation(mMapStatus.target);
		LatLng target = mProjection.fromScreenLocation(new Point(center.x - dx, center.y - dy));
		setMapStatus(new MapStatus(target, mMapStatus.zoom));
	}
}
