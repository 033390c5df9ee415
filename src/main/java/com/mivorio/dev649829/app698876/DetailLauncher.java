/*
 * Routes every detail-screen start through one static interstitial created when the class loads,
 * so all launches share its ad state. The intent starts only when showAd runs the Runnable.
 */
package com.mivorio.dev649829.app698876;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a detail screen through the app's interstitial, which runs the start when its ad rules
 * allow.
 */
public final class DetailLauncher {
	private static final InterstitialHelperBase interstitial = new AdInterstitial();

	public static void start(final Activity activity, final Intent intent) {
		interstitial.showAd(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
			}
		});
	}
}
