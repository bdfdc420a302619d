/*
 * Stand-in for Google Maps' map: keeps the markers, camera, map type and UI settings that its
 * MapView draws, and calls the app's info window adapter and listeners.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	final List<Marker> markers = new ArrayList<Marker>();
	LatLng target = new LatLng(0, 0);
	float zoom = 2;
	OnMapLongClickListener onMapLongClickListener;

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private int mapType = MAP_TYPE_NORMAL;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;

	GoogleMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** No location layer is drawn. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
		view.invalidate();
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	/**
	 * Options without a position are accepted here, unlike Google Maps, which throws
	 * IllegalArgumentException when addMarker gets options with no position set.
	 */
	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public void clear() {
		markers.clear();
		view.setInfoWindow(null, null);
		view.invalidate();
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		zoom = Math.max(2, Math.min(21, Float.isNaN(update.zoom) ? zoom + update.zoomBy : update.zoom));
		// The info window is placed at layout time.
		view.requestLayout();
		view.invalidate();
	}

	/** Moves at once, without animation. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/** For Marker.remove. */
	public void removeMarker(Marker marker) {
		markers.remove(marker);
		if (view.infoMarker == marker) {
			view.setInfoWindow(null, null);
		}
		view.invalidate();
	}

	/**
	 * For Marker.showInfoWindow: the adapter's window, else its contents or the marker's title in
	 * a plain frame; a click on it goes to the info window click listener.
	 */
	public void showInfoWindow(final Marker marker) {
		View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (window == null) {
			View contents = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
			if (contents == null && marker.getTitle() != null) {
				TextView title = new TextView(view.getContext());
				title.setText(marker.getTitle());
				title.setTextColor(Color.BLACK);
				contents = title;
			}
			if (contents == null) {
				return;
			}
			FrameLayout frame = new FrameLayout(view.getContext());
			frame.setBackgroundColor(Color.WHITE);
			int padding = (int) (4 * view.getResources().getDisplayMetrics().density);
			frame.setPadding(padding, padding, padding, padding);
			frame.addView(contents);
			window = frame;
		}
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onInfoWindowClickListener != null) {
					onInfoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		// The window stays in the map as a live child view, so later changes to it show and its
		// inner views can take touches. Google Maps instead draws a snapshot image of the window
		// and only reports a click on the whole of it.
		view.setInfoWindow(window, marker);
	}
}
