package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' BitmapDescriptor: names the drawable resource a marker is drawn with.
 */
public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
