/*
 * Builds the ActionBarSherlock display-option mask that MenuHelper.setupActionBar applies.
 */
package com.mivorio.dev295341.app532500;

import android.content.Context;

import com.actionbarsherlock.app.ActionBar;

/**
 * Action bar set-up for a screen, applied by {@link MenuHelper#setupActionBar}.
 */
public class AdHelper {
	/**
	 * Returns the ActionBar display options for a screen whose Up target is upTarget; "none" marks a
	 * top screen, which shows home and title and no Up.
	 */
	public int getActionBarConfig(final Context context, final String upTarget) {
		int options = ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE;
		// A null upTarget also fails this equals test, because the constant is on the left, so a
		// null target gets Up.
		if (!"none".equals(upTarget)) {
			// Example: upTarget "main" gives SHOW_HOME | SHOW_TITLE | HOME_AS_UP, while "none"
			// gives only the first two.
			options |= ActionBar.DISPLAY_HOME_AS_UP;
		}
		return options;
	}
}
