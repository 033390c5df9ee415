/*
 * Checks "Set as wallpaper" from grid and pager. The photo is copied to a public Pictures folder,
 * its media store row is found or inserted, and an ATTACH_DATA chooser opens for that row. Without
 * a set-as handler, the app sets the wallpaper itself. MediaRows plays the media store and records
 * inserted paths, and shadows replace the wallpaper service and, in one test, the photo file list.
 * Permission denial, the rationale dialog and an empty file entry are covered too.
 */
package com.mivorio.dev649829.app698876;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/** The device's media store, as a legacy-storage app sees it: rows by file path. */
	static final class MediaRows extends ContentProvider {
		final List<String> paths = new ArrayList<String>();

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Ids are 1-based positions in paths, so the first insert returns row 1 and the second
			// row 2.
			paths.add(values.getAsString(MediaStore.Images.Media.DATA));
			return ContentUris.withAppendedId(uri, paths.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(projection);
			// Expects the file path as the first selection argument. A known path yields one row
			// holding its 1-based id, so the projection must name a single column. An unknown path
			// yields an empty cursor, after which the app inserts.
			if (paths.contains(args[0])) {
				rows.addRow(new Object[] { paths.indexOf(args[0]) + 1 });
			}
			return rows;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * An instance field, so JUnit's new test instance per method gives each test an empty store.
	 */
	private final MediaRows media = new MediaRows();

	/**
	 * The device's wallpaper service: Robolectric 4.18.1's own shadow of WallpaperManager needs
	 * a class of SDK 36 and so fails to load on SDK 35.
	 */
	@Implements(WallpaperManager.class)
	public static class WallpaperService {
		/**
		 * Static so the test can read it after the app's call, and -1 means setStream never ran.
		 */
		static int bytesSet = -1;

		@Implementation
		protected void setStream(InputStream stream) throws IOException {
			bytesSet = 0;
			// Counting byte by byte to the end of the stream gives the number of bytes the app
			// handed over, which the test compares with the photo's asset size.
			while (stream.read() != -1) {
				bytesSet++;
			}
		}
	}

	/** The app's resources with the first entry of the photo files left empty. */
	@Implements(Resources.class)
	public static class FirstPhotoFileEmpty extends ShadowResources {
		@RealObject
		Resources resources;

		@ForType(Resources.class)
		interface Stored {
			@Direct
			String[] getStringArray(int id);
		}

		@Implementation
		protected String[] getStringArray(int id) {
			// @Direct calls the real Resources.getStringArray, bypassing this shadow, so every
			// other array comes back unchanged.
			String[] strings = reflector(Stored.class, resources).getStringArray(id);
			// Only the photo file list changes, and only at position 0, the red photo.
			if (id == R.array.Gallery112679_photo_files) {
				// Read from resources, an empty entry is a string of its own, not the literal "".
				strings[0] = new String("");
			}
			return strings;
		}
	}

	@Before
	public void registerMediaStore() {
		// Registered before each test under the media store authority, so the app's inserts and
		// queries reach this test's MediaRows.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
	}

	private static void grantStorage() {
		// Grants the runtime permission to the application, and without it the app asks first.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
	}

	private static File exported(String name) {
		// The folder under the public Pictures directory where the app writes its copies.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Kratos Wallpaper/" + name);
	}

	private static View thumbnail(Gallery112679 grid, int position) {
		return ((RecyclerView) grid.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
	}

	/** Asserts an ATTACH_DATA chooser for the media row with that id. */
	private static void assertSetAsChooser(Activity activity, int row) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals("image/*", setAs.getType());
		// The expected data is the external images content URI with the row id appended as its
		// last segment.
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + row), setAs.getData());
	}

	@Test
	public void gridMenuExportsUnderUniqueNamesAndOffersSetAs() throws Exception {
		grantStorage();
		Gallery112679 grid = GalleryTest.startGrid();
		ShareTest.pickFromContextMenu(grid, thumbnail(grid, 0), "Set as wallpaper");
		// On the first export wallpaper.jpg is new and no row has its path, so row 1 is inserted,
		// and the file holds the whole red photo.
		assertSetAsChooser(grid, 1);
		long size = GalleryTest.photoSize("photo_red.jpg");
		assertEquals(size, exported("wallpaper.jpg").length());

		// Exporting again picks wallpaper1.jpg because wallpaper.jpg exists, and inserts row 2 for
		// that path.
		ShareTest.pickFromContextMenu(grid, thumbnail(grid, 0), "Set as wallpaper");
		assertSetAsChooser(grid, 2);
		assertEquals(exported("wallpaper1.jpg").getAbsolutePath(), media.paths.get(1));
	}

	@Test
	public void pagerItemAndContextMenuReuseAFoundMediaRow() throws Exception {
		grantStorage();
		// The scanner has indexed both files already: their rows are found, not inserted again.
		media.paths.add(exported("wallpaper.jpg").getAbsolutePath());
		media.paths.add(exported("wallpaper1.jpg").getAbsolutePath());
		Gallery112679_Content pager = GalleryTest.pager(2).get();
		// The first copy goes to wallpaper.jpg, whose path the store already knows as row 1.
		assertTrue(shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper));
		assertSetAsChooser(pager, 1);
		long size = GalleryTest.photoSize("photo_blue.jpg");
		assertEquals(size, exported("wallpaper.jpg").length());

		// The second copy lands in wallpaper1.jpg and is found as row 2. paths stays at two
		// entries, so nothing was inserted.
		ShareTest.pickFromContextMenu(pager, GalleryTest.photo(pager, 2), "Set as wallpaper");
		assertSetAsChooser(pager, 2);
		assertEquals(size, exported("wallpaper1.jpg").length());
		assertEquals(2, media.paths.size());
	}

	@Test
	public void permissionIsAskedForAndItsGrantSetsTheSamePhoto() throws Exception {
		Gallery112679 grid = GalleryTest.startGrid();
		ShareTest.pickFromContextMenu(grid, thumbnail(grid, 1), "Set as wallpaper");
		// Without the grant, the app requests the storage permission with request code 2 instead
		// of exporting.
		ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
		assertEquals(2, request.requestCode);
		assertEquals(STORAGE, request.requestedPermissions[0]);
		// The platform's permission dialog.
		shadowOf(grid).getNextStartedActivity();

		// A denial starts nothing and writes no file.
		grid.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertNull(shadowOf(grid).getNextStartedActivity());
		assertFalse(exported("wallpaper.jpg").exists());

		grantStorage();
		// After a grant, the result callback carries on with the photo picked before the request,
		// position 1 (green), exporting it as wallpaper.jpg and inserting row 1.
		grid.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		assertSetAsChooser(grid, 1);
		long size = GalleryTest.photoSize("photo_green.jpg");
		assertEquals(size, exported("wallpaper.jpg").length());
	}

	@Test
	public void rationaleDialogAsksOnlyOnItsPositiveButton() {
		Gallery112679_Content pager = GalleryTest.pager(0).get();
		// With a rationale due, the menu item shows a dialog before any request.
		shadowOf(pager.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(pager.getMainLooper()).idle();
		// The negative button closes the dialog without a request, and only the positive one
		// requests, with the same code 2.
		assertNull(shadowOf(pager).getLastRequestedPermission());

		shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(pager.getMainLooper()).idle();
		assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);
	}

	@Test
	@Config(shadows = WallpaperService.class)
	public void withNoSetAsHandlerTheWallpaperIsSetDirectlyAndToastedOnce() throws Exception {
		grantStorage();
		// checkActivities(true), with no ATTACH_DATA handler registered, makes set-as unavailable.
		// The app then sets the wallpaper itself through WallpaperManager.setStream, which the
		// shadow captures.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Gallery112679 grid = GalleryTest.startGrid();
		ShareTest.pickFromContextMenu(grid, thumbnail(grid, 0), "Set as wallpaper");
		// Every byte of the red photo reached setStream.
		assertEquals(GalleryTest.photoSize("photo_red.jpg"), WallpaperService.bytesSet);

		grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(grid.getMainLooper()).idle();
		// The first WALLPAPER_CHANGED broadcast shows the success toast, and a second shows none,
		// so the total stays 1.
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
		grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(grid.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	@Config(shadows = FirstPhotoFileEmpty.class)
	public void anEmptyPhotoFileEntryIsNoPhotoToSet() throws Exception {
		grantStorage();
		Gallery112679 grid = GalleryTest.startGrid();
		ShareTest.pickFromContextMenu(grid, thumbnail(grid, 0), "Set as wallpaper");
		// Position 0 now has no file name, so the grid starts no chooser.
		assertNull(shadowOf(grid).getNextStartedActivity());

		Gallery112679_Content pager = GalleryTest.pager(0).get();
		assertTrue(shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper));
		assertNull(shadowOf(pager).getNextStartedActivity());
		// Neither the grid nor the pager exports or inserts a media row.
		assertTrue(media.paths.isEmpty());
	}
}
