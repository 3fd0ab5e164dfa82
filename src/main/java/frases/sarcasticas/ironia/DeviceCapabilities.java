/*
 * Answers one device question from Build.MANUFACTURER; the comparison ignores case, so "AMAZON"
 * also counts.
 */
package frases.sarcasticas.ironia;

import android.os.Build;

/**
 * What the device allows, read from android.os.Build.
 */
public final class DeviceCapabilities {

	private DeviceCapabilities() {
	}

	/** Amazon's Fire devices keep the wallpaper to their own launcher. */
	public static boolean isWallpaperRestricted() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
