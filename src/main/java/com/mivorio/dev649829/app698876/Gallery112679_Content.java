package com.mivorio.dev649829.app698876;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen pager over one gallery's photos. It acts as its own page-change listener through the
 * callbacks below, and owns a receiver that is registered in onCreate and unregistered in
 * onDestroy.
 */
public class Gallery112679_Content
    extends MivorioActivity
    implements ViewPager.OnPageChangeListener
{
    /**
     * Shared by every instance of this screen and read only by isParentReachable.
     */
    private static MivorioActivity.ParentNavigation parentNavigation =
                    new MivorioActivity.ParentNavigation();
    private PhotoPagerAdapter pagerAdapter;
    private PhotoViewPager viewPager;
    /**
     * Always set to 2 by ensureStoragePermission. onRequestPermissionsResult matches the literal
     * 2, so the two values must change together.
     */
    private int permissionRequestCode;
    int pageIndex = -1;
    private boolean useIntentIndex = true;
    /**
     * True unless wallpaper is restricted. When false, both menus drop their wallpaper entries and
     * setAsWallpaper returns at once.
     */
    private boolean wallpaperEnabled = !AppStoreUtils.isWallpaperRestricted();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;
    /**
     * Created per instance so that onReceive reads and clears this activity's wallpaperPending
     * flag.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    
    /**
     * Raised just before a direct setStream and cleared by the wallpaper-changed broadcast or by
     * an IOException. The success toast therefore appears only for a direct set started from this
     * screen.
     */
    private boolean wallpaperPending = false;
    /**
     * Only a starting value: onCreate and onRestoreInstanceState overwrite it from the
     * "CaptionState" key.
     */
    private boolean captionsVisible = captionsDefault;
    private BitmapCache bitmapCache = null;
    
    @Override
    public void onCreate(Bundle savedState)
    {
            super.onCreate(savedState);
            
            setToolbarTitle(R.string.Gallery112679_activity_title);
            
            // Check for saved instance state to restore options
            if (savedState != null)
            {
                    // Restore captions state
                    captionsVisible = savedState.getBoolean("CaptionState", true);
            } else
            {
                    // Set initial state from configuration defaults
                    captionsVisible = captionsDefault;
            }
    	
            bitmapCache = BitmapCache.getInstance(this);
            
            // Listen for wallpaper change broadcasts
            IntentFilter filters = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
            // Paired with unregisterReceiver in onDestroy. Dropping the register makes that
            // unregister throw, and dropping the unregister leaks the receiver.
            registerReceiver(wallpaperReceiver, filters);
            
            // Prepare the fragments and page adapter
            pagerAdapter = new PhotoPagerAdapter(
                            getSupportFragmentManager());
            
            // Set adapter on pager
            viewPager = (PhotoViewPager) findViewById(R.id.pager);
            
            // Set the margin between pages
            int pageMargin = (int)TypedValue.applyDimension(
            				TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            // 16dp converted to pixels, e.g. 32 px on a screen with density 2.0.
            viewPager.setPageMargin(pageMargin);
            
            // The adapter must be in place before setCurrentItem below, or there are no pages to
            // jump to.
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(this);
            
            // Check for intent index to jump to
            if (useIntentIndex)
            {
                    Bundle extras = getIntent().getExtras();
                    // A missing extras bundle and a missing key both give -1, which leaves the
                    // pager on its first page.
                    int index = extras != null ? extras.getInt("index_position", -1) : -1;
                    
                    // Check for a valid index specified
                    if (index != -1)
                    {
                            // Set initial tab specified in intent arguments
                            viewPager.setCurrentItem(index, false);
                    }
            }
            
            // Load ad
            AdBanner.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout),
                            		AdConfig.AdPlacements.CONTENT);
    }
    
    /**
     * Maps a pager index to the asset path of its photo, e.g. an entry "c.jpg" becomes
     * "Gallery112679/gallery_698876_649829_112679/c.jpg". An index outside photo_files gives "",
     * which callers treat as no photo.
     */
    private String getPhotoPath(int index)
    {
            // Lookup index in image file res
            Resources appResources = getResources();
            String[] photoFiles = appResources.getStringArray(R.array.Gallery112679_photo_files);
            
            // Check for valid index
            if (!(index >= 0 && index < photoFiles.length) || "".equals(photoFiles[index]))
            {
            	return "";
            }
                        
            // Build and return path as string
            return "Gallery112679/gallery_698876_649829_112679/" + photoFiles[index];
    }
    
    /**
     * Two routes. Below API 9 without the set-as fallback, the asset stream goes straight to
     * WallpaperManager. Otherwise the photo is exported to public storage, registered in
     * MediaStore and offered to a set-as chooser. The direct set is used again only when no
     * activity handles the chooser.
     */
    private void setAsWallpaper(int index)
    {
            // If setting wallpaper is disabled for this app in the
            // configuration then just bomb out now and do nothing.
            if (wallpaperEnabled == false) return;
            
            // Check for setting the wallpaper directly instead of
            // through the system set as chooser
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
            		!WallpaperFallback.isSetAsAvailable())
            {
                    // Get the asset path for the specified index
                    // which is the photo the user wants to set as wallpaper
                    String imagePath = getPhotoPath(index);
                    // Insure that photo still exists and is available
                    // even though access to the index can be one step
                    // removed and a bit unsafe, we check before any action
                    if (imagePath != "")
                    {
                            // Success is reported later by WallpaperSetReceiver, so
                            // wallpaperPending must be raised before setStream runs.
                            try
                            {
                                    // Get asset manager to open the asset file
                                    // and set as wallpaper here
                                    wallpaperPending = true;
                                    InputStream assetStream = getResources().getAssets()
                                                    .open(imagePath);
                                    WallpaperManager.getInstance(this)
                                                    .setStream(assetStream);
                                    assetStream.close();
                                    
                                    getActivityTitleForAnalytics();
                            } catch (IOException e)
                            {
                                    wallpaperPending = false;
                                    
                                    // Failed to set photo as wallpaper, so let the
                                    // user know with a toast
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                            }
                    }
            } else
            {
                    // Check for disabled wallpaper option
                    if (wallpaperEnabled)
                    {
                            String imagePath = getPhotoPath(index);
                            
                            // Check for valid image path
                            if (imagePath != "")
                            {
                            	// Passing true exports under the base name "wallpaper". Repeated
                            	// sets therefore produce wallpaper.jpg, wallpaper1.jpg and so on,
                            	// not the asset's own name.
                            	Uri photoUri = exportPhotoToFile(index, wallpaperEnabled);
                            	
                                // Look up an existing media store entry for the exported file
                            	ContentResolver resolver = this.getContentResolver();
                            	
                            	File imageFile = new File(photoUri.getPath());
                            	
                            	String absoluteFilePath = imageFile.getAbsolutePath();
                            	
                                Cursor cur = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        new String[] { MediaStore.Images.Media._ID },
                                        MediaStore.Images.Media.DATA + "=? ",
                                        new String[] {absoluteFilePath}, null);
                                
                                Uri contentUri = null;
                                
                                if(cur != null && cur.moveToFirst())
                                {
                                    int id = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media._ID));
                                    contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                                }
                                // Otherwise insert a new entry for the file
                                else
                                {
                                    // A row is inserted only if the copy produced the file.
                                    // Otherwise contentUri stays null and nothing is launched.
                                    if (imageFile.exists()) {
                                        ContentValues values = new ContentValues();
                                        values.put(MediaStore.Images.Media.DATA, absoluteFilePath);
                                        contentUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                    }
                                }
                                if (cur != null)
                                {
                                    cur.close();
                                }
                                
                                // Perform final setting of the wallpaper if a
                                // valid content URI was obtained
                                if (contentUri != null)
                                {
                                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                    
                                    intent.setDataAndType(contentUri, "image/*");
                                    intent.putExtra("mimeType", "image/*");
                                    
                                    Intent chooserIntent = Intent.createChooser(intent,
                                    		getString(R.string.set_as_chooser_title));
                                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                              
                                    getActivityTitleForAnalytics();
                                    
                                    try
                                    {
                                    	// With no handler for ATTACH_DATA, startActivity throws
                                    	// ActivityNotFoundException, which routes to the fallbacks
                                    	// below.
                                    	startActivity(chooserIntent);
                                    } catch(ActivityNotFoundException ex)
                                    {
                                    	// Check if alternate wallpaper selection method is available.
                                    	// If not, try to set the wallpaper directly instead.
                                    	if (WallpaperFallback.hasAlternative())
                                    	{
                                    		WallpaperFallback.showAlternative(this);
                                    	} else
                                    	{
                                    		// A NullPointerException from the direct set is
                                    		// swallowed, so that case leaves the screen unchanged
                                    		// with no toast.
                                    		try
                                            {
                                                    // Insure that photo still exists and is available
                                                    // before any action
                                                    if (imagePath != "")
                                                    {
                                                            try
                                                            {
                                                                    // Get asset manager to open the asset file
                                                                    // and set as wallpaper here
                                                                    wallpaperPending = true;
                                                                    InputStream assetStream = getResources().getAssets()
                                                                                    .open(imagePath);
                                                                    WallpaperManager.getInstance(this)
                                                                                    .setStream(assetStream);
                                                                    assetStream.close();
                                                                    
                                                                    getActivityTitleForAnalytics();
                                                            } catch (IOException e1)
                                                            {
                                                                    wallpaperPending = false;
                                                                    
                                                                    // Failed to set photo as wallpaper, so let the
                                                                    // user know with a toast
                                                                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                                                    Toast.LENGTH_LONG).show();
                                                            }
                                                    }
                                            } catch (NullPointerException e1)
                                            {
                                            }
                                    	}
                                    }
                                }
                            }
                    }
            }
    }
    
    /**
     * Pushes caption visibility to the page at index and ignores out-of-range indexes, such as the
     * page after the last one during a swipe. instantiateItem returns the existing fragment or
     * builds one.
     */
    private void refreshFragment(int index, boolean showCaptions, boolean animate)
    {
            if (index >= 0 && index < pagerAdapter.getCount())
            {
                    // Get fragment for specified index
                    PhotoViewerFragment f =
                                    (PhotoViewerFragment) pagerAdapter.instantiateItem(
                                                    viewPager, index);
                    if (f != null)
                    {
                            // Refresh caption display
                            f.setCaptionVisible(showCaptions, animate);
                    }
            }
    }

    /**
     * Pages are built on demand from three parallel string arrays. fragmentRefs keeps weak
     * references by position so the caption toggle can reach live pages without creating new ones.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
            /**
             * Weak references never keep a destroyed fragment alive. Entries are cleared but never
             * removed, so get() can return a reference whose target is null.
             */
            Map<Integer, WeakReference<Fragment>> fragmentRefs =
                            new HashMap<Integer, WeakReference<Fragment>>();
            
            public PhotoPagerAdapter(FragmentManager fm)
            {
                    super(fm);
            }
            
            @Override
            public int getCount()
            {
                    // Lookup image resources to determine number of supported images
                    Resources appResources = getResources();
                    // The page count always follows photo_files. photo_titles and photo_captions
                    // must be at least as long, because getItem indexes all three with the same
                    // position.
                    String[] photoFiles = appResources.getStringArray(R.array.Gallery112679_photo_files);
                    return photoFiles.length;
            }
            
            @Override
            public Fragment getItem(int i)
            {
                    // Look up specified resources and return image info
                    PhotoViewerFragment fragment = null;
                    
                    // Lookup index in image file res
                    Resources appResources = getResources();
                    if (appResources != null)
                    {
                            String[] photoFiles = appResources.getStringArray(R.array.Gallery112679_photo_files);
                            String[] photoTitles = appResources.getStringArray(R.array.Gallery112679_photo_titles);
                            String[] photoCaptions = appResources.getStringArray(R.array.Gallery112679_photo_captions);
                            
                            // Verify string arrays are all good, otherwise no fragment is returned
                            if (photoFiles != null && photoTitles != null && photoCaptions != null)
                            {
                                    // Build imageFile request
                                    String pathAndFile = "Gallery112679/gallery_698876_649829_112679/" + photoFiles[i];
                                    String title = photoTitles[i];
                                    String description = photoCaptions[i];
                                    
                                    // A fragment takes captionsVisible as it stands when the
                                    // fragment is created. Later toggles reach it only through
                                    // setCaptionVisible.
                                    fragment = PhotoViewerFragment.newInstance(
                                                    pathAndFile, title, description, captionsVisible, bitmapCache);
                            }
                    }
                    
                    return fragment;
            }
            
            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                    super.destroyItem(container, position, object);
                    
                    // Clear the fragment ref for the destroyed position
                    WeakReference<Fragment> refToKill = fragmentRefs.get(position);
                    // Clearing rather than removing makes the caption loop skip this position
                    // until instantiateItem stores a new reference.
                    if (refToKill != null)
                    {
                            refToKill.clear();
                    }
            }
            
            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                    // The cast below holds because getItem only ever creates PhotoViewerFragment
                    // pages.
                    Object result = super.instantiateItem(container, position);
                    if (result != null)
                    {
                            PhotoViewerFragment f =
                                            (PhotoViewerFragment) result;
                            
                            // Replace any existing fragment ref for this position
                            WeakReference<Fragment> refToKill = fragmentRefs.get(position);
                            if (refToKill != null)
                            {
                                    refToKill.clear();
                            }
                            
                            // Replacing the entry keeps at most one reference per position.
                            fragmentRefs.put(position, new WeakReference<Fragment>(f));
                    }
                    
                    return result;
            }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
            // Inflate the menu items
            MenuInflater inflater = getMenuInflater();
            // The menu is inflated first, then items the configuration disables are removed. Share
            // is added in code, not from the menu resource.
            inflater.inflate(R.menu.photo_viewer_options_menu, menu);
            
            // If captions are not enabled by default in the app
            // configuration, then don't even include the option
            // to control their visibility.
            if (menu != null)
            {
                    if (captionsDefault == false)
                    {
                            menu.removeItem(R.id.captions);
                    }
                    
                    // If the wallpaper features have been disabled in the app
                    // then remove that option from the menu.
                    if (wallpaperEnabled == false)
                    {
                            menu.removeItem(R.id.set_as_wallpaper);
                    }
            }
            
            if (shareEnabled)
            {
            	// Added with the R.id.share id so onOptionsItemSelected handles it in the same
            	// switch as the inflated items.
            	MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            	
            	if (menuItem != null)
            	{
            		// Set the share icon and display options so it can be used
            		// in the action bar where supported.
            		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);            		
            		
    	            if (menuItem != null)
    	            {
    	                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    	                menuItem.setIcon(R.drawable.ic_share_black_24dp);
    	            }
            	}
            }
            
            return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
            boolean result = true;
            
            switch(item.getItemId())
            {
                    case R.id.share:
                    {
                    	// Shares the page currently shown.
                    	Intent shareIntent = createShareIntent(viewPager.getCurrentItem());
                    	startActivity(shareIntent);
                    } break;
                    case R.id.captions:
                    {
                            // Toggle captions displayed
                            captionsVisible = !captionsVisible;
                            
                            // Update caption on the current page and animate the
                            // caption change.
                            int currentPageIndex = viewPager.getCurrentItem();
                            // Only the visible page animates. The loop below updates the other
                            // live pages without animation.
                            refreshFragment(currentPageIndex, captionsVisible, true);
                            
                            // Notify all fragments to update captions without
                            // animation and display so they reflect the changes too.
                            for (int index = 0; index < pagerAdapter.getCount(); index++)
                            {
                                    // Get fragment for specified index if available and
                                    // determine that the index is not the current page and
                                    // make sure there is an actual fragment present to ensure
                                    // that it isn't created unnecessarily.
                                    WeakReference<Fragment> fragmentRef =
                                                    pagerAdapter.fragmentRefs.get(index);
                                    // A cleared or collected reference yields null. Such pages are
                                    // skipped rather than recreated, and they pick up
                                    // captionsVisible from getItem when rebuilt.
                                    Fragment fragment = fragmentRef != null ? fragmentRef.get() : null;
                                    if (index != currentPageIndex && fragment != null)
                                    {
                                            ((PhotoViewerFragment) fragment)
                                                    .setCaptionVisible(captionsVisible, false);
                                    }
                            }
                    } break;
                    // Setting the wallpaper always passes through the permission check.
                    // setAsWallpaper runs at once if permission is already granted, or later from
                    // onRequestPermissionsResult.
                    case R.id.set_as_wallpaper:
                    {
                            // Make sure storage can be written before setting the wallpaper
                            ensureStoragePermission();
                    } break;
                    default:
                    {
                            result = super.onOptionsItemSelected(item);
                    }
            }
            
            return result;
    }

    @Override
    public void onBackPressed()
    {
            super.onBackPressed();
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
    		ContextMenu.ContextMenuInfo menuInfo)
    {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        
        // Wallpaper menu item is optional depending on the app configuration
        if (wallpaperEnabled)
        {
	        // onContextItemSelected dispatches on the group id: 1 for wallpaper, 3 for share.
	        // Every item id is 0, so the group is the only thing that tells them apart.
	        menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        // Add the optional share option to the context menu
		if (shareEnabled)
		{
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
    }
    
    @Override
	public boolean onContextItemSelected(MenuItem item)
    {
    	boolean result = false;

    	// Context actions apply to the page currently shown, not to the view that was
    	// long-pressed.
    	int currentItemPosition = viewPager.getCurrentItem();
    	if (currentItemPosition != -1)
    	{
	    	switch (item.getGroupId())
	    	{	    	
		    	case 1:
		    	{
		    		// Checked again here because the group id alone selects this action.
		    		if (wallpaperEnabled)
		    		{
		    			ensureStoragePermission();
		    		}
		    		result = true;
		    	} break;
	    		case 2:
	    		{
	    			result = true;
	    		} break;
		    	case 3:
		    	{
		    		if (shareEnabled)
		    		{
		    			Intent shareIntent = createShareIntent(currentItemPosition);
		            	if (shareIntent != null)
		            	{
		            		startActivity(shareIntent);
		            	}
		    		}
		    		result = true;
		    	} break;
		    	default:
		    		result = super.onContextItemSelected(item);
	    	}
    	} else
    	{
    		result = super.onContextItemSelected(item);
    	}
    	
    	return result;
    }
    
    @Override
    protected void onStop()
    {
            super.onStop();
    }

    @Override
    protected void onStart()
    {
    	super.onStart();
    }
    
    @Override
    public void onDestroy()
    {
            // Must match the single registerReceiver call in onCreate.
            super.onDestroy();
            
            // Don't leak a receiver...
            unregisterReceiver(wallpaperReceiver);
    }
    
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                    // Wallpaper changes made elsewhere, including through the chooser route, never
                    // raise the flag, so they show no toast.
                    if (wallpaperPending)
                    {
                            // Let the user know the wallpaper was set
                            Toast.makeText(context, R.string.wallpaper_set_successfully,
                                            Toast.LENGTH_LONG).show();
                            wallpaperPending = false;
                    }
            }
    }

    @Override
    protected void onPause()
    {
            super.onPause();
    }
    
    @Override
    protected void onResume()
    {
            super.onResume();
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedState)
    {
            super.onSaveInstanceState(savedState);
                    
            // Save state of view options so settings are persisted
            // across device rotations.
            if (savedState != null)
            {
                    // Read back in both onCreate and onRestoreInstanceState under this same key,
                    // with a default of true.
                    savedState.putBoolean("CaptionState", captionsVisible);
            }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedState)
    {
            // Restore caption visible state
            if (savedState != null)
            {
                    // Restore captions state
                    captionsVisible = savedState.getBoolean("CaptionState", true);
            }
            
            super.onRestoreInstanceState(savedState);
    }
    
    /**
     * Copies the whole asset into destinationFile in 8 KB chunks, overwriting the file. An
     * IOException is logged and rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor sourceDescriptor, File destinationFile) throws  IOException
    {
    	BufferedInputStream in = null;
    	BufferedOutputStream out = null;
    	
    	try {
        	byte[] buffer = new byte[8192];

    		in = new BufferedInputStream(sourceDescriptor.createInputStream());
    		out = new BufferedOutputStream(new FileOutputStream(destinationFile));
    		
    		int read = -1;
    		// read returns -1 only at end of stream. Any call may return fewer than 8192 bytes, so
    		// only the first read bytes are written.
    		while ( (read = in.read(buffer)) != -1 )
    		{
    			out.write(buffer,0,read);
    		}
    		
    	} catch (IOException ex)
    	{
    		ex.printStackTrace();
            throw ex;
    	} finally
    	{
    		try {
    			if(in != null)
    				in.close();
    			if(out != null)
    				out.close();
    		} catch(IOException ex) {
    			ex.printStackTrace();
                throw ex;
    		}
    	}
    }
    
    private static String uniqueFilePath(String path, String prefix, String suffix)
    {
        int uniqueId = 0;
        
        String fileName = prefix + suffix;        
        File imageFile = new File(path, fileName);
        
        // Append an increasing number until the file name is unused
        while (imageFile.exists())
        {
            fileName = prefix + (++uniqueId) + suffix;
            imageFile = new File(path, fileName);
        }
        
        return "file://"+ path + File.separator + fileName;
    }

    /**
     * Every wallpaper action needs WRITE_EXTERNAL_STORAGE, because the chooser route first copies
     * the photo into public Pictures storage.
     */
    private void ensureStoragePermission()
    {
        // Include permission request code for use with this request
        permissionRequestCode = 2;
        
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                // Show an explanation to the user before requesting the permission again.
                String msg = getString(R.string.file_save_permission_request);
                
                // Build permission dialog
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface w, int i)
                    {
                        // Only BUTTON_POSITIVE requests the permission. Any other button closes
                        // the dialog with no request, so no wallpaper is set.
                        switch (i)
                        {
                        case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery112679_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);

                                break;
                        }
                }};
                
                // Build dialog and display it
                new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                // No explanation needed, we can request the permission.
            	ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        } else
        {
            // Permission has already been granted
        	setAsWallpaper(viewPager.getCurrentItem());
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        // Case 2 must stay in step with permissionRequestCode.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                	// Uses the page shown when the result arrives, which may differ from the page
                	// shown when the request began.
                	setAsWallpaper(viewPager.getCurrentItem());
                }
                return;
            }
            
            default:
            {
                super.onRequestPermissionsResult(requestCode, 
                        permissions, grantResults);
            }
        }
    }
    
    private Uri exportPhotoToFile(int index, boolean alternateName)
    {
    	Uri resultUri = null;
    	
    	String imagePath = getPhotoPath(index);
    	// Insure that photo still exists and is available
        // even though access to the index can be one step
        // removed and a bit unsafe, we check before any action
        if (imagePath != "")
        {        	
        	// Parse the image relative path
        	Uri assetResource = Uri.parse(imagePath);
        	if (assetResource == null)
        	{
        		return null;
        	}
        	
        	// Parse the file name out of the Uri
        	String fileName = assetResource.getLastPathSegment();
        	
        	// Determine file extension
            String extension = fileName.substring(fileName.lastIndexOf("."));
            
        	// Check for export under the wallpaper name
        	if (alternateName)
        	{
        		// With a source like "a.png", this gives the name "wallpaper" with extension
        		// ".png", so the export keeps the source's file type.
        		if (fileName != null && !"".equals(fileName))
        		{
        			extension = fileName.substring(fileName.lastIndexOf("."));
        			fileName = "wallpaper";
        		} else
        		{
        			fileName = "wallpaper";
        			extension = ".jpg";
        		}
        	} else if (fileName == null || "".equals(fileName))
        	{
        		// Fall back to a generic file name
        		fileName = "image";
        		extension = ".jpg";
        	}
        	
        	// Folder in the public pictures directory to export into
        	File photoLocationDir;
        	
        	// getExternalStoragePublicDirectory exists only from API 8. Older versions build the
        	// same Pictures path by hand.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                    photoLocationDir = new File(Environment
                                    .getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_PICTURES),
                                                    File.separator + "Kratos Wallpaper");
            } else
            {
                    photoLocationDir = new File(
                            Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "Kratos Wallpaper");
            }
        	
        	// Create the output directory if it currently doesn't exist
        	if (!photoLocationDir.exists())
	        {
	        	photoLocationDir.mkdirs();
	        }
        	
        	String destinationLocation =
            		photoLocationDir.getAbsolutePath();
        	
        	String uniqueDestination = destinationLocation != null
        			? uniqueFilePath(destinationLocation, fileName, extension) : null;
        	
            File destinationFile = null; 
            if (uniqueDestination != null)
            {
            	// Get object for new image file from path to be insured path
        		resultUri = Uri.parse(uniqueDestination);        			

        		// Secondary sanity check that we have a valid place to store our photo or we cannot save
        		if (resultUri != null) destinationFile = new File(resultUri.getPath());
            }
            
            if (destinationFile != null)
            {
            	try {
            		// Copy the bytes to the file
            		AssetFileDescriptor source = getResources().getAssets().openFd(imagePath);
            		// The scan broadcast goes out only after the copy returns without an
            		// exception.
            		copyStream(source, destinationFile);
            		
            		// Let the media scanner pick up the new file
            		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
            	} catch (IOException e) {
            		e.printStackTrace();
            	}
            }
        }
        
        return resultUri;
    }
    
    /**
     * Wraps an ACTION_SEND for the photo at index in a chooser, with the asset path appended to
     * the app's FileAssetProvider authority. Returns null when sharing is off or the index has no
     * photo.
     */
    private Intent createShareIntent(int index)
    {
    	Intent shareIntent = null;
    	
    	if (shareEnabled)
    	{
    		if (shareEnabled)
	        {
	                shareIntent = new Intent(Intent.ACTION_SEND);
	                // image/jpeg is declared for every photo, whatever its file extension.
	                shareIntent.setType("image/jpeg");
	                
	                // Get the current image path
	                String imagePath = getPhotoPath(index);
	                if (imagePath != "")
	                {                                               
	                        // Add the file as an extra stream attachment for
	                		// sharing with external apps
	                        shareIntent.putExtra(Intent.EXTRA_STREAM,
	                                        Uri.parse(
	                                        "content://com.mivorio.dev649829.app698876.provider.FileAssetProvider/" + imagePath));
	                } else
	                {
	                        // No image to share
	                        shareIntent = null;
	                }
	        }
	        
	        if (shareIntent != null)
	        {
	        	// Use more user-friendly share using title for popup intent chooser
	        	shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            	
	        }
    	}
    	
    	return shareIntent;
    }
	
	// Subscribe to event when pager changes
    @Override
    public void onPageScrollStateChanged(int state)
    {
    }
    
    @Override
    public void onPageSelected(int currentItem)
    {
            // Clear the pager's current view reference
            viewPager.currentView = null;
            
            // Refresh fragment after page switch
            refreshFragment(currentItem, captionsVisible, false);
    }

    /**
     * While swiping, both the page at positionStart and the page after it are partly visible, so
     * both are synced. On the last page positionStart + 1 is out of range and refreshFragment
     * ignores it.
     */
    @Override
    public void onPageScrolled(int positionStart, float positionOffset, int positionOffsetPixels)
    {
            // Refresh fragments while swiping so that small caption
            // images aren't seen to be updated on page change.
            refreshFragment(positionStart, captionsVisible, false);
            refreshFragment(positionStart + 1, captionsVisible, false);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
    	return "Photo";
    }
    
    @Override
    protected String getActivityTitleForAnalytics()
    {
    	return getString(R.string.Gallery112679_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
    	return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
    	return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
    	return true;
    }

    @Override
    protected boolean isParentReachable()
    {
    	return parentNavigation.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
    	return true;
    }

    @Override
    protected void setContentView()
    {
    	setContentView(R.layout.photo_main);
    }
}
