/*
 * Request holding a latitude, a longitude and a password string. The coordinates are primitive
 * doubles, so unset values read 0.0 rather than null.
 */
package com.belviro.hmt.vo;

import java.io.Serializable;

public class FaceToFaceVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private double latitude;
	private double longitude;

	private String password;


	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
