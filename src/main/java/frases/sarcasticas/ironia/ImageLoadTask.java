/*
 * Loads one photo asset. doInBackground opens the asset named by the key, decodes it and stores
 * the drawable in ImageCache under the same key. onPostExecute then runs on the main thread and
 * sets the drawable on the view. The view's tag serves as a claim: a recycled view that has been
 * retagged for another photo ignores a late result, though the result stays cached.
 */
package frases.sarcasticas.ironia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo asset off the main thread, keeps it in the ImageCache and shows it in its view,
 * unless the view has been given another photo meanwhile.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

	private final ImageView imageView;

	/** The asset path of the photo, also its key in the cache. */
	private final String key;

	public ImageLoadTask(ImageView imageView, String key) {
		this.imageView = imageView;
		this.key = key;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		Context context = imageView.getContext();
		try {
			InputStream stream = context.getAssets().open(key);
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(stream);
				// A stream that BitmapFactory cannot decode yields null, so nothing is cached and
				// the view keeps its current image.
				if (bitmap == null) {
					return null;
				}
				BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
				ImageCache.getInstance(context).put(key, drawable);
				return drawable;
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (drawable != null && key.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
		}
	}
}
