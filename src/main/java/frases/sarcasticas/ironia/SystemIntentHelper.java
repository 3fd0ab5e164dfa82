/*
 * Gives static answers for the wallpaper flow: whether the Android 2.0 (API 5) "set as" intent can
 * be used, and whether the platform is older than that. It also shows a long toast saying the
 * wallpaper could not be set. The two version checks are exact opposites, so on any device exactly
 * one of them is true.
 */
package frases.sarcasticas.ironia;

import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

/**
 * Decides how a photo is set as wallpaper on this platform, read from android.os.Build.
 */
public final class SystemIntentHelper {

	private SystemIntentHelper() {
	}

	/** The "set as" handlers that take a MediaStore image came with Android 2.0. */
	public static boolean supportsSetAsIntent() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	}

	/**
	 * WallpaperManager came with Android 2.0 too: before it, when no app takes the "set as"
	 * request, nothing else can set the wallpaper.
	 */
	public static boolean shouldHandleMissingActivity() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
	}

	/** Tells the user that no app can set the wallpaper. */
	public static void handleMissingActivity(Activity activity) {
		Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	}
}
