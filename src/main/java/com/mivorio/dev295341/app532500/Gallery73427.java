/*
 * Shows a grid of photos bundled as app assets and offers a long-press menu to set one as
 * wallpaper or share it. onCreate sizes the grid cells from the display, attaches GalleryAdapter,
 * and registers for the context menu and for wallpaper-changed broadcasts. onCreateContextMenu
 * adds items whose group id picks the action and whose item id carries the grid position, and
 * onContextItemSelected turns that position into an asset path through getPhotoPath. For "set as",
 * exportPhoto copies the asset into a public Pictures folder, the copy is found in or added to
 * MediaStore, and an ACTION_ATTACH_DATA chooser is started, with a direct WallpaperManager set as
 * the fallback. The settingWallpaper flag, raised before a direct set, lets the receiver show one
 * success toast.
 */
package com.mivorio.dev295341.app532500;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery73427 extends SherlockActivity {
	/**
	 * Static, so all instances of this activity share it; here it only supplies the action bar
	 * configuration in onCreate.
	 */
	private static AdHelper cacheHelper = new AdHelper();
	
	GalleryAdapter adapter;
	/**
	 * -1 means the theme has not been resolved yet; onCreate fills it from MenuHelper.
	 */
	int themeId = -1;
	private int unusedIndex = -1;
	/**
	 * Read once when the instance is created; it gates both the wallpaper menu item and the whole
	 * set-as branch.
	 */
	private boolean wallpaperAllowed = !FeatureCheck.isWallpaperDisabled();
	private boolean shareAllowed = true;

	/**
	 * Raised just before a direct WallpaperManager set, and lowered by the receiver on the next
	 * wallpaper change or by the IOException handlers.
	 */
	boolean settingWallpaper = false;
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();
	
	int galleryItemSize = 0;
	private int numGridColumns = 0;

	private class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// A wallpaper change that this activity did not start finds the flag false and shows
			// nothing.
			if (settingWallpaper) {
				settingWallpaper = false;
				Toast.makeText(context, R.string.successfully_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// ActivityHooks sees the event before super runs the default back handling.
		ActivityHooks.onBackPressed(this);
		super.onBackPressed();
	}
	
	/**
	 * Export the photo if necessary and return the URI
	 */
	private Uri exportPhoto(int picNumber, boolean isWallpaper) {
		// Returns null when the array entry for this index is empty; otherwise it copies the asset
		// and returns a file URI to the copy.
		String uriStr = getPhotoPath(picNumber);
		
		if (uriStr == "") {
			return null;
		}
		
			Uri uri = Uri.parse(uriStr); 
			if (uri != null) {
				
				String extension;
				String defaultBaseName;

				String filename = uri.getLastPathSegment();
				// The extension is taken from the last dot, so "beach.jpg" gives ".jpg".
				extension = filename.substring(filename.lastIndexOf('.'));
				// Wallpaper exports share the base name "wallpaper", so successive copies become
				// wallpaper.jpg, wallpaper1.jpg and so on.
				if (isWallpaper) {
					defaultBaseName = "wallpaper";
					if (filename == null || "".equals(filename)) {
						defaultBaseName = "wallpaper";
						extension = ".jpg";
					}
					else {
						extension = filename.substring(filename.lastIndexOf('.'));
						defaultBaseName = "wallpaper";
					}						
				}
				else {
					defaultBaseName = filename;
					if (filename == null || "".equals(filename)) {
						defaultBaseName = "image";
						extension = ".jpg";
					}
				}				

				// Ensure that directory exists
				File path;
				// getExternalStoragePublicDirectory needs API level 8; older devices build the
				// same Pictures subfolder path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Florida Wallpaper Travel");
				}
				else {
					path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Florida Wallpaper Travel");
				}
				if (!path.exists()) {
					path.mkdirs();
				}

				String dstPath = path.getAbsolutePath();
				// Generate unique filename
				if (dstPath != null) {
					dstPath = uniqueFileUri(dstPath, defaultBaseName, extension);
				}
				
				Uri resultUri = null;
				File dstFile = null;
				if (dstPath != null) {
					resultUri = Uri.parse(dstPath);
					if (resultUri != null) {
						dstFile = new File(resultUri.getPath());
					}
				}
				
				// A failed copy is logged and its partial file deleted; the URI is still returned. The
				// set-as path checks that the file exists before adding it to MediaStore.
				if (dstFile != null) {
					try {
						// openFd works only on an asset stored uncompressed in the package;
						// otherwise it throws and the catch below runs.
						copyAsset(getResources().getAssets().openFd(uriStr), dstFile);
						// Make sure media scanner knows about the added file
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
					} catch (IOException e) {
						e.printStackTrace();	
						dstFile.delete();
					}
				}
				
				return resultUri;
			}
		return null;
	}
	
	/**
	 * Maps a grid position to an asset path; an empty array entry gives "", and a valid entry
	 * "a.jpg" gives "Gallery73427/gallery_532500_295341_73427/a.jpg".
	 */
	String getPhotoPath(int photoIndex) {
		String[] photoFileNames = getResources().getStringArray(R.array.Gallery73427_photo_files);
		String path = "";
		if (!"".equals(photoFileNames[photoIndex])) {
			path = "Gallery73427/gallery_532500_295341_73427/" + photoFileNames[photoIndex];
		}
		return path;
	}
	
	/**
	 * Returns a file URI in the given directory whose file name does not exist yet,
	 * appending a counter to the base name if needed.
	 */
	private static String uniqueFileUri(String path, String baseName, String extension) {
		// For example, if wallpaper.jpg and wallpaper1.jpg exist, the loop stops at cnt 2 and
		// returns wallpaper2.jpg.
		String filename = baseName + extension;
		int cnt = 0;
		File tempFile = new File(path, filename);
		while (tempFile.exists()) {
			++cnt;
			filename = baseName + cnt + extension;
			tempFile = new File(path, filename);
		}
		return "file://" + path + File.separator + filename;		
	}

	/**
	 * Copies in 8 KB chunks until read returns -1; errors are logged and rethrown, so exportPhoto
	 * can delete the partial file.
	 */
	private static void copyAsset(AssetFileDescriptor srcFd, File dstFile) throws IOException {
	    InputStream in = null;
	    OutputStream out = null;
	    try {
	      final int BUFFER_SIZE = 8192;
	      byte[] buffer = new byte[BUFFER_SIZE];
	      in = new BufferedInputStream(srcFd.createInputStream());
	      out = new BufferedOutputStream(new FileOutputStream(dstFile));
	      for (;;) {
	        final int count = in.read(buffer);
	        if (count == -1) {
	          break;
	        }
	        out.write(buffer, 0, count);
	      }
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	throw e;
	    } finally {
	      // Both streams are closed even when the copy fails part way.
	      try {
	        if (in != null) {
	          in.close();
	        }
	        if (out != null) {
	          out.close();
	        }
	      } catch (IOException ie) {
	        ie.printStackTrace();
	        throw ie;
	      }
	    }
	}
	
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		boolean retVal = false;
		// The item id holds the grid position that onCreateContextMenu stored, and the group id
		// selects the action.
		final int picNumber = item.getItemId();
		boolean picNumberValid = picNumber != AdapterView.INVALID_POSITION;
		if (picNumberValid) {
			retVal = true;
			String uriStr;
			switch (item.getGroupId()) {
			case 1: // Set as Wallpaper
				if (wallpaperAllowed) {
					// Gingerbread and later, or devices DeviceHelper marks as supporting it, use
					// the "set as" chooser; any other device sets the wallpaper directly in the
					// else branch.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || DeviceHelper.supportsSetAs()) {
						if (wallpaperAllowed) {
							uriStr = getPhotoPath(picNumber);
							if (uriStr == "") {
								break;
							}
							Uri mediaUri = null;
							
							Uri uri = exportPhoto(picNumber, wallpaperAllowed);
							File file = new File(uri.getPath());
							String filePath = file.getAbsolutePath();
							// An existing MediaStore row for the path is reused; a row is inserted
							// only when none matched and the copy exists, so a failed copy leaves
							// mediaUri null and nothing is launched.
							Cursor c = getContentResolver().query(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									new String[] { MediaStore.Images.ImageColumns._ID },
									MediaStore.Images.ImageColumns.DATA + "=? ",
									new String[] { filePath }, null);
							if (c != null && c.moveToFirst()) {
								int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
								// Builds the item URI as the external images URI with the row id
								// appended.
								mediaUri = Uri.withAppendedPath(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
							} else if (file.exists()) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.ImageColumns.DATA, filePath);
								mediaUri = getContentResolver().insert(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
							if (c != null) {
								c.close();
							}
							
							if (mediaUri != null) {
								// ACTION_ATTACH_DATA lets the user choose what the image is set
								// as; the "mimeType" extra repeats the type for handlers that read
								// it from extras.
								Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
								setAsIntent.setDataAndType(mediaUri, "image/*");
								setAsIntent.putExtra("mimeType", "image/*");		
								final Intent chooser = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
								// NEW_TASK starts the chooser in its own task.
								chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								Analytics.trackEvent("Photo", "Set picture as", uriStr);
								Analytics.trackEvent("Photo", "Set picture as");
								try {
									startActivity(chooser);
								} catch (ActivityNotFoundException e) {
									if (DeviceHelper.hasFallback()) {
										DeviceHelper.runFallback(this);
									} else {
										try {
											if (uriStr != "") {
												try {
													// Raised before setStream so the changed broadcast
													// that follows finds it true and shows the success
													// toast.
													settingWallpaper = true;
													InputStream is = getResources().getAssets().open(uriStr);
													try {
														WallpaperManager.getInstance(this).setStream(is);
													} finally {
														is.close();
													}
													Analytics.trackEvent("Photo", "Set as wallpaper", uriStr);
													Analytics.trackEvent("Photo", "Set as wallpaper");
												} catch (IOException e2) {
													settingWallpaper = false;
													Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
												}
											}
										} catch (NullPointerException e3) {
										}
									}
								}
							}
						}
					} else {
						// Devices without set-as support stream the asset straight into
						// WallpaperManager, with no export or MediaStore entry.
						String photoPath = getPhotoPath(picNumber);
						if (photoPath != "") {
							try {
								settingWallpaper = true;
								InputStream is = getResources().getAssets().open(photoPath);
								try {
									WallpaperManager.getInstance(this).setStream(is);
								} finally {
									is.close();
								}
								Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
								Analytics.trackEvent("Photo", "Set as wallpaper");
							} catch (IOException e) {
								settingWallpaper = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						}					
					}
				}
				break;
			// No menu item uses group 2, so this case only consumes the event.
			case 2:
				break;
			case 3: // Share
				if (shareAllowed) {					
					Intent shareIntent = null;
					if (shareAllowed) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/jpeg");
						uriStr = getPhotoPath(picNumber);
						if (uriStr != "") {
							// The asset path is appended to the FileAssetProvider content URI, so
							// the receiving app reads the asset through that provider and no copy
							// is exported; the type is always image/jpeg.
							Uri uri = Uri.parse("content://com.mivorio.dev295341.app532500.provider.FileAssetProvider/" + uriStr);
							intent.putExtra(Intent.EXTRA_STREAM, uri);
							shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
						}
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}		
				}
				break;
			default:
				// Unknown group ids fall through to the default handling.
				retVal = super.onContextItemSelected(item);
				break;
			}
		}
		else {
			// A menu item without a grid position is handed to the superclass.
			retVal = super.onContextItemSelected(item);
		}
		return retVal;
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Main layout
		
		setContentView(R.layout.photo_index_gallery73427);           

		Analytics.init(this);
		
		// Register to receive wallpaper change broadcasts
		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Stays registered for the activity's lifetime; onDestroy unregisters it.
		registerReceiver(wallpaperChangedReceiver, filter);
		
		if (themeId == -1) {
			// Resolved once, so a later onCreate on the same instance keeps the first theme.
			themeId = MenuHelper.getThemeId(this);
		}

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			MenuHelper.setupActionBar(actionBar, cacheHelper.getActionBarConfig(this, "none")); 
			if (themeId == R.style.Theme_Sherlock_Light || themeId == R.style.Theme_Sherlock_Light_DarkActionBar) {
			}
		}

		final GridView galleryView = (GridView) findViewById(R.id.gridview);
		
		if (galleryView != null) {
			
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			
			// Cells are a third of the shorter side; on an 854x480 screen this gives min(284,160)
			// = 160, and 854/160 = 5.
			galleryItemSize = Math.min(display.getWidth()/ 3, display.getHeight() / 3);
			numGridColumns = display.getWidth() / galleryItemSize;
			// Rounds the column count up: 5 < 5.34, so 6 columns, and the cell becomes 854/6 - 4 =
			// 138 pixels.
			if (numGridColumns < (double)display.getWidth() / galleryItemSize) {
				++numGridColumns;
			}
			galleryItemSize = (display.getWidth() / numGridColumns) - 4;

			adapter = new GalleryAdapter(this, this);
			
			galleryView.setNumColumns(numGridColumns);

			galleryView.setAdapter(adapter);
			
			// Long press is wired only if at least one action can appear in the menu.
			if (wallpaperAllowed || shareAllowed) {
				registerForContextMenu(galleryView);
			}
					
			final GridItemClickListener listener = new GridItemClickListener(this);
			
			galleryView.setOnItemClickListener(listener);			
		}
		
		// ActivityHooks receives the content layout after the grid is set up.
		ActivityHooks.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
		Tracker.init(this);
	}
	
	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v,
			final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// The long-pressed grid position becomes the item id of each added entry, which
		// onContextItemSelected reads back.
		final AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		if (wallpaperAllowed) {
			menu.add(1, adapterMenuInfo.position, 0, R.string.photo_context_menu_wallpaper);
		}

		if (shareAllowed) {
			menu.add(3, adapterMenuInfo.position, 0, R.string.photo_context_menu_share);   			
		}
	}
	
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch(id) {
		// Dialog id 0 is built by DialogFactory here and refreshed in onPrepareDialog each time it
		// is shown.
		case 0:
			dialog = DialogFactory.createDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater menuInflater = getSupportMenuInflater();
		if (menuInflater != null) {
			MenuHelper.inflateMenu(menuInflater, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		ActivityHooks.onDestroy(this);
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(wallpaperChangedReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(final com.actionbarsherlock.view.MenuItem item) {
		// MenuHelper gets the first try, and super runs only when it returns false.
		return MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		ActivityHooks.onPause(this);
		super.onPause();
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 0:
			DialogFactory.prepareDialog(dialog);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityHooks.onResume(this);
	}


	
	@Override
	protected void onStart() {
		super.onStart();
		
		ActivityHooks.onStart(this);

	    final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			if (themeId == R.style.Theme_Sherlock_Light || themeId == R.style.Theme_Sherlock_Light_DarkActionBar) {
			}
		}

		Analytics.trackActivityStart(this, "Photo Index");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ActivityHooks.onStop(this);

		Analytics.trackActivityStop(this);
	}
}
