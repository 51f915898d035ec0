package com.square;

import java.util.ArrayList;

/**
 * Stand-in for the Square audio-jack card reader (com.square.MagRead). There is no reader here:
 * the static swipe(track) plays the part of a card drawn through the one reader device and hands
 * the track text to the listeners of every MagRead that is started (between start() and stop()).
 * release() drops the listeners.
 */
public class MagRead {

	private static final ArrayList<MagRead> started = new ArrayList<>();
	private final ArrayList<MagReadListener> listeners = new ArrayList<>();

	public void addListener(MagReadListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (!started.contains(this))
			started.add(this);
	}

	public void stop() {
		started.remove(this);
	}

	public void release() {
		stop();
		listeners.clear();
	}

	/** A card swipe: delivers the track data to the listeners of the started readers. */
	public static void swipe(String track) {
		for (MagRead r : new ArrayList<>(started))
			for (MagReadListener l : r.listeners)
				l.updateBytes(track);
	}
}
