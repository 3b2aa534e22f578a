// Stand-in for the Baidu map SDK class BaiduMap, written for this app.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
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
 * memory; the {@link MapView} hands it the user's drags and taps.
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
		startChange();
		moveTo(zoom == status.zoom ? status : new MapStatus(status.target, zoom));
		finishChange();
	}

	void startChange() {
		if (mOnMapStatusChangeListener != null) {
			mOnMapStatusChangeListener.onMapStatusChangeStart(mMapStatus);
		}
	}

	private void moveTo(MapStatus status) {
		mMapStatus = status;
		mMapView.requestLayout();
		if (mOnMapStatusChangeListener != null) {
			mOnMapStatusChangeListener.onMapStatusChange(status);
		}
	}

	void finishChange() {
		if (mOnMapStatusChangeListener != null) {
			mOnMapStatusChangeListener.onMapStatusChangeFinish(mMapStatus);
		}
	}

	/** Moves the map with a finger that went dx, dy pixels: the zoom stays; a change is reported. */
	void dragBy(int dx, int dy) {
		Point center = mProjection.toScreenLocation(mMapStatus.target);
		moveTo(new MapStatus(mProjection.fromScreenLocation(new Point(center.x - dx, center.y - dy)), mMapStatus.zoom));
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
	 * A tap at the view pixel: the topmost marker whose icon, bottom centre on its point, holds
	 * the pixel goes to the marker click listener. A marker without an icon can't be hit.
	 */
	void tapAt(float x, float y) {
		List<Marker> markers = getMarkers();
		for (int i = markers.size() - 1; i >= 0 && mOnMarkerClickListener != null; i--) {
			Marker marker = markers.get(i);
			if (marker.getIcon() == null) {
				continue;
			}
			Drawable icon = mMapView.getResources().getDrawable(marker.getIcon().getResourceId(), null);
			Point p = mProjection.toScreenLocation(marker.getPosition());
			if (Math.abs(x - p.x) <= icon.getIntrinsicWidth() / 2f && y <= p.y && y >= p.y - icon.getIntrinsicHeight()) {
				mOnMarkerClickListener.onMarkerClick(marker);
				return;
			}
		}
	}
}
