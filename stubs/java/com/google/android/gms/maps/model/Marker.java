package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker: a marker placed on the map from its MarkerOptions.
 * showInfoWindow() marks its title and snippet as shown; the map's view lists them.
 */
public class Marker {

	private final MarkerOptions options;
	private boolean infoWindowShown;
	private final Runnable onChange;

	public Marker(MarkerOptions options, Runnable onChange) {
		this.options = options;
		this.onChange = onChange;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
		onChange.run();
	}

	@Override
	public String toString() {
		String s = options.title + " " + options.position;
		return infoWindowShown ? s + "\n" + options.title + ": " + options.snippet : s;
	}
}
