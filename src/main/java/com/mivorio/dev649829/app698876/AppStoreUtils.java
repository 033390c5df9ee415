/*
 * Answers which store the build targets from string and bool resources read through the
 * application instance, so these methods need MivorioApplication.onCreate to have run. appStore()
 * feeds the store checks. getAsin and getStoreLink rewrite a store path fragment. openStoreLink
 * builds a view intent and tries an app link before a web link.
 */
package com.mivorio.dev649829.app698876;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Reads the app's build settings (settings.xml) and opens store links.
 */
public final class AppStoreUtils {

	public static boolean isWallpaperRestricted() {
		return MivorioApplication.getInstance().getResources().getBoolean(R.bool.wallpaper_restricted);
	}

	public static boolean isAmazonStore() {
		return "amazon".equals(appStore());
	}

	public static boolean isAlternateStore() {
		// Any value other than the two named counts as alternate.
		return !"google".equals(appStore()) && !isAmazonStore();
	}

	private static String appStore() {
		return MivorioApplication.getInstance().getString(R.string.app_store);
	}

	/**
	 * Amazon's identifier for a Play path fragment: "details?id=P" gives "android?p=P",
	 * "search?q=Q" gives "android?s=Q", anything else "".
	 */
	public static String getAsin(String fragment) {
		// Only the leading prefix is matched and the rest is copied unchanged, so
		// "details?id=a.b&x=1" becomes "android?p=a.b&x=1".
		if (fragment.startsWith("details?id=")) {
			return "android?p=" + fragment.substring("details?id=".length());
		}
		if (fragment.startsWith("search?q=")) {
			return "android?s=" + fragment.substring("search?q=".length());
		}
		return "";
	}

	/**
	 * The alternate store's link followed by the fragment's value after its "="; empty when no
	 * link is set.
	 */
	public static String getStoreLink(Context context, String fragment) {
		String link = context.getString(R.string.alternate_store_link);
		if (link.length() == 0) {
			return "";
		}
		// Everything after the first '=' is appended, so link "L" and "details?id=a.b" give
		// "La.b". A fragment with no '=' has indexOf -1, and the +1 makes it 0, so the whole
		// fragment is appended.
		return link + fragment.substring(fragment.indexOf('=') + 1);
	}

	/**
	 * Opens appLink, or webLink when no activity handles appLink.
	 */
	public static void openStoreLink(Context context, String appLink, String webLink) {
		try {
			context.startActivity(viewIntent(appLink));
		}
		catch (ActivityNotFoundException e) {
			// If no activity handles webLink either, this second call's ActivityNotFoundException
			// reaches the caller.
			context.startActivity(viewIntent(webLink));
		}
	}

	private static Intent viewIntent(String link) {
		// FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context such as the
		// application.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
