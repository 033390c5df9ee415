/*
 * Base activity whose onCreate calls the subclass's setContentView, then, when the toolbar is
 * enabled, makes R.id.toolbar the action bar and shows Up only if isParentReachable. Pressing Up
 * resolves the parent through ParentNavigation, starts it with CLEAR_TOP and finishes this screen.
 * The other abstract methods are answers each screen must give.
 */
package com.mivorio.dev649829.app698876;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: each sets its own layout, whose toolbar becomes the action bar, with
 * Up to the parent named by getParentClassNamesArray when that parent can be reached.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	protected abstract void setContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before findViewById, since the toolbar lives in the subclass's layout, and
		// setSupportActionBar must run before getSupportActionBar so that the latter returns this
		// toolbar.
		setContentView();
		if (isToolbarEnabled()) {
			setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
			getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && isParentReachable()) {
			Intent intent = new Intent(this, ParentNavigation.parentClass(this));
			// CLEAR_TOP reuses a parent already in the back stack and drops the screens above it,
			// instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void setToolbarTitle(int titleId) {
		setTitle(titleId);
	}

	/**
	 * Finds the parent screen: the first class named in the parent array that loads and isn't the
	 * activity's own.
	 */
	public static class ParentNavigation {
		public boolean isReachable(MivorioActivity activity, String style) {
			return parentClass(activity) != null;
		}

		static Class<?> parentClass(MivorioActivity activity) {
			// Names are tried in array order, and one that fails to load or names this activity's
			// own class is skipped. So {own class, grid class} yields the grid class, and an array
			// holding only the own class yields null.
			for (String className : activity.getParentClassNamesArray()) {
				try {
					Class<?> cls = Class.forName(className);
					if (cls != activity.getClass()) {
						return cls;
					}
				}
				catch (ClassNotFoundException e) {
				}
			}
			return null;
		}
	}
}
