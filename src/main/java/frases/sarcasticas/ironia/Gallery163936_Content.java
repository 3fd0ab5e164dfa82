/*
 * Shows one gallery photo full size. onCreate reads the tapped position from the intent, builds
 * the asset path from the photo file array and asks ImageCache for it. On a cache hit the photo is
 * set at once. On a miss ImageCache starts an ImageLoadTask, which sets the photo later only if
 * the view's tag still equals that path.
 */
package frases.sarcasticas.ironia;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Implements the detail screen of the photo collection: it shows one photo, full size.
 */
public class Gallery163936_Content extends AndromoActivity {

	private static NavigationHelper navigationHelper = new NavigationHelper();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setToolbarTitle(R.string.Gallery163936_activity_title);

		// The grid passes the position of the tapped photo under this key.
		int position = getIntent().getIntExtra("index_position", 0);
		String[] photoFiles = getResources().getStringArray(R.array.Gallery163936_photo_files);
		// A missing extra gives 0, the first photo; a position past the end of the array throws
		// ArrayIndexOutOfBoundsException here.
		String imgKey = "Gallery163936/gallery_838145_687679_163936/" + photoFiles[position];

		ImageView photo = findViewById(R.id.photo);
		// The tag must be set before the load starts, because ImageLoadTask.onPostExecute only
		// fills a view whose tag equals its key.
		photo.setTag(imgKey);
		BitmapDrawable result = ImageCache.getInstance(this).loadDrawable(imgKey, new ImageLoadTask(photo, imgKey));
		if (result != null) {
			photo.setImageDrawable(result);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery163936_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Detail";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/** The photo index is the parent of this screen. */
	@Override
	public String[] getParentClassNamesArray() {
		return new String[] { Gallery163936.class.getName() };
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_detail);
	}
}
