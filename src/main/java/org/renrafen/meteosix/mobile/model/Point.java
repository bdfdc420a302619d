/*
 * Holds a latitude and longitude pair written only by the constructor; two points with exactly the
 * same numbers are equal.
 */
package org.renrafen.meteosix.mobile.model;

import java.io.Serializable;

/**
 * A geographic point in decimal degrees.
 */
public class Point implements Serializable {

	private static final long	serialVersionUID	= 1L;

	private double				latitude;
	private double				longitude;

	public Point(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Point && ((Point) o).latitude == latitude && ((Point) o).longitude == longitude;
	}

	@Override
	public int hashCode() {
		// Combines both coordinate hashes with the factor 31, so swapping latitude and longitude
		// usually gives a different hash.
		return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
	}
}
