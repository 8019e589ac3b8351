/*
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which the Android 15
 * classes the tests run on lack; without it, WallpaperManager can't load in the tests. Nothing
 * uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
