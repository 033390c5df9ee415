/*
 * Shows a grid of photo thumbnails read from an asset folder listed in string arrays, and lets
 * each photo be opened in a detail activity, set as wallpaper or shared. Each thumbnail's context
 * menu uses the adapter position as item id; onContextItemSelected sends group 1 through a
 * storage-permission check to applyWallpaper and group 3 to a share chooser that points at
 * FileAssetProvider. applyWallpaper copies the asset into public picture storage with exportPhoto,
 * finds or inserts its MediaStore row and offers an ATTACH_DATA chooser, with fallbacks.
 * pendingItemId carries the chosen index across the permission request, and wallpaperSet lets
 * WallpaperReceiver show a success toast after a direct set.
 */
package com.mivorio.dev649829.app698876;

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
import android.content.res.AssetManager;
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

public class Gallery112679 extends MivorioActivity {

	/**
	 * Shared by all instances; isParentReachable asks it whether the parent screen can be reached.
	 */
	private static MivorioActivity.ParentNavigation navigator = new MivorioActivity.ParentNavigation();
	GalleryAdapter adapter;

	// Used for the photo index view.
	protected RecyclerView.LayoutManager layoutManager;

	protected RecyclerView recyclerView;

	/**
	 * Set to 2 before a permission request; onRequestPermissionsResult acts only on case 2.
	 */
	int storageRequestCode;

    /**
     * -1 means not yet resolved; onCreate fills it from ThemeResolver.
     */
    int themeId = -1;
	// Member variables
	private int selectedIndex = -1;

	/**
	 * Computed once per instance; it gates the wallpaper menu item, its handler and
	 * applyWallpaper.
	 */
	private boolean wallpaperEnabled = !AppStoreUtils.isWallpaperRestricted();
	private boolean shareEnabled = true;
	/**
	 * Raised just before a direct setStream and lowered again on failure; WallpaperReceiver reads
	 * and clears it.
	 */
	private boolean wallpaperSet = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both are computed in onCreate from the display; ThumbnailHolder sizes each cell as a square
     * of thumbnailSize.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
 // Photo Index
    private int layoutType = 1; // Grid

	/**
	 * Photo index saved when wallpaper is chosen, so it is still known when the permission result
	 * arrives.
	 */
	private int pendingItemId;

	private Uri exportPhoto(int photoIndex, boolean renameForWallpaper) {
		Uri exportedUri = null;
		File exportedAsset = null;
		String assetPath = getPhotoAssetPath(photoIndex);
		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				String filename = assetUri.getLastPathSegment();
				String baseFilename = "image";
				String extension = filename.substring(filename.lastIndexOf("."));
				// In wallpaper mode the base name is "wallpaper", so successive exports of
				// beach.jpg become wallpaper.jpg, wallpaper1.jpg and so on.
				if (renameForWallpaper) {
					baseFilename = "wallpaper";
					if (filename != null && !"".equals(filename)) {
						extension = filename.substring(filename.lastIndexOf("."));
					}
					else {
						extension = ".jpg";
					}
				}
				else {
					if (filename != null && !"".equals(filename)) {
						baseFilename = filename;
					}
					else {
						extension = ".jpg";
					}
				}
				File exportDir;
 				// API 8 and later ask for the public pictures directory; older builds join the
 				// same folder onto the storage root by hand.
 				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator +  "Kratos Wallpaper");
				}
				else {
					exportDir = new File(Environment.getExternalStorageDirectory() + File.separator +  "Pictures" + File.separator + "Kratos Wallpaper");
				}
				// Creates the folder on the first export.
				if (!exportDir.exists())
				{
				    exportDir.mkdirs();
				}
	
				String uriString = exportDir.getAbsolutePath();
				if (uriString != null){
					uriString = uniqueFilePath(uriString, baseFilename, extension);
				}
				if (uriString != null) {
					exportedUri = Uri.parse(uriString);
					if (exportedUri != null) {
						exportedAsset = new File(exportedUri.getPath());
					}
				}
				
				if (exportedAsset != null) {
					try {
						// The asset is streamed to the new file, then the scan broadcast lets the
						// media store pick it up.
						AssetFileDescriptor fd = getResources().getAssets().openFd(assetPath);
						copyStream(fd, exportedAsset);
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedUri);
				        sendBroadcast(intent);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return exportedUri;
	}

	private String getPhotoAssetPath(int photoIndex) {
		// Adapter positions index photo_index_files, but this looks the same position up in
		// photo_files, so the two arrays are expected to list photos in the same order; an empty
		// entry yields "".
		String[] photoFiles = getResources().getStringArray(R.array.Gallery112679_photo_files);
		String filename = photoFiles[photoIndex];
		if (!"".equals(filename)) {
			return "Gallery112679/gallery_698876_649829_112679/" + filename;
		}
		else {
			return "";
		}
	}

	private static String uniqueFilePath(String parentDir, String baseFilename, String extension) {
		String filename = baseFilename + extension;
		File file = new File(parentDir, filename);
		int index = 0;
		while (file.exists()) {
			index += 1;
			filename = baseFilename + index + extension;
			file = new File(parentDir, filename);
		}
		return "file://" + parentDir + File.separator + filename;
	}

	private static void copyStream(AssetFileDescriptor fd, File destination) throws IOException {
		// Copies in 8 KB chunks until read returns -1; IOExceptions are logged and rethrown to the
		// caller.
		byte[] buffer = new byte[8192];
		BufferedInputStream input = null;
		BufferedOutputStream output = null;
		try {
			input = new BufferedInputStream(fd.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(destination));
			while (true) {
				int bytesRead = input.read(buffer);
				if (bytesRead == -1) {
					break;
				}
				output.write(buffer, 0, bytesRead);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			// Input is closed before output; each is skipped when it was never opened.
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * On Gingerbread and later, or when WallpaperFallback offers set-as, the photo is exported,
	 * matched to a MediaStore row and handed to an ATTACH_DATA chooser; otherwise the asset is
	 * streamed straight into WallpaperManager. Nothing happens when wallpaper is disabled or the
	 * asset path is empty.
	 */
	private void applyWallpaper(int photoIndex) {
		Uri contentUri = null;
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isSetAsAvailable()) {
				if (wallpaperEnabled) {
					String assetPath = getPhotoAssetPath(photoIndex);
					if (assetPath != "") {
						// Ensure that the asset exists as a file.
						Uri fileUri = exportPhoto(photoIndex, wallpaperEnabled);
						File photoFile = new File(fileUri.getPath());
						String filePath = photoFile.getAbsolutePath();
						// Looks for an existing MediaStore row whose DATA column equals the
						// exported file path; an id of 42 becomes EXTERNAL_CONTENT_URI with "42"
						// appended.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { filePath }, null);
						if (cursor != null && cursor.moveToFirst()) {
							int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
							int id = cursor.getInt(columnIndex);
							Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
							contentUri = Uri.withAppendedPath(baseUri, "" + id);
						}
						else if (photoFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.ImageColumns.DATA, filePath);
							contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						// The cursor is closed whether or not a row was found.
						if (cursor != null) {
							cursor.close();
						}
	
						if (contentUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(contentUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							// The chooser gets NEW_TASK so it is started as a new task.
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException e) {
								// No activity handles ATTACH_DATA; fall back.
								if (WallpaperFallback.hasAlternative()) {
									WallpaperFallback.showAlternative(this);
								}
								else {
									try {
										if (assetPath != "") {
											try {
												// Raised before setStream so that the
												// WALLPAPER_CHANGED broadcast that follows finds it
												// set and shows the success toast.
												wallpaperSet = true;
												AssetManager assetManager = getResources().getAssets();
												InputStream is = assetManager.open(assetPath);
												WallpaperManager.getInstance(this).setStream(is);
												is.close();
												getActivityTitleForAnalytics();
											}
											catch (IOException e2) {
												wallpaperSet = false;
												Toast.makeText(Gallery112679.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException npe) {
									}
								}
							}
						}
					}
				}
	
			}
			else {
				// Set the wallpaper using the built-in mechanics.
				String assetPath = getPhotoAssetPath(photoIndex);
				if (assetPath != "") {
					try {
						// Same direct path as the fallback above, for builds with no set-as
						// support.
						wallpaperSet = true;
						AssetManager assetManager = getResources().getAssets();
						InputStream is = assetManager.open(assetPath);
						WallpaperManager.getInstance(this).setStream(is);
						is.close();
						getActivityTitleForAnalytics();
					}
					catch (IOException e) {
						wallpaperSet = false;
						Toast.makeText(Gallery112679.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery112679_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return navigator.isReachable(this, "material");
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
		boolean handled = true;
		// The item id is the adapter position set in onCreateContextMenu and the group picks the
		// action: 1 wallpaper, 3 share, 2 nothing; an id of -1 goes to the superclass.
		int index = item.getItemId();
		if (index != -1) {
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					// Request code and index are stored first, so onRequestPermissionsResult can
					// finish the job after an asynchronous grant.
					storageRequestCode = 2;
					
					pendingItemId = index;
					// Already granted: apply now. Otherwise request the permission, first through
					// a rationale dialog when the system asks for one; only its OK button sends
					// the request.
					if (ContextCompat.checkSelfPermission(this,
				        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				    // Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
						    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						        @Override
						        public final void onClick(DialogInterface dialog, int id) {
						            switch (id) {
						                case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery112679.this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
						                    break;
						                default:
						                    break;
						            }
						        }
						    };
	
						    new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
				        } else {
				            // No explanation needed, we can request the permission.
				            ActivityCompat.requestPermissions(this,
				                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
				                    storageRequestCode);
				        }
					}
					else {
						applyWallpaper(pendingItemId);
					}
				}
				break;
			case 2:
				break;
			case 3:
				if (shareEnabled) {
					Intent intent = null;
					if (shareEnabled) {
						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("image/jpeg");
						String photoAsset = getPhotoAssetPath(index);
						if (photoAsset != "") {
							// The asset path is appended after the provider authority, so
							// FileAssetProvider strips the leading slash and gets the asset path
							// back.
							sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev649829.app698876.provider.FileAssetProvider/" + photoAsset));
							intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
						}
					}
					// No chooser is started when the asset path is empty.
					if (intent != null) {
						startActivity(intent);
					}
				}
				break;
			default:
				handled = super.onContextItemSelected(item);
			}
		}
		else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Register observers.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeResolver.getThemeId(this);
        }
		setToolbarTitle(R.string.Gallery112679_activity_title);

		// Content layout.
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            Display display = wm.getDefaultDisplay();

            // A thumbnail starts at a third of the smaller side, the column count is rounded up,
            // then the width is split evenly. For 1000x1500: min(333, 500) = 333; 1000 / 333 = 3
            // but 3.003 > 3, so 4 columns; final size 1000 / 4 = 250.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Round display.getWidth() / thumbnailSize up.
            spanCount = display.getWidth() / thumbnailSize;
            if (spanCount < (double) display.getWidth() / thumbnailSize) spanCount++;

            // Recalculate the thumbnail size to be evenly spaced in the window.
            thumbnailSize = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);
            switch(layoutType) {
	            case 0: {
	                layoutManager = new LinearLayoutManager(this);
	                break;
	            }
       	        case 1: {
	                layoutManager = new GridLayoutManager(this, spanCount);
	                break;
	            }
	            default:{
	            	layoutManager = new LinearLayoutManager(this);
	                break;
	            }
            }
            recyclerView.setLayoutManager(layoutManager);
	        // Specify an adapter
	        adapter = new GalleryAdapter(this);
	        // Spacing is added only for the grid layout.
	        if (layoutType == 1) recyclerView.addItemDecoration(new GridSpacingDecoration(this));
	        recyclerView.setAdapter(adapter);
        }

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		// Shows an ad banner in contentAdLayout.
		AdBanner.show(this, adLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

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
		// Case 2 matches storageRequestCode; a cancelled request (empty results) or a denial does
		// nothing, and other codes go to the superclass.
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	
					// permission was granted
					applyWallpaper(pendingItemId);
				}
				return;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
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

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * One item per entry in photo_index_files, read once when the adapter is built; thumbnails
	 * come through the shared BitmapCache.
	 */
	public final class GalleryAdapter extends RecyclerView.Adapter {

		private BitmapCache bitmapCache = null;
		int photoIndexFilesId = R.array.Gallery112679_photo_index_files;
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(photoIndexFilesId);

		private Context context;
		private final LayoutInflater inflater;

		public GalleryAdapter(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
			bitmapCache = BitmapCache.getInstance(context);
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
			ThumbnailHolder viewHolder = (ThumbnailHolder) holder;
			ImageView imageView = null;
			if (viewHolder != null && viewHolder.thumbnail != null) {
				imageView = viewHolder.thumbnail;
				// The asset path is stored as the view's tag before asking the cache. When the
				// cache returns a drawable at once, it is shown and the tag cleared; otherwise the
				// tag stays set alongside the ThumbnailLoadTask handed to load.
				String assetPath = "Gallery112679/gallery_698876_649829_112679/" + photoFiles[index];
				ThumbnailLoadTask task = new ThumbnailLoadTask(imageView, assetPath);
				imageView.setTag(assetPath);
				BitmapDrawable drawable = bitmapCache.load(assetPath, task);
				if (drawable != null) {
					imageView.setImageDrawable(drawable);
					imageView.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			// create a new view
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);

			// Inflated without attaching; RecyclerView attaches the view itself.
			return new ThumbnailHolder(v);
		}

		// Provide a reference to the views for each data item
		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public ThumbnailHolder(View v) {
				super(v);

				v.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled) {
					v.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View view) {
				// The detail activity is looked up by name and gets the position as
				// "index_position", with CLEAR_TOP; if the class is missing the click does
				// nothing.
				int position = getAdapterPosition();
				Class<?> cls = null;
				try {
					cls = Class.forName("com.mivorio.dev649829.app698876.Gallery112679_Content");
					Intent intent = new Intent(Gallery112679.this, cls);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					DetailLauncher.start(Gallery112679.this, intent);
				}
				catch (ClassNotFoundException e) {
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// Each item's id is the adapter position and its group (1 wallpaper, 3 share)
				// matches the switch in onContextItemSelected.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// The toast shows only after a direct set from this activity, and the flag is cleared
			// so later wallpaper changes stay silent.
			if (wallpaperSet) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSet = false;
			}
		}
	}

}
