package com.mivorio.dev295341.app532500;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's lifecycle hooks, which can't be had here: it logs each call and
 * shows no ad.
 */
public class ActivityHooks {
	private static final String TAG = "ActivityHooks";

	public static void onCreate(final Activity activity, final LinearLayout layout) {
		Log.i(TAG, "onCreate " + activity + " " + layout);
	}

	public static void onStart(final Activity activity) {
		Log.i(TAG, "onStart " + activity);
	}

	public static void onResume(final Activity activity) {
		Log.i(TAG, "onResume " + activity);
	}

	public static void onPause(final Activity activity) {
		Log.i(TAG, "onPause " + activity);
	}

	public static void onStop(final Activity activity) {
		Log.i(TAG, "onStop " + activity);
	}

	public static void onDestroy(final Activity activity) {
		Log.i(TAG, "onDestroy " + activity);
	}

	public static void onBackPressed(final Activity activity) {
		Log.i(TAG, "onBackPressed " + activity);
	}
}
