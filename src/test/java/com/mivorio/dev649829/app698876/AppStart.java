/*
 * Builds the launcher screen through GalleryTest.startGrid, then prints its class name and action
 * bar title. For each attached grid child it prints the thumbnail's laid-out size and whether a
 * drawable is set.
 */
package com.mivorio.dev649829.app698876;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does, under Robolectric, and prints what its first screen shows.
 * Run by name (see README); not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Gallery112679 activity = GalleryTest.startGrid();
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		System.out.println("Title: " + activity.getSupportActionBar().getTitle());
		RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
		// getChildCount counts only attached views, not every photo in the adapter.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View item = grid.getChildAt(i);
			ImageView thumbnail = (ImageView) item.findViewById(R.id.thumbnail);
			System.out.println("Item " + i + ": thumbnail " + thumbnail.getWidth() + "x" + thumbnail.getHeight()
					+ (thumbnail.getDrawable() != null ? ", photo shown" : ", no photo"));
		}
	}
}
