/*
 * Holds decoded photos in one process-wide LRU cache keyed by asset path and sized in bytes.
 * sizeOf charges each bitmap's byte count against maxMemory / 8, so a 256 MB heap keeps about 32
 * MB of bitmaps before the least recently used are evicted.
 */
package frases.sarcasticas.ironia;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

/**
 * Keeps the decoded photos of the app in memory, by asset path, within an eighth of the heap.
 */
public final class ImageCache extends LruCache<String, BitmapDrawable> {

	private static ImageCache instance;

	private ImageCache() {
		super((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	@Override
	protected int sizeOf(String key, BitmapDrawable value) {
		return value.getBitmap().getByteCount();
	}

	/**
	 * Returns the cached photo, or null after starting the task that decodes it and sets it on
	 * its view.
	 */
	public BitmapDrawable loadDrawable(String key, ImageLoadTask task) {
		// Every miss starts a new task, so two requests for the same uncached key made before the
		// first decode finishes will decode it twice.
		BitmapDrawable drawable = get(key);
		if (drawable == null) {
			task.execute();
		}
		return drawable;
	}
}
