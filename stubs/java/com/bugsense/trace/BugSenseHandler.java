package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the BugSense crash-reporting service: a hosted service that is not rebuilt here.
 * It reports nothing anywhere; it only writes what it is given to the log.
 */
public class BugSenseHandler {

	private static final String TAG = "BugSense";

	public static void initAndStartSession(Context context, String apiKey) {
		Log.i(TAG, "session started");
	}

	public static void sendException(Exception e) {
		Log.e(TAG, "exception", e);
	}

	public static void sendExceptionMessage(String key, String value, Exception e) {
		Log.e(TAG, key + ": " + value, e);
	}

	public static void sendEvent(String event) {
		Log.i(TAG, event);
	}

}
