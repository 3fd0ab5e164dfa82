package frases.sarcasticas.ironia;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements the main index screen for a collection of photos or artwork. The activity displays
 * a collection of photos in a grid view.
 */
public class Gallery163936 extends AndromoActivity implements PhotoClickListener {

	/** Photo adapter for displaying the list of photos or art work. */
	PhotoAdapter adapter;

	/** The recycler view for the photos or artwork collection. This
	 * is the main view in the layout for the photos or artwork index. */
	protected RecyclerView recyclerView;

	/** The recycler view layout manager for showing the photos in a selected
	 * view type (grid or list). */
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Static, so the nested static PhotoViewHolder can read it when building the context menu.
	 */
	private static boolean canShare = true;

	/**
	 * Evaluated once, when the class loads, and shared by every instance.
	 */
	private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();

	/** Request code used when asking for the storage permission. */
	int permissionRequestCode;

	/** Photo waiting for the storage permission before it is set as wallpaper. */
	private int pendingItemId;

	/**
	 * A value of -1 means the theme has not been read yet, and onCreate loads it from
	 * ThemePreferences.
	 */
	int themeId = -1;

	/** Saved index type argument indicating a grid view mode of operation for the screen. */
	private static final int PHOTO_GRID_VIEW = 1;

	/** Saved index type argument indicating a list view mode of operation for the screen. */
	private static final int PHOTO_LIST_VIEW = 0;

	private int lastSelectedIndex = -1;

	private static NavigationHelper navigationHelper = new NavigationHelper();

    private boolean wallpaperPending = false;

	/** Broadcast receiver for wallpaper change notifications. */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * The size (in pixels) of each photo index item (width and height).
	 */
	private int thumbnailSize = 0;

	/**
	 * The number of columns/rows in the grid display of the photos
	 */
	private int columnCount = 0;

	/** Current layout mode (grid/list). */
	private int layoutMode = PHOTO_GRID_VIEW;

	/**
	 * Helper method for copying a photo asset to the device Photos folder.
	 */
	private Uri copyToPictures(int selectedItem, boolean toWallpaper) {
    	String fullPath = getPhotoAssetPath(selectedItem);
    	String targetFileUri = null;

    	if (fullPath != "") {
    		Uri photoUri = Uri.parse(fullPath);

    		if (photoUri != null) {
    			String fileNameWithExt =  photoUri.getLastPathSegment();
    			// The extension keeps its leading dot, so "a.png" gives ".png".
    			String extension = fileNameWithExt.substring(fileNameWithExt.lastIndexOf("."));

    			String fileNameLocal;
    			if (toWallpaper) {
    				if (fileNameWithExt != null && !"".equals(fileNameWithExt)) {
    					extension =  fileNameWithExt.substring(fileNameWithExt.lastIndexOf("."));
    					// Wallpaper copies always get the base name "wallpaper" and the asset's
    					// extension, with a number added by uniqueFilePath when the name is
    					// already taken.
    					fileNameLocal = "wallpaper";
    				} else {
    					fileNameLocal = "wallpaper";
    					extension = ".jpg";	// default in case we have a failure
    				}
    			} else {
    				if (fileNameWithExt != null && !"".equals(fileNameWithExt)) {
        				fileNameLocal = fileNameWithExt;
        			} else {
        				fileNameLocal = "image";
        				extension = ".jpg";	// default in case we have a failure
        			}
    			}

        		File targetDirectory = null;
        		// Froyo and later ask the platform for the public Pictures folder. Earlier builds
        		// build the same folder path under external storage by hand.
        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        			targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        					File.separator + "Frases Sarc\u00e1sticas e Ir\u00f3nicas");
        		} else {
        			targetDirectory = new File(Environment.getExternalStorageDirectory()
        					+ File.separator + "Pictures" + File.separator
        					+ "Frases Sarc\u00e1sticas e Ir\u00f3nicas");
        		}

        		if (!targetDirectory.exists()) {
        			targetDirectory.mkdirs();
        		}

        		String targetPath = targetDirectory.getAbsolutePath();
        		if (targetPath != null) {
        			targetFileUri = uniqueFilePath(targetPath, fileNameLocal, extension);
        		}

            	// copy the file into the new location
            	File targetFile = null;
            	if (targetFileUri != null) {
            			Uri uri = Uri.parse(targetFileUri);
            			if (uri != null) {
            				targetFile = new File(uri.getPath());
            			}
            	}

            	if (targetFile != null) {
            		AssetFileDescriptor assetFileDescriptor;

            		try {
    					assetFileDescriptor = this.getResources().getAssets().openFd(fullPath);
    					copyAssetToFile(assetFileDescriptor, targetFile);

        				// Asks the media scanner to index the new file so it shows up in gallery
        				// apps. This is skipped when the copy throws.
        				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
        						Uri.parse(targetFileUri));
        				sendBroadcast(intent);
    				} catch (IOException e) {
    					e.printStackTrace();
    					return null;
    				}

            	}

            	Uri fileUri = null;
            	if (targetFileUri != null) {
            		fileUri = Uri.parse(targetFileUri);
            	}

            	// A failed copy returns null above, so this URI names a complete file.
            	return fileUri;
    		}
    	}

    	return null;
	}

	/**
	 * Generates a unique name for a file in the target directory.
 	 */
	private static String uniqueFilePath(String targetDirectory, String fileNameLocal,
			String extension) {

		String suffix = "";
		int duplicateCount = 0;

		File targetFile = new File(targetDirectory, fileNameLocal + suffix + extension);
	    while (targetFile.exists()) {
	        duplicateCount++;
	        suffix = String.valueOf(duplicateCount);
	        targetFile = new File(targetDirectory, fileNameLocal + suffix + extension);
	    }

		return "file://" + targetDirectory + File.separator + fileNameLocal + suffix + extension;
	}

	/**
	 * Copies an asset into the target file, closing both streams in the finally block.
	 */
	private static void copyAssetToFile(AssetFileDescriptor sourceAsset, File targetFile) throws IOException {
		InputStream inputStream = null;
        OutputStream outputStream = null;

        // Copies in 8 KB chunks. The loop ends when read returns -1.
        byte[] buffer = new byte[8192];
        int bytesRead;

        try {
            inputStream = new BufferedInputStream(sourceAsset.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging so copyToPictures skips the media scan.
            throw e;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
	}

	/**
	 * Returns the asset-relative path for a grid position, or "" when that array entry is empty.
	 */
	private String getPhotoAssetPath(int selectedItem) {
		// The list of photos (in order) is passed in as a list resource and parsed
		// into an array of photo asset names.
    	String photoFileList[] = this.getResources().getStringArray(
    	R.array.Gallery163936_photo_files);

		if (photoFileList[selectedItem] != "") {
    		// The adapter fills the grid from a different array resource but the same folder
    		// prefix, and its positions are used here as indexes. Both arrays must list the same
    		// photos, in the same order and with the same length.
    		return "Gallery163936/gallery_838145_687679_163936/" + photoFileList[selectedItem];
    	}

		return "";
	}

	/**
	 * Sets the photo at this position as wallpaper, either through a "set as" chooser on a media
	 * copy or directly from the asset.
	 */
	private void setAsWallpaper(int selectedItem) {
    	if (canSetWallpaper) {
			// Newer platforms, or ones where the helper reports "set as" support, use the chooser.
			// Older ones write the asset straight to WallpaperManager.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
					|| SystemIntentHelper.supportsSetAsIntent()) {
    			if (canSetWallpaper) {
        			String photoPath = getPhotoAssetPath(selectedItem);
            		if (photoPath != "") {
            			Uri contentUri = copyToPictures(selectedItem, canSetWallpaper);
            			if (contentUri == null) {
            				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            				return;
            			}

    			        File imageFile = new File(contentUri.getPath());
            		    String filePath = imageFile.getAbsolutePath();

            		    // Looks up the MediaStore row by absolute file path so the chooser gets a
            		    // content URI rather than a file path.
            		    Cursor cursor = getContentResolver().query(
            		            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            		            new String[] { MediaStore.Images.Media._ID },
            		            MediaStore.Images.Media.DATA + "=? ",
            		            new String[] { filePath }, null);

            		    Uri targetUri = null;

            		    if (cursor != null && cursor.moveToFirst()) {
            		        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            		        targetUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            		    } else if (imageFile.exists()) {
            		        ContentValues values = new ContentValues();
            		        values.put(MediaStore.Images.Media.DATA, filePath);
            		        targetUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            		    }
            		    if (cursor != null) {
            		        cursor.close();
            		    }

            		    if (targetUri != null) {
                  			Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                         	intent.setDataAndType(targetUri, "image/*");
                         	intent.putExtra("mimeType", "image/*");
                         	// Lets whichever app is picked in the chooser read the image behind
                         	// the content URI.
                         	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                         	Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                         	chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	            			getActivityTitleForAnalytics();

                      		try {
                      	        startActivity(chooserIntent);
							} catch (ActivityNotFoundException e) {
								// When the helper handles the missing activity itself, the
								// WallpaperManager fallback is skipped.
								if (SystemIntentHelper.shouldHandleMissingActivity()) {
									SystemIntentHelper.handleMissingActivity(this);
									return;
								}

								// if we cannot set the wallpaper using the normal intent (ie. the exception
								// is thrown above), we fall back and use the functionality previously available
								try {
				        			if (photoPath != "") {
				                		try {
				                			// Set before setStream so that WallpaperChangeReceiver
				                			// shows the success toast only for a change made here.
				                			// It is cleared again on failure.
				                			wallpaperPending = true;
				                			InputStream stream = getResources().getAssets().open(photoPath);
				                			WallpaperManager wm = WallpaperManager.getInstance(this);

				                			try {
				                				wm.setStream(stream);
				                			} finally {
				                				stream.close();
				                			}

				                			getActivityTitleForAnalytics();
				                		} catch (IOException e2) {
				                			wallpaperPending = false;
				                        	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
				        			}
								} catch (NullPointerException e3) {
								}
							}
            		    }
        			}
    			}
			} else {
				String photoPath = getPhotoAssetPath(selectedItem);
    			if (photoPath != "") {
	        		try {
	        			wallpaperPending = true;
	        			InputStream stream = getResources().getAssets().open(photoPath);
	        			WallpaperManager wm = WallpaperManager.getInstance(this);

	        			try {
	        				wm.setStream(stream);
	        			} finally {
	        				stream.close();
	        			}

	        			getActivityTitleForAnalytics();
	        		} catch (IOException e) {
	        			wallpaperPending = false;
	                	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}

				}
			}
	    }
	}

	/**
	 * Register to open the detail activity for a photo view.
	 */
	@Override
	public final void openPhotoDetail(int selectedIndex) {
		// launch the detail activity for this photo
		try {

			// The detail screen is looked up by name. If the class is missing, the exception is
			// swallowed and the tap does nothing.
			String className = "frases.sarcasticas.ironia.Gallery163936_Content";
			Class cls = Class.forName(className);
	        Intent intent = new Intent(this, cls);
	        // Reuses an existing detail screen on top of the stack instead of stacking another
	        // one.
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    // The selected grid position is passed to the detail screen under this key.
		    intent.putExtra("index_position", selectedIndex);

	        ActivityNavigator.launch(this, intent);
		} catch (ClassNotFoundException e) {
		}
    }

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery163936_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Returns the names list of the parent classes.
	 * @return The array list of names for the parent classes.
	 */
	@Override
	public String[] getParentClassNamesArray() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	/**
	 * Indicates whether we should show the home (up) button in the UI
	 * for the user to navigate back to the parent.
	 *
	 * @return true if the parent is reachable from the screen, false
	 * otherwise.
	 */
	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int selectedItem = item.getItemId();

		// The menu item id carries the adapter position, so NO_POSITION means
		// there is no photo to act on.
		if (selectedItem == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}
        // Get item position
        switch(item.getGroupId()) {
        // These group ids must match the ones used in PhotoViewHolder.onCreateContextMenu: 1 sets
        // the wallpaper and 3 shares.
        case 1:
        	if (canSetWallpaper) {
        	        // saving to the device storage requires the user's permission
        	        this.permissionRequestCode = 2;
        	        // The result of the permission request arrives later, so the selected position
        	        // is kept here for setAsWallpaper.
        	        this.pendingItemId = selectedItem;

        	    	int permissionCheck = ContextCompat.checkSelfPermission(this,
        	                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        	    	if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
        	            // Should we show an explanation?
        	            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
        	                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        	                // Show an explanation to the user *asynchronously* -- don't block
        	                // this thread waiting for the user's response! After the user
        	                // sees the explanation, try again to request the permission.
        	                String message = getString (R.string.file_save_permission_request);

        	                DialogInterface.OnClickListener listener =
        	                        new DialogInterface.OnClickListener() {
        	                            public void onClick(DialogInterface dialog, int which) {
        	                                switch (which){
        	                                    case DialogInterface.BUTTON_POSITIVE:
        	                                 	   ActivityCompat.requestPermissions(Gallery163936.this,
        	                               		        	new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
        	                               		        	permissionRequestCode);

        	                                        break;

        	                                    case DialogInterface.BUTTON_NEGATIVE:

        	                                        break;
        	                                }
        	                            }
        	                        };

        	                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
        	            } else {
        	                // No explanation needed, we can request the permission.
        	                ActivityCompat.requestPermissions(this,
        	                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
        	                        permissionRequestCode);
        	            }
        	    	}

        	    	// Proceeds at once only when permission was already held. Otherwise the
        	    	// request or the dialog above leads to onRequestPermissionsResult.
        	    	if (PackageManager.PERMISSION_GRANTED == permissionCheck) {
    	    		   setAsWallpaper(pendingItemId);
        	    	}
            }
        	break;

        case 2:
        	// nothing for now
        	break;

        case 3:
	           if (canShare) {
	        	  Intent shareIntent = null;

	             	if (canShare) {
	                    shareIntent = new Intent(Intent.ACTION_SEND);
	                    shareIntent.setType("image/jpeg");
	                    String photoPath = getPhotoAssetPath(selectedItem);
	                    if (photoPath != "") {
	                        shareIntent.putExtra(Intent.EXTRA_STREAM,
	                        		Uri.parse("content://frases.sarcasticas.ironia.provider.FileAssetProvider/" + photoPath));
	                  	    String text = getResources().getString(R.string.share_using);
	                  		shareIntent = Intent.createChooser(shareIntent, text);
	                    } else {
	                    	shareIntent = null;
	                    }
	             	}

	             	if (shareIntent != null) {
	             		startActivity(shareIntent);
	             	}
	           }
              break;

        default:
        	return super.onContextItemSelected(item);
        }

        return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This registration is paired with the unregisterReceiver call in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

	    // Set defaults, then update using saved preferences
        if (themeId == -1) {
        	themeId = ThemePreferences.getThemeId(this);
        }

		this.setToolbarTitle(R.string.Gallery163936_activity_title);

		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {
			// get the default display size
	        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();

			// compute thumbnail height/width (square)
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			// solve to get the number of columns/rows we will show (integer value)
			columnCount = display.getWidth() / thumbnailSize;
			// Rounds the column count up so the columns fill the whole width. For example, a
			// 1000x800 screen gives an initial size of min(333, 266) = 266, so 1000 / 266 = 3 but
			// 3.76 as a double, and the count becomes 4. The size is then recomputed as 1000 / 4 =
			// 250.
			if (columnCount < display.getWidth() / (double) thumbnailSize) {
				++columnCount;
			}

			// recompute thumbnailSize/heightSize (square)
			thumbnailSize = display.getWidth() / columnCount;

			// this is needed for improved performance if the content changes at
			// all only internally to the adapter
			recyclerView.setHasFixedSize(true);

			// set the layout manager instance based on the view mode selection
			switch(layoutMode) {
			case PHOTO_LIST_VIEW:
				layoutManager = new LinearLayoutManager(this);
				break;
			case PHOTO_GRID_VIEW:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}

			recyclerView.setLayoutManager(layoutManager);

	        // The adapter receives the thumbnail size after it has been rounded to the column
	        // width.
	        this.adapter = new PhotoAdapter(this, thumbnailSize, this);

	        // add some spacing around the items
	        if (layoutMode == PHOTO_GRID_VIEW) {
		        float spacingVal = 4.0F;
		        recyclerView.addItemDecoration(new SpacingItemDecoration(this, spacingVal));
	        }
	        recyclerView.setAdapter(adapter);
		}

		AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

        // Must stay paired with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
             break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Sets the content view to the appropriate layout resource.
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Adapter to expose the list of photos via a RecylerView.Adapter API.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		private ImageCache imageCache = null;

	    /** Array of photo or artwork names */
	    String[] photoPaths;

	    /** Used to resolve the photo/artwork resource from the photo or artwork array of names. */
	    Resources resources;

	    int photoFilesResId = R.array.Gallery163936_photo_index_files;

	    private final LayoutInflater inflater;

	    /** Desired thumbnail dimension (in pixels) */
	    private int thumbnailSize;

	    /** The click listener for the photo or artwork in the list */
	    private PhotoClickListener clickListener;

		/**
		 * Constructor
		 * @param context Android app context
		 * @param size The size of the thumbnail to be shown in the list
		 * @param listener The click listener for the photos in the list
		 */
	    public PhotoAdapter(Context context, int size, PhotoClickListener listener) {
	    	inflater = LayoutInflater.from(context);
	    	imageCache = ImageCache.getInstance(context);
	    	this.resources = context.getResources();
	    	photoPaths = resources.getStringArray(photoFilesResId);
	    	this.thumbnailSize = size;
	    	this.clickListener = listener;
	    }

		/**
		 * Get the count of photos or artwork to show in the list view.
		 */
		@Override
		public final int getItemCount() {
			return photoPaths.length;
		}

	    @Override
	    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
	        PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

	        if ( (photoHolder != null) && (photoHolder.thumbnail != null)) {
	        	// photo paths do not have a leading slash
				String imgKey = "Gallery163936/gallery_838145_687679_163936/" + photoPaths[position];

			  	ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, imgKey);
			  	// The tag records which asset key the view is waiting for. It is cleared below
			  	// when the cache returns a drawable right away.
			  	photoHolder.thumbnail.setTag(imgKey);

			  	BitmapDrawable result = imageCache.loadDrawable(imgKey, task);

			  	if (result != null) {
			  		photoHolder.thumbnail.setImageDrawable(result);
		            photoHolder.thumbnail.setTag(null);
			  	}
	        }
	    }

		/** Create the view holder for the given position in the list. */
	    @Override
	    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        final View view = LayoutInflater.from(parent.getContext())
	                .inflate(R.layout.index_grid_entry, parent, false);
	        return new PhotoViewHolder(view, thumbnailSize, clickListener);
	    }

	    /**
	     * Provide a reference to the views for each list item.
	     */
	    public static final class PhotoViewHolder extends RecyclerView.ViewHolder
	    	implements View.OnClickListener, View.OnCreateContextMenuListener {
	    	ImageView thumbnail = null;
	    	private PhotoClickListener clickListener;

	        public PhotoViewHolder(View v, int size, PhotoClickListener listener) {
	            super(v);
	            this.clickListener = listener;

	            v.setOnClickListener(this);
	           	// The context menu is attached only when at least one of its actions is available.
	           	if (canSetWallpaper
	        			|| canShare) {
	    	        v.setOnCreateContextMenuListener(this);
	           	}

	            thumbnail = v.findViewById(R.id.thumbnail);
	            if (thumbnail != null) {
	                // Makes every thumbnail a square of the computed size.
	                thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
	            }
	        }

	        @Override
	        public final void onClick(View v) {
	        	if (this.clickListener != null) {
	        		// May be -1 when the holder no longer maps to an adapter item. The value is
	        		// passed on unchanged.
	        		int position = this.getAdapterPosition();
	        		this.clickListener.openPhotoDetail(position);
	        	}
	        }

	        @Override
	        public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        	    int position = this.getAdapterPosition();

	            menu.setHeaderTitle(R.string.photo_context_menu_title);
	    		if (canSetWallpaper) {
	    			menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
	    		}

	    		if (canShare) {
	    			menu.add(3, position, 0, R.string.photo_context_menu_share);
	    		}
	        }
	    }
	}

    // BroadcastReceiver for handling ACTION_WALLPAPER_CHANGED.
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
        	// Wallpaper changes not started by this screen show no toast.
        	if (wallpaperPending) {
            	Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            	wallpaperPending = false;
        	}
        }
    }
}
