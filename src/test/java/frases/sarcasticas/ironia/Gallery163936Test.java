/*
 * Drives the photo gallery end to end under Robolectric. Each test starts the manifest's launcher
 * activity, then taps, long-presses or chooses menu entries in the RecyclerView. It checks the
 * started intents, the copied files, the wallpaper, the toasts and decoded pixels. The helpers
 * compare what a view shows with the asset decoded directly, so a wrong photo shows up as a colour
 * mismatch. Background image loads are awaited by sleeping and draining the main looper.
 */
package frases.sarcasticas.ironia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * NATIVE graphics mode makes BitmapFactory really decode the JPEGs, so getPixel returns real
 * colours that the tests can compare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery163936Test {

	/**
	 * Asset folder of the photos; it is the same prefix Gallery163936_Content puts before each
	 * file name, so FOLDER + name is also the ImageCache key.
	 */
	private static final String FOLDER = "Gallery163936/gallery_838145_687679_163936/";

	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the launcher activity of the manifest, as Android does. */
	private Gallery163936 launch() throws Exception {
		// Taking the class from the launch intent checks that the manifest really names
		// Gallery163936 as the launcher; any other launcher fails at the cast below.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, resume and makes the activity visible, so the grid is laid
		// out and its children exist.
		return (Gallery163936) Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for ImageLoadTask to set the view's drawable and returns its centre colour. */
	private static int shownColour(ImageView view) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about 5 s: the sleep lets the AsyncTask thread decode, and
		// idling runs its onPostExecute on the main looper. If the view is still empty, the cast
		// below fails with NullPointerException.
		for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
			Thread.sleep(10);
			idle();
		}
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private byte[] asset(int position) throws IOException {
		String name = app.getResources().getStringArray(R.array.Gallery163936_photo_files)[position];
		try (InputStream in = app.getAssets().open(FOLDER + name)) {
			// available() is taken as the full size, and the read is asserted to return exactly
			// that many bytes, so a short read fails the test instead of returning truncated data.
			byte[] buffer = new byte[in.available()];
			assertEquals(buffer.length, in.read(buffer));
			return buffer;
		}
	}

	private int assetColour(int position) throws IOException {
		byte[] bytes = asset(position);
		// getPixel throws if a photo is smaller than 49 by 49 pixels.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(48, 48);
	}

	/** Long-presses the photo at this position and returns the context menu dialog. */
	private static AlertDialog longPress(Gallery163936 activity, int position) {
		RecyclerView recycler = activity.findViewById(R.id.recycler);
		// The position is used as a child index, which matches the adapter position only while the
		// grid is unscrolled, as it is here.
		assertTrue(recycler.getChildAt(position).performLongClick());
		idle();
		// The floating context menu is read back as the latest AlertDialog shown.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Chooses the context menu entry of this group on the photo at this position. */
	private static void choose(Gallery163936 activity, int position, int groupId) {
		AlertDialog menu = longPress(activity, position);
		// The group id tells the entries apart: group 1 is the wallpaper entry and group 3 is
		// share.
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			if (((MenuItem) menu.getListView().getAdapter().getItem(i)).getGroupId() == groupId) {
				shadowOf(menu).clickOnItem(i);
				idle();
				return;
			}
		}
		// Reached only when the menu has no entry of the requested group.
		fail("no menu item of group " + groupId);
	}

	private static File picturesFolder() {
		// The wallpaper copies land in the public Pictures folder under this folder name, which is
		// written with Unicode escapes.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Frases Sarc\u00e1sticas e Ir\u00f3nicas");
	}

	/** The launcher shows the grid of photos, also the start command's picture of the screen. */
	@Test
	@Config(qualifiers = "w1000dp-h800dp")
	public void launcherOpensGridOfPhotos() throws Exception {
		Gallery163936 activity = launch();
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		assertEquals(app.getString(R.string.Gallery163936_activity_title), toolbar.getTitle());

		RecyclerView recycler = activity.findViewById(R.id.recycler);
		// The item count comes from the index file array, while assetColour reads the photo file
		// array, so the colour checks assume position i gives the same colour in both.
		int photos = app.getResources().getStringArray(R.array.Gallery163936_photo_index_files).length;
		assertEquals(photos, recycler.getAdapter().getItemCount());
		// 1000x800: min(333, 266) = 266 fits 3.76 times, so 4 columns of 250.
		assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		// Every item must be a laid-out child, which the 1000x800 dp qualifier leaves room for.
		assertEquals(photos, recycler.getChildCount());
		for (int i = 0; i < photos; i++) {
			ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
			assertEquals(250, thumbnail.getLayoutParams().width);
			assertEquals(assetColour(i), shownColour(thumbnail));
		}
		// Guards the colour checks: if the first two photos had the same colour, a wrong photo
		// could still pass.
		assertNotEquals(assetColour(0), assetColour(1));

		// A second bind of a loaded photo takes it from the cache at once.
		RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(0);
		ImageView thumbnail = holder.itemView.findViewById(R.id.thumbnail);
		thumbnail.setImageDrawable(null);
		recycler.getAdapter().onBindViewHolder(holder, 0);
		// A null tag shows the bind took the cache path; the drawable must be the very cached
		// object, whose key assumes the first photo file is photo1.jpg.
		assertNull(thumbnail.getTag());
		assertEquals(ImageCache.getInstance(app).get(FOLDER + "photo1.jpg"), thumbnail.getDrawable());
		// A recycled view that now waits for another photo is left alone.
		ImageView recycled = new ImageView(activity);
		recycled.setTag("another photo");
		// execute().get() waits for doInBackground; idling then runs onPostExecute, which finds a
		// different tag and sets nothing, though photo2 has been cached.
		new ImageLoadTask(recycled, FOLDER + "photo2.jpg").execute().get();
		idle();
		assertNull(recycled.getDrawable());

		View screen = activity.getWindow().getDecorView();
		// Draws the whole window into a bitmap and saves it as target/screen.png; this part
		// asserts nothing.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		new File("target").mkdirs();
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** A tap opens the photo full size; up returns to the grid. */
	@Test
	public void tapOpensPhotoDetail() throws Exception {
		Gallery163936 activity = launch();
		RecyclerView recycler = activity.findViewById(R.id.recycler);
		// A click on child 1 must queue an intent for the detail screen carrying index_position 1,
		// read back from the shadow activity.
		recycler.getChildAt(1).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery163936_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("index_position", -1));

		// The queued intent is replayed by hand because Robolectric does not start the next
		// activity itself.
		Gallery163936_Content detail = Robolectric.buildActivity(Gallery163936_Content.class, started).setup().get();
		assertEquals(app.getString(R.string.Gallery163936_activity_title), detail.getTitle());
		int colour = shownColour(detail.findViewById(R.id.photo));
		assertEquals(assetColour(1), colour);
		// Proves the detail screen shows photo 1 and not the first photo.
		assertNotEquals(assetColour(0), colour);

		// Only the detail screen has a parent to go up to.
		assertTrue((detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == 0);
		// A menu item with id android.R.id.home stands for a tap on the up arrow, which
		// AndromoActivity answers by finishing the screen.
		detail.onOptionsItemSelected(new ContextMenuBuilder(detail).add(0, android.R.id.home, 0, ""));
		assertTrue(detail.isFinishing());
	}

	/** The context menu of a photo. */
	@Test
	public void longPressOffersWallpaperAndShare() throws Exception {
		AlertDialog menu = longPress(launch(), 2);
		assertEquals(app.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
		assertEquals(2, menu.getListView().getAdapter().getCount());
		MenuItem wallpaper = (MenuItem) menu.getListView().getAdapter().getItem(0);
		MenuItem share = (MenuItem) menu.getListView().getAdapter().getItem(1);
		assertEquals(app.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle().toString());
		assertEquals(app.getString(R.string.photo_context_menu_share), share.getTitle().toString());
		assertEquals(1, wallpaper.getGroupId());
		assertEquals(3, share.getGroupId());
		// Both entries carry item id 2, the long-pressed position, while the group chooses the
		// action; menuItemWithoutPositionChangesNothing relies on the same split.
		assertEquals(2, wallpaper.getItemId());
		assertEquals(2, share.getItemId());
	}

	private static void assertSetAsChooser(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
		// The data must be a row under MediaStore's external images URI, so the copied photo has
		// been inserted there before the ATTACH_DATA chooser starts.
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
	}

	/** Wallpaper with the permission held: each run copies the photo under a free name. */
	@Test
	public void wallpaperWithPermissionCopiesPhotoAndOffersSetAs() throws Exception {
		// With the storage permission already granted, choosing the wallpaper entry copies the
		// photo at once, without asking.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Gallery163936 activity = launch();

		choose(activity, 0, 1);
		// The first copy is named wallpaper.jpg and holds exactly the asset's bytes.
		assertArrayEquals(asset(0), Files.readAllBytes(new File(picturesFolder(), "wallpaper.jpg").toPath()));
		assertSetAsChooser(shadowOf(activity).getNextStartedActivity());

		choose(activity, 2, 1);
		// A second copy, of another photo, becomes wallpaper1.jpg instead of overwriting the
		// first.
		assertArrayEquals(asset(2), Files.readAllBytes(new File(picturesFolder(), "wallpaper1.jpg").toPath()));
		assertSetAsChooser(shadowOf(activity).getNextStartedActivity());
	}

	/** Wallpaper without the permission: refused, granted, and after the rationale dialog. */
	@Test
	public void wallpaperWithoutPermissionRequestsIt() throws Exception {
		Gallery163936 activity = launch();
		choose(activity, 1, 1);
		// Without the permission, nothing is copied and the permission is requested with code 2,
		// which onRequestPermissionsResult uses to recognise the wallpaper request.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		shadowOf(activity).clearNextStartedActivities();

		// Empty arrays model a cancelled request: no folder is created and no intent is started.
		activity.onRequestPermissionsResult(2, new String[0], new int[0]);
		assertFalse(picturesFolder().exists());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// On a grant the copy is of photo 1, so the activity must keep the position chosen before
		// the request.
		activity.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertArrayEquals(asset(1), Files.readAllBytes(new File(picturesFolder(), "wallpaper.jpg").toPath()));
		assertSetAsChooser(shadowOf(activity).getNextStartedActivity());

		Gallery163936 second = launch();
		// With the rationale flag set, choosing shows an explanation dialog first and requests
		// nothing until its positive button is clicked.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		choose(second, 0, 1);
		assertNull(shadowOf(second).getLastRequestedPermission());
		// The rationale is a support-library AlertDialog, so it is found through ShadowDialog
		// rather than ShadowAlertDialog.
		android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, shadowOf(second).getLastRequestedPermission().requestCode);
	}

	/** Wallpaper when no app takes "set as": WallpaperManager sets the photo and the change is toasted once. */
	@Test
	public void wallpaperWithoutSetAsAppUsesWallpaperManager() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
		// resolves the intent, which is how "no set-as app" is simulated.
		shadowOf(app).checkActivities(true);
		Gallery163936 activity = launch();
		// A wallpaper change before any choice must not toast, so the success toast belongs only
		// to a wallpaper the app set itself.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
		assertEquals(0, ShadowToast.shownToastCount());

		choose(activity, 3, 1);
		// The shadow WallpaperManager returns the bitmap set for the system wallpaper, checked
		// against photo 3's colour.
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(assetColour(3), wallpaper.getPixel(48, 48));

		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
		// Two change broadcasts after one set give exactly one toast, the success message.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	/** A menu item without a photo position is left to the superclass. */
	@Test
	public void menuItemWithoutPositionChangesNothing() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Gallery163936 activity = launch();
		// Group 1 is the wallpaper action, but item id NO_POSITION (-1) names no photo, so the
		// item goes to the superclass and nothing is copied or started.
		assertFalse(activity.onContextItemSelected(
				new ContextMenuBuilder(activity).add(1, RecyclerView.NO_POSITION, 0, "")));
		assertFalse(picturesFolder().exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Share: the shared stream is served by the app's provider. */
	@Test
	public void shareServesPhotoBytes() throws Exception {
		Gallery163936 activity = launch();
		// Group 3 on position 1 chooses share for the second photo.
		choose(activity, 1, 3);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		try (InputStream in = app.getContentResolver().openInputStream(stream)) {
			// The buffer is one byte larger than the asset, so bytes beyond the photo would make
			// the compared arrays differ.
			byte[] bytes = new byte[asset(1).length + 1];
			int read = in.read(bytes);
			assertArrayEquals(asset(1), java.util.Arrays.copyOf(bytes, read));
		}

		try {
			// A URI naming an absent asset reaches FileAssetProvider.openAssetFile, whose
			// FileNotFoundException the resolver passes on to the caller.
			app.getContentResolver().openInputStream(
					Uri.parse("content://frases.sarcasticas.ironia.provider.FileAssetProvider/missing.jpg"));
			fail("a missing asset is served");
		} catch (FileNotFoundException expected) {
		}
	}
}
