/*
 * Robolectric tests that start the launcher activity through Launcher.start and drive its grid.
 * They cover the three cells, the photo context menu from a long press and from a tap, the About
 * dialog, set-as-wallpaper with and without a chooser, and sharing through FileAssetProvider.
 * MediaProvider, registered under authority "media", records each inserted _data path and each
 * cursor it hands out so the tests can check them. WallpaperStreamShadow keeps the stream given to
 * WallpaperManager. Menu items are picked from the AlertDialog list that Robolectric shows for a
 * context menu, and the main looper is idled after each pick so posted work runs.
 */
package com.mivorio.dev295341.app532500;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Gallery73427Test {
	/**
	 * Asset folder of the photos; asset() prefixes it to names such as beach.jpg.
	 */
	private static final String PHOTOS = "Gallery73427/gallery_532500_295341_73427/";

	/**
	 * Stands in for a device's MediaStore of the code's era, which took an insert that sets _data.
	 */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Holds one _data path per insert, in order, and the returned row id is that path's
		 * 1-based index.
		 */
		final List<String> paths = new ArrayList<>();
		final List<Cursor> cursors = new ArrayList<>();

		@Override
		public Uri insert(final Uri uri, final ContentValues values) {
			paths.add(values.getAsString("_data"));
			// The first insert returns .../1, which the set-as test expects as the intent data.
			return ContentUris.withAppendedId(uri, paths.size());
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The cursor is empty but has the requested columns, so every lookup finds no row.
			// Each cursor is kept so the test can check that the code closed it.
			cursors.add(new MatrixCursor(projection));
			return cursors.get(cursors.size() - 1);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/**
	 * Keeps the stream that the wallpaper was set from.
	 */
	@Implements(WallpaperManager.class)
	public static class WallpaperStreamShadow extends ShadowWallpaperManager {
		/**
		 * Static, so the test can read it after the activity's call.
		 */
		static InputStream stream;

		@Implementation
		@Override
		protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
			stream = data;
			// Passing the call on lets the shadow store the bitmap that the test reads back.
			return super.setStream(data, visibleCropHint, allowBackup, which);
		}
	}

	private Gallery73427 activity;
	private GridView grid;

	@Before
	public void start() throws Exception {
		// Each test gets a new activity that is resumed and visible, so the grid is laid out and
		// getChildAt returns cells.
		activity = (Gallery73427) Launcher.start();
		grid = (GridView) activity.findViewById(R.id.gridview);
	}

	private ListView longPress(final int position) {
		// The long press opens the context menu, whose list rows are the MenuItems.
		grid.getChildAt(position).performLongClick();
		return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
	}

	/**
	 * Picks the item with the given title from the context menu of a cell.
	 */
	private void choose(final int position, final String title) {
		final ListView menu = longPress(position);
		for (int i = 0; i < menu.getCount(); i++) {
			// Items are matched by title string, so renaming a menu item breaks this lookup.
			if (title.equals(menu.getItemAtPosition(i).toString())) {
				shadowOf(menu).performItemClick(i);
				// Idling runs the work the click posted to the main thread before the test asserts
				// anything.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no menu item " + title);
	}

	private byte[] asset(final String name) throws Exception {
		try (InputStream in = activity.getAssets().open(PHOTOS + name)) {
			return in.readAllBytes();
		}
	}

	private Intent startedChooserTarget() {
		// The next started activity must be a chooser, and the intent it wraps is the one the app
		// built.
		final Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void gridShowsEveryListedPhoto() {
		// Three cells means the photo array lists three files. Each cell must hold a drawable,
		// because an empty path or a failed decode leaves none.
		assertEquals(3, grid.getChildCount());
		for (int i = 0; i < 3; i++) {
			final ImageView cell = (ImageView) grid.getChildAt(i);
			assertEquals(activity.galleryItemSize, cell.getWidth());
			assertNotNull(cell.getDrawable());
		}
	}

	@Test
	public void longPressAndTapOpenTheSamePhotoMenu() {
		final ListView pressed = longPress(1);
		assertEquals(2, pressed.getCount());
		assertEquals("Set as wallpaper", pressed.getItemAtPosition(0).toString());
		assertEquals("Share", pressed.getItemAtPosition(1).toString());
		assertEquals(1, ((MenuItem) pressed.getItemAtPosition(0)).getItemId());

		// The tap goes through GridItemClickListener.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		final ListView tapped = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Proves that the tap opened a new menu dialog and did not just find the long press's one.
		assertNotSame(pressed, tapped);
		assertEquals(2, tapped.getCount());
		assertEquals("Share", tapped.getItemAtPosition(1).toString());
		assertEquals(1, ((MenuItem) tapped.getItemAtPosition(1)).getItemId());
	}

	@Test
	public void aboutOpensDialogZeroWithTheVersionName() {
		final RoboMenu menu = new RoboMenu(activity);
		// Building the options panel must inflate only the About item.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals(1, menu.size());
		assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0)));
		final AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		// The message is the manifest's version name, which DialogFactory.prepareDialog wrote.
		assertEquals("1.0", ((TextView) about.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void setAsExportsThePhotoAndOffersItsMediaRow() throws Exception {
		final MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
		final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Florida Wallpaper Travel");

		choose(0, "Set as wallpaper");
		final File exported = new File(folder, "wallpaper.jpg");
		// The exported file must match cell 0's asset, beach.jpg, byte for byte.
		assertArrayEquals(asset("beach.jpg"), Files.readAllBytes(exported.toPath()));
		assertEquals(exported.getAbsolutePath(), media.paths.get(0));
		final Intent setAs = startedChooserTarget();
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		// The chooser's target carries the row URI from the first insert, id 1.
		assertEquals(Uri.parse("content://media/external/images/media/1"), setAs.getData());

		// Choosing again while wallpaper.jpg exists must export wallpaper1.jpg and insert that
		// path as the second row.
		choose(0, "Set as wallpaper");
		assertEquals(new File(folder, "wallpaper1.jpg").getAbsolutePath(), media.paths.get(1));
		// Every cursor the code queried must have been closed.
		for (final Cursor cursor : media.cursors) {
			assertTrue(cursor.isClosed());
		}
	}

	@Test
	@Config(shadows = WallpaperStreamShadow.class)
	public void withNoChooserTheWallpaperIsSetAndItsChangeToastedOnce() {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
		// code must set the wallpaper itself.
		shadowOf(activity.getApplication()).checkActivities(true);

		choose(1, "Set as wallpaper");
		final Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(240, wallpaper.getWidth());
		// Reading the kept stream must throw, which the test takes as proof that the code closed
		// it.
		assertThrows(Exception.class, WallpaperStreamShadow.stream::read);

		// Sending ACTION_WALLPAPER_CHANGED twice must still give exactly one toast.
		for (int i = 0; i < 2; i++) {
			activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, ShadowToast.shownToastCount());
		}
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareHandsOutTheAssetThroughTheProvider() throws Exception {
		// Cell 2 is palms.jpg.
		choose(2, "Share");
		final Intent send = startedChooserTarget();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// EXTRA_STREAM must be a URI that FileAssetProvider serves, and reading it must give the
		// asset's exact bytes.
		final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		final ContentResolver resolver = activity.getContentResolver();
		try (InputStream in = resolver.openInputStream(stream)) {
			assertArrayEquals(asset("palms.jpg"), in.readAllBytes());
		}
		// A name not among the assets must fail with FileNotFoundException, converted by
		// openAssetFile.
		assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(Uri.withAppendedPath(stream, "missing.jpg")));
	}
}
