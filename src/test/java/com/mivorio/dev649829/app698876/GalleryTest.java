/*
 * Robolectric tests of the grid and the photo pager, with helpers the other test classes reuse.
 * startGrid runs async decodes inline and idles the main looper, so thumbnails are present when it
 * returns. pager opens the pager at a position, and page, captions and photo reach into a built
 * page. Grid positions 0, 1 and 2 hold the red, green and blue photos.
 */
package com.mivorio.dev649829.app698876;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * Asset folder of the bundled photos, also the key prefix in BitmapCache and part of the path
	 * in provider URIs.
	 */
	static final String PHOTO_DIR = "Gallery112679/gallery_698876_649829_112679/";

	/** The size of a bundled photo, read as the app reads it. */
	static long photoSize(String file) throws Exception {
		AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets().openFd(PHOTO_DIR + file);
		fd.close();
		return fd.getLength();
	}

	/** Starts the launcher screen, its thumbnails decoded inline. */
	static Gallery112679 startGrid() throws Exception {
		// With the executor set to run tasks in place, execute() runs doInBackground at once, and
		// idle() then delivers the onPostExecute posted to the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Context context = RuntimeEnvironment.getApplication();
		// The launcher intent comes from the manifest, so the test follows whichever activity is
		// declared as launcher, and the cast below fails if that is not the grid.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives the activity through create, start, resume and visible.
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		shadowOf(activity.getMainLooper()).idle();
		return (Gallery112679) activity;
	}

	static ActivityController<Gallery112679_Content> pager(int index) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery112679_Content.class)
				.putExtra("index_position", index);
		return Robolectric.buildActivity(Gallery112679_Content.class, intent).setup();
	}

	static View page(Activity pager, int index) {
		Gallery112679_Content.PhotoPagerAdapter adapter =
				(Gallery112679_Content.PhotoPagerAdapter) ((PhotoViewPager) pager.findViewById(R.id.pager)).getAdapter();
		// The test relies on the page at index having been built, and ViewPager builds the current
		// page and, by default, one on each side.
		return adapter.fragmentRefs.get(index).get().getView();
	}

	static View captions(Activity pager, int index) {
		return page(pager, index).findViewById(R.id.photo_captions);
	}

	static ImageView photo(Activity pager, int index) {
		return (ImageView) page(pager, index).findViewById(R.id.photo);
	}

	private static boolean showsUp(ActionBar bar) {
		// DISPLAY_HOME_AS_UP is one bit of the display options mask.
		return (bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
	}

	@Test
	public void launcherOpensGridWithTitleAndOneThumbnailPerPhoto() throws Exception {
		Gallery112679 grid = startGrid();
		assertEquals("Gallery", grid.getSupportActionBar().getTitle());
		// The grid is the top screen, so it shows no Up arrow.
		assertFalse(showsUp(grid.getSupportActionBar()));
		RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
		// Three children, one per bundled photo, each with a decoded thumbnail already set.
		assertEquals(3, recycler.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertNotNull(((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable());
		}
	}

	@Test
	public void upFromPagerReturnsToGrid() {
		Gallery112679_Content pager = pager(0).get();
		assertTrue(showsUp(pager.getSupportActionBar()));
		// clickMenuItem returns the onOptionsItemSelected result, which is true when Up was
		// handled.
		assertTrue(shadowOf(pager).clickMenuItem(android.R.id.home));
		Intent up = shadowOf(pager).getNextStartedActivity();
		assertEquals(Gallery112679.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(pager.isFinishing());
	}

	@Test
	public void secondBindComesFromCacheAndStaleLoadsAreDropped() throws Exception {
		Gallery112679 grid = startGrid();
		RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
		RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(1);
		ImageView thumbnail = (ImageView) holder.itemView.findViewById(R.id.thumbnail);
		// Position 1 is the green photo, and the same drawable object sits in the cache and on the
		// view, so the first bind's decode filled both.
		assertSame(BitmapCache.getInstance(grid).get(PHOTO_DIR + "photo_green.jpg"), thumbnail.getDrawable());

		// A second bind is served at once from the cache, so the tag is cleared.
		thumbnail.setImageDrawable(null);
		grid.adapter.onBindViewHolder(holder, 1);
		assertNotNull(thumbnail.getDrawable());
		assertNull(thumbnail.getTag());

		// A load finishing after the view was rebound elsewhere leaves the view alone.
		ImageView recycled = new ImageView(grid);
		recycled.setTag("another");
		// With the inline executor the decode and cache put happen here. idle() then runs
		// onPostExecute, which finds tag "another" and leaves the view empty.
		new ThumbnailLoadTask(recycled, PHOTO_DIR + "photo_red.jpg").execute();
		shadowOf(grid.getMainLooper()).idle();
		assertNull(recycled.getDrawable());
	}

	@Test
	public void tapOpensPagerAtThatPhoto() throws Exception {
		Gallery112679 grid = startGrid();
		RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
		// The grid's click is expected to start the pager intent right away, which the shadow
		// records.
		recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent detail = shadowOf(grid).getNextStartedActivity();
		assertEquals(Gallery112679_Content.class.getName(), detail.getComponent().getClassName());

		Gallery112679_Content pager = Robolectric.buildActivity(Gallery112679_Content.class, detail).setup().get();
		// The intent carries the tapped position, so the pager opens at 1, and page 1 shows the
		// green photo's title and caption.
		assertEquals(1, ((PhotoViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
		View page = page(pager, 1);
		assertEquals("Green", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
		assertEquals("A green placeholder photo", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
	}

	@Test
	public void captionsItemTogglesLivePagesAndSurvivesRecreation() {
		ActivityController<Gallery112679_Content> controller = pager(1);
		Gallery112679_Content pager = controller.get();
		// Captions start visible. The first click hides them on the current page and on its built
		// neighbour 0, and the second shows them again, checked here on neighbour 2.
		assertTrue(shadowOf(pager).clickMenuItem(R.id.captions));
		assertEquals(View.GONE, captions(pager, 1).getVisibility());
		assertEquals(View.GONE, captions(pager, 0).getVisibility());
		assertTrue(shadowOf(pager).clickMenuItem(R.id.captions));
		assertEquals(View.VISIBLE, captions(pager, 1).getVisibility());
		assertEquals(View.VISIBLE, captions(pager, 2).getVisibility());

		// A third click leaves them hidden. recreate() destroys and rebuilds the activity, and the
		// page still comes up hidden, so the state outlives the views.
		shadowOf(pager).clickMenuItem(R.id.captions);
		pager = controller.recreate().get();
		assertEquals(View.GONE, captions(pager, 1).getVisibility());
	}

	@Test
	public void pageShowsPhotoThroughGlideInArgb8888() throws Exception {
		Gallery112679_Content pager = pager(2).get();
		ImageView photo = photo(pager, 2);
		// Glide decodes on its own threads, so this polls up to 100 times at 50 ms, about 5 s,
		// idling the main looper so the result is delivered. If it never arrives, the cast below
		// fails.
		for (int i = 0; i < 100 && !(photo.getDrawable() instanceof GlideBitmapDrawable); i++) {
			Thread.sleep(50);
			shadowOf(pager.getMainLooper()).idle();
		}
		Bitmap bitmap = ((GlideBitmapDrawable) photo.getDrawable()).getBitmap();
		// ARGB_8888 stores four bytes per pixel, the full-quality config.
		assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
	}
}
