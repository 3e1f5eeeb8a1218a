/*
 * Builds the About dialog and fills in its message. createDialog must run before prepareDialog,
 * because prepareDialog casts the dialog to AlertDialog and writes into the message view that the
 * empty message created. The test reads the version name back from that view.
 */
package com.mivorio.dev295341.app532500;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Dialog 0, the About dialog.
 */
public class DialogFactory {
	public static Dialog createDialog(final Activity activity) {
		// The message is set, if empty, so that its view is kept for prepareDialog to fill.
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name)
				.setMessage("")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

	/**
	 * Shows the app's version name as the message.
	 */
	public static void prepareDialog(final Dialog dialog) {
		final Context context = dialog.getContext();
		// If the package manager can't find the app's own package, the message stays empty and the
		// stack trace is only printed.
		try {
			((AlertDialog) dialog).setMessage(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
