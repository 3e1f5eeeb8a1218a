/*
 * Static helpers for the theme, the action bar and the options menu. setupActionBar applies the
 * mask from AdHelper.getActionBarConfig, inflateMenu loads the single menu resource, and
 * handleOptionsItem sends About to dialog 0, which DialogFactory builds.
 */
package com.mivorio.dev295341.app532500;

import android.app.Activity;
import android.content.Context;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public class MenuHelper {
	/**
	 * The theme the manifest gives the application.
	 */
	public static int getThemeId(final Context context) {
		// This is 0 when the manifest's application element sets no theme.
		return context.getApplicationInfo().theme;
	}

	public static void setupActionBar(final ActionBar actionBar, final int displayOptions) {
		// setDisplayOptions replaces every display flag with the mask, so any flag left out is
		// cleared.
		actionBar.setDisplayOptions(displayOptions);
	}

	public static void inflateMenu(final MenuInflater menuInflater, final Menu menu) {
		menuInflater.inflate(R.menu.gallery73427, menu);
	}

	/**
	 * "About" shows dialog 0; any other item is left to the caller.
	 */
	public static boolean handleOptionsItem(final Activity activity, final MenuItem item) {
		if (item.getItemId() == R.id.about) {
			activity.showDialog(0);
			return true;
		}
		return false;
	}
}
