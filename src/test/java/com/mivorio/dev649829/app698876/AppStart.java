package com.mivorio.dev649829.app698876;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, under Robolectric, and prints what its first screen shows.
 * Run by name (see README); not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> screen =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen, launch).setup().get();
		shadowOf(activity.getMainLooper()).idle();
		System.out.println("Screen: " + screen.getSimpleName());
		System.out.println("Title: " + activity.getSupportActionBar().getTitle());
		RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View item = grid.getChildAt(i);
			ImageView thumbnail = (ImageView) item.findViewById(R.id.thumbnail);
			System.out.println("Item " + i + ": thumbnail " + thumbnail.getWidth() + "x" + thumbnail.getHeight()
					+ (thumbnail.getDrawable() != null ? ", photo shown" : ", no photo"));
		}
	}
}
