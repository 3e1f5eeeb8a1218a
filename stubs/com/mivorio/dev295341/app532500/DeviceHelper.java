package com.mivorio.dev295341.app532500;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the table of per-device quirks, which can't be had here: a device with none, so no
 * "set as" before API 9 and no fallback.
 */
public class DeviceHelper {
	public static boolean supportsSetAs() {
		return false;
	}

	public static boolean hasFallback() {
		return false;
	}

	public static void runFallback(final Activity activity) {
		Log.i("DeviceHelper", "runFallback " + activity);
	}
}
