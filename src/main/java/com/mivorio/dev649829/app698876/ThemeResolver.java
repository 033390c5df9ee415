/*
 * Returns a theme resource id. For an activity it reads the manifest ActivityInfo, whose
 * getThemeResource falls back to the application theme when the activity sets none. A
 * NameNotFoundException or any other context goes to the application's theme.
 */
package com.mivorio.dev649829.app698876;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells which theme is in force: an activity's own from the manifest, else the application's.
 */
public final class ThemeResolver {
	public static int getThemeId(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			try {
				return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
			}
			catch (PackageManager.NameNotFoundException e) {
			}
		}
		return context.getApplicationInfo().theme;
	}
}
