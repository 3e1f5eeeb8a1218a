/*
 * Returns true only on SDK levels below ECLAIR (API 5).
 */
package com.mivorio.dev295341.app532500;

import android.os.Build;

public class FeatureCheck {
	/**
	 * WallpaperManager exists only from API 5.
	 */
	public static boolean isWallpaperDisabled() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
	}
}
