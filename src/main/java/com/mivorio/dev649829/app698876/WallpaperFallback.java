/*
 * Answers whether the device can take an image through "set as" or a wallpaper picker, by asking
 * whether any activity resolves the intent, and starts a chooser for ACTION_SET_WALLPAPER.
 */
package com.mivorio.dev649829.app698876;

import android.app.Activity;
import android.content.Intent;

/**
 * Tells which wallpaper activities the device has, and opens the system's wallpaper picker.
 */
public final class WallpaperFallback {

	/** Whether some activity takes an image through ACTION_ATTACH_DATA ("set as"). */
	public static boolean isSetAsAvailable() {
		return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
	}

	/** Whether some activity handles ACTION_SET_WALLPAPER. */
	public static boolean hasAlternative() {
		return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	public static void showAlternative(Activity activity) {
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
				activity.getString(R.string.set_as_chooser_title)));
	}

	/**
	 * Uses the application's package manager, so it needs no activity but does need
	 * MivorioApplication.onCreate to have run.
	 */
	private static boolean isHandled(Intent intent) {
		return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
