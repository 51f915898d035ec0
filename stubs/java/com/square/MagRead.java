package com.square;

import java.util.ArrayList;

/**
 * Stand-in for the Square audio-jack card reader (com.square.MagRead). There is no reader here:
 * swipe(track) plays the part of a card swipe and hands the track text to every listener's
 * updateBytes, but only between start() and stop(). release() drops the listeners.
 */
public class MagRead {

	private final ArrayList<MagReadListener> listeners = new ArrayList<>();
	private volatile boolean started;

	public void addListener(MagReadListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public void release() {
		started = false;
		listeners.clear();
	}

	/** A card swipe: delivers the track data to the listeners while the reader is started. */
	public void swipe(String track) {
		if (!started)
			return;
		for (MagReadListener l : listeners)
			l.updateBytes(track);
	}
}
