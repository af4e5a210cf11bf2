/*
 * Stand-in for Android 16's WallpaperDescription, for the host only. Robolectric 4.18.1's wallpaper
 * shadow names this class in its methods, and SDK 35's android-all lacks it, so WallpaperManager
 * cannot load in Robolectric without it. Nothing in the app uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
