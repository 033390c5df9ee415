/*
 * Checks sharing a photo from the grid's context menu and from the pager's options item and photo
 * context menu, each ending in a chooser over ACTION_SEND with a provider URI. Also checks the
 * asset provider's type, metadata, descriptor and missing-file behaviour.
 */
package com.mivorio.dev649829.app698876;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileNotFoundException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Provider URIs are this prefix followed by the asset path, for example PROVIDER + PHOTO_DIR +
	 * "photo_red.jpg".
	 */
	static final String PROVIDER = "content://com.mivorio.dev649829.app698876.provider.FileAssetProvider/";

	/** Long-presses view and picks the context menu entry with that title, as a person would. */
	static void pickFromContextMenu(Activity activity, View view, String title) {
		// performLongClick returns true when the long press was consumed. Under Robolectric the
		// context menu appears as an alert dialog whose list holds the entries.
		assertTrue(view.performLongClick());
		shadowOf(activity.getMainLooper()).idle();
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (title.equals(list.getItemAtPosition(i).toString())) {
				shadowOf(list).performItemClick(i);
				// Idling after the click lets the menu handler's posted work, such as starting the
				// chooser, finish before the caller checks.
				shadowOf(activity.getMainLooper()).idle();
				return;
			}
		}
		fail("no " + title);
	}

	static void assertSharesPhoto(Intent chooser, String file) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.parse(PROVIDER + GalleryTest.PHOTO_DIR + file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareFromGridMenu() throws Exception {
		Gallery112679 grid = GalleryTest.startGrid();
		RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
		// Position 2 is the blue photo.
		pickFromContextMenu(grid, recycler.findViewHolderForAdapterPosition(2).itemView, "Share");
		assertSharesPhoto(shadowOf(grid).getNextStartedActivity(), "photo_blue.jpg");
	}

	@Test
	public void shareFromPagerItemAndContextMenu() {
		Gallery112679_Content pager = GalleryTest.pager(1).get();
		assertTrue(shadowOf(pager).clickMenuItem(R.id.share));
		assertSharesPhoto(shadowOf(pager).getNextStartedActivity(), "photo_green.jpg");

		// PhotoViewerFragment registers the photo view for the context menu, so a long press
		// reaches the same menu.
		pickFromContextMenu(pager, GalleryTest.photo(pager, 1), "Share");
		assertSharesPhoto(shadowOf(pager).getNextStartedActivity(), "photo_green.jpg");
	}

	@Test
	public void providerServesAssetsAndRefusesMissingOnes() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri photo = Uri.parse(PROVIDER + GalleryTest.PHOTO_DIR + "photo_red.jpg");
		long size = GalleryTest.photoSize("photo_red.jpg");
		assertEquals("image/jpeg", resolver.getType(photo));

		Cursor cursor = resolver.query(photo, null, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("photo_red.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		// The name is the last path segment, and the size is the asset's own length as photoSize
		// reads it.
		assertEquals(size, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));

		AssetFileDescriptor fd = resolver.openAssetFileDescriptor(photo, "r");
		assertEquals(size, fd.getLength());
		fd.close();

		Uri missing = Uri.parse(PROVIDER + "no/such.jpg");
		try {
			resolver.openAssetFileDescriptor(missing, "r");
			fail();
		}
		catch (FileNotFoundException e) {
			// A missing asset surfaces as FileNotFoundException carrying the URI.
			assertEquals("Unable to open " + missing, e.getMessage());
		}
		cursor = resolver.query(missing, null, null, null, null);
		// Querying a missing asset still returns a cursor, but one with no SIZE column.
		assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
	}
}
