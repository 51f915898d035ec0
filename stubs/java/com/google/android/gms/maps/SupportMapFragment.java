package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for Google Maps' SupportMapFragment: an androidx Fragment whose view is a plain
 * TextView in which its GoogleMap writes the camera and the markers. getMapAsync hands the map to
 * the callback on the main thread after the current message, as the real one does later.
 */
public class SupportMapFragment extends Fragment {

	private TextView view;
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return view();
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (map == null)
					map = new GoogleMap(view());
				callback.onMapReady(map);
			}
		});
	}

	private TextView view() {
		if (view == null)
			view = new TextView(requireContext());
		return view;
	}
}
