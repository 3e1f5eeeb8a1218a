/*
 * start() finds the launcher activity from the manifest instead of naming it, so Gallery73427Test
 * follows whichever activity the manifest marks for launch. run() reuses start() and renders the
 * window with native graphics so the PNG holds real pixels.
 */
package com.mivorio.dev295341.app532500;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Plays the host: starts the manifest's launcher activity as Android would, and draws its window
 * into target/gallery.png. Run with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	/**
	 * Starts the launcher activity: created, started, resumed and visible.
	 */
	public static Activity start() throws ClassNotFoundException {
		final Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when no activity has the launcher category, and
		// the next line then throws NullPointerException.
		final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the named class is not an Activity.
		final Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, postCreate and resume and then makes the activity visible,
		// so its views are laid out before any caller looks at them.
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	@Test
	public void run() throws Exception {
		final View window = start().getWindow().getDecorView();
		// The decor view has a laid-out size only because setup made the window visible; a zero
		// width or height would make createBitmap throw.
		final Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The target folder must already exist, because FileOutputStream does not create it.
		try (FileOutputStream out = new FileOutputStream("target/gallery.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
