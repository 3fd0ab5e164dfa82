/*
 * Supplies android.app.wallpaper.WallpaperDescription on the test classpath; getCropHints always
 * returns null, so callers never receive crop hints.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Test-only: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which SDK 35
 * lacks.
 */
public final class WallpaperDescription {

	public SparseArray<Rect> getCropHints() {
		return null;
	}
}
