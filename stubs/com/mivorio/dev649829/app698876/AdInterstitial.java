// Stand-in for the ad network's interstitial, which is not rebuilt here: it never has an ad, so
// InterstitialHelperBase.showAd runs the pending action at once.
package com.mivorio.dev649829.app698876;

import android.app.Activity;

public final class AdInterstitial extends InterstitialHelperBase {
	@Override
	protected boolean canShow(Activity activity) {
		return false;
	}

	@Override
	protected int currentState() {
		return AdState.AFTER_REQUEST;
	}

	@Override
	protected boolean isAdAvailable() {
		return false;
	}

	@Override
	protected boolean isLoading() {
		return false;
	}
}
