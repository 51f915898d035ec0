package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * Stand-in for Google Maps' GoogleMap. No tiles are drawn: the map keeps the camera position,
 * the maximum zoom and the markers it is given, and writes them as text into the fragment's view.
 */
public class GoogleMap {

	private final TextView view;
	private LatLng target;
	private float zoom;
	private float maxZoom = 21.0f;
	private final ArrayList<Marker> markers = new ArrayList<>();

	GoogleMap(TextView view) {
		this.view = view;
	}

	public void moveCamera(CameraUpdate update) {
		target = update.target;
		zoom = Math.min(update.zoom, maxZoom);
		show();
	}

	public void setMaxZoomPreference(float maxZoom) {
		this.maxZoom = maxZoom;
		zoom = Math.min(zoom, maxZoom);
		show();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(options, new Runnable() {
			public void run() {
				show();
			}
		});
		markers.add(m);
		show();
		return m;
	}

	private void show() {
		StringBuilder s = new StringBuilder("Camera: " + target + " zoom " + zoom);
		for (Marker m : markers)
			s.append("\n").append(m);
		view.setText(s);
	}
}
