/*
 * Longitude and latitude pair stored as primitive doubles, so unset values read 0.0 and there is
 * no null state. No range is checked.
 */
package com.belviro.hmt.vo;

import java.io.Serializable;

public class Coordinate implements Serializable {

	private static final long serialVersionUID = 1L;
	private double longitude;
	private double latitude;


	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
