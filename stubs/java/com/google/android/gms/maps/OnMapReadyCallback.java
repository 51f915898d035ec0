package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' OnMapReadyCallback: told when the map of a SupportMapFragment is ready.
 */
public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
