/*
 * Stand-in for Google Maps' marker image: the drawable resource that the map view draws.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
