package android.app.wallpaper;

/**
 * Robolectric's WallpaperManager shadow names this class of a later SDK; without it WallpaperManager
 * fails to load at SDK 35.
 */
public class WallpaperDescription {
}
