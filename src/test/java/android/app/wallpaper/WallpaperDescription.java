/*
 * Stand-in for an Android 16 class that Robolectric 4.18.1's WallpaperManager shadow names in its
 * method signatures. Android 15, which the app runs on here, has no such class, and without it the
 * shadow, and so WallpaperManager, cannot load. Nothing uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
