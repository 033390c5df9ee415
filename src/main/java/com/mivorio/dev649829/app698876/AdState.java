/*
 * Int codes that an interstitial's currentState() returns to pick the moment its pending action
 * runs, from 0 to 3.
 */
package com.mivorio.dev649829.app698876;

/**
 * When InterstitialHelperBase runs its pending action: at once, after the ad request, when the
 * ad shows, or when it is dismissed.
 */
public final class AdState {
	public static final int IMMEDIATE = 0;
	public static final int AFTER_REQUEST = 1;
	public static final int ON_SHOWN = 2;
	public static final int ON_DISMISSED = 3;
}
