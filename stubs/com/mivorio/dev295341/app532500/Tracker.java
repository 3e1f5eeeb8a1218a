package com.mivorio.dev295341.app532500;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the tracking service, which can't be had here: it logs the call and sends nothing.
 */
public class Tracker {
	public static void init(final Activity activity) {
		Log.i("Tracker", "init " + activity);
	}
}
