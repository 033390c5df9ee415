/*
 * Checks InterstitialHelperBase through a subclass whose state and ad availability are fixed,
 * counting how often the pending action runs for each mix of state and callbacks. It also checks
 * the static audio receiver against the shared capture flag.
 */
package com.mivorio.dev649829.app698876;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
	/** An interstitial whose state and ad the test sets. */
	static final class Interstitial extends InterstitialHelperBase {
		final int state;
		final boolean adAvailable;

		Interstitial(int state, boolean adAvailable) {
			this.state = state;
			this.adAvailable = adAvailable;
		}

		@Override
		protected boolean canShow(Activity activity) {
			// canShow follows adAvailable too, so false means no ad can be shown at all.
			return adAvailable;
		}

		@Override
		protected int currentState() {
			return state;
		}

		@Override
		protected boolean isAdAvailable() {
			return adAvailable;
		}

		@Override
		protected boolean isLoading() {
			// Never loading, so no case waits for a load to finish.
			return false;
		}
	}

	/**
	 * A one-element array lets the anonymous Runnable increment the count, since it can capture
	 * only effectively final variables, and runsOf resets it before each case.
	 */
	private final int[] runs = new int[1];
	private final Runnable action = new Runnable() {
		@Override
		public void run() {
			runs[0]++;
		}
	};

	private int runsOf(int state, boolean adAvailable, boolean shown, boolean dismissed) {
		runs[0] = 0;
		Interstitial interstitial = new Interstitial(state, adAvailable);
		// Callbacks come in the order an ad gives them: shown, then dismissed.
		interstitial.showAd(action);
		if (shown) {
			interstitial.onAdShown();
		}
		if (dismissed) {
			interstitial.onAdDismissed();
		}
		return runs[0];
	}

	@Test
	public void pendingActionRunsOnceAtItsState() {
		// With an ad, IMMEDIATE and AFTER_REQUEST run once, and the later callbacks don't run the
		// action again. With no ad, even ON_DISMISSED runs at once. ON_SHOWN waits for onAdShown,
		// and ON_DISMISSED waits for onAdDismissed and ignores onAdShown.
		assertEquals(1, runsOf(AdState.IMMEDIATE, true, true, true));
		assertEquals(1, runsOf(AdState.AFTER_REQUEST, true, true, true));
		assertEquals(1, runsOf(AdState.ON_DISMISSED, false, false, false));
		assertEquals(0, runsOf(AdState.ON_SHOWN, true, false, false));
		assertEquals(1, runsOf(AdState.ON_SHOWN, true, true, true));
		assertEquals(0, runsOf(AdState.ON_DISMISSED, true, false, false));
		assertEquals(0, runsOf(AdState.ON_DISMISSED, true, true, false));
		assertEquals(1, runsOf(AdState.ON_DISMISSED, true, false, true));
		assertEquals(1, runsOf(AdState.ON_DISMISSED, true, true, true));
	}

	@Test
	public void audioReceiverTakesThePausedItemOnlyWhileCapturing() {
		AudioItem kept = new AudioItem();
		// pendingAudio and capturingAudio are static and outlive a test, so both are set before
		// each step.
		InterstitialHelperBase.pendingAudio = kept;
		InterstitialHelperBase.capturingAudio = false;
		Intent paused = new Intent("").putExtra("", "Paused");
		new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
		// While not capturing, the receiver leaves the stored item alone.
		assertSame(kept, InterstitialHelperBase.pendingAudio);

		InterstitialHelperBase.capturingAudio = true;
		new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
		// While capturing, one broadcast ends the capture.
		assertFalse(InterstitialHelperBase.capturingAudio);
		// The item shares the state's empty extra name, so what is taken is no AudioItem.
		assertNull(InterstitialHelperBase.pendingAudio);
	}
}
