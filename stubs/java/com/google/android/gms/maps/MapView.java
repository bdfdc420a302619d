/*
 * Stand-in for Google Maps' map view, without tiles: a plain background with the markers drawn at
 * their Mercator positions around the camera target, the info window as a child view above its
 * marker, and a long press reported as the point under the finger.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

public class MapView extends FrameLayout {

	private static final float DOT_RADIUS = 6;

	Marker infoMarker;

	private final GoogleMap map = new GoogleMap(this);
	private final Map<Integer, Drawable> icons = new HashMap<Integer, Drawable>();
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private View infoWindow;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		dotPaint.setColor(Color.RED);
		setWillNotDraw(false);
		setLongClickable(true);
	}

	public GoogleMap getMap() {
		return map;
	}

	// The host's lifecycle calls: the stand-in has nothing to load, pause, free or save.
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	void setInfoWindow(View window, Marker marker) {
		if (infoWindow != null) {
			removeView(infoWindow);
		}
		infoWindow = window;
		infoMarker = marker;
		if (window != null) {
			addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/** Pixels per world width at the camera's zoom (256 dp at zoom 0). */
	private double scale() {
		return 256 * density * Math.pow(2, map.zoom);
	}

	private static double mercatorX(double longitude) {
		return (longitude + 180) / 360;
	}

	private static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private int screenX(LatLng point) {
		return (int) (getWidth() / 2 + (mercatorX(point.longitude) - mercatorX(map.target.longitude)) * scale());
	}

	private int screenY(LatLng point) {
		return (int) (getHeight() / 2 + (mercatorY(point.latitude) - mercatorY(map.target.latitude)) * scale());
	}

	/** The marker's icon with its bottom centre on the marker's point, or null for a dot. */
	private Drawable placeIcon(Marker marker) {
		if (marker.getIcon() == null) {
			return null;
		}
		int id = marker.getIcon().resourceId;
		if (!icons.containsKey(id)) {
			icons.put(id, getContext().getDrawable(id));
		}
		Drawable icon = icons.get(id);
		int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (32 * density);
		int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (32 * density);
		int x = screenX(marker.getPosition()) - w / 2;
		int y = screenY(marker.getPosition());
		icon.setBounds(x, y - h, x + w, y);
		return icon;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(map.getMapType() == GoogleMap.MAP_TYPE_HYBRID ? 0xff3d5a3d : 0xffede9e0);
		for (Marker marker : map.markers) {
			Drawable icon = placeIcon(marker);
			if (icon == null) {
				canvas.drawCircle(screenX(marker.getPosition()), screenY(marker.getPosition()), DOT_RADIUS * density,
						dotPaint);
			} else {
				icon.draw(canvas);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (infoWindow != null) {
			Drawable icon = placeIcon(infoMarker);
			int w = infoWindow.getMeasuredWidth();
			int h = infoWindow.getMeasuredHeight();
			int x = screenX(infoMarker.getPosition()) - w / 2;
			int y = (icon == null ? screenY(infoMarker.getPosition()) - (int) (DOT_RADIUS * density)
					: icon.getBounds().top) - h;
			infoWindow.layout(x, y, x + w, y + h);
		}
	}

	/** A long press from a touch comes here with the finger's position. */
	@Override
	public boolean performLongClick(float x, float y) {
		if (map.onMapLongClickListener == null) {
			return super.performLongClick(x, y);
		}
		double mx = mercatorX(map.target.longitude) + (x - getWidth() / 2) / scale();
		double my = mercatorY(map.target.latitude) + (y - getHeight() / 2) / scale();
		map.onMapLongClickListener.onMapLongClick(new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))),
				mx * 360 - 180));
		return true;
	}
}
