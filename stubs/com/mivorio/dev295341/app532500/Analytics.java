package com.mivorio.dev295341.app532500;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service, which can't be had here: it logs each call and sends nothing.
 */
public class Analytics {
	private static final String TAG = "Analytics";

	public static void init(final Context context) {
		Log.i(TAG, "init " + context);
	}

	public static void trackEvent(final String category, final String action) {
		Log.i(TAG, "trackEvent " + category + " / " + action);
	}

	public static void trackEvent(final String category, final String action, final String label) {
		Log.i(TAG, "trackEvent " + category + " / " + action + " / " + label);
	}

	public static void trackActivityStart(final Activity activity, final String screen) {
		Log.i(TAG, "trackActivityStart " + activity + " " + screen);
	}

	public static void trackActivityStop(final Activity activity) {
		Log.i(TAG, "trackActivityStop " + activity);
	}
}
