// Stand-in for the ad network's banner, which is not rebuilt here: it shows no ad and hides the
// layout that would hold one.
package com.mivorio.dev649829.app698876;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdBanner {
	public static void show(Activity activity, LinearLayout adLayout) {
		if (adLayout != null) {
			adLayout.setVisibility(View.GONE);
		}
	}

	public static void loadAd(Activity activity, LinearLayout adLayout, AdConfig.AdPlacements placement) {
		show(activity, adLayout);
	}

	public static void refreshAds() {
	}
}
