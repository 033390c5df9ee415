package com.mivorio.dev649829.app698876;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

public abstract class InterstitialHelperBase
{
    private Runnable pendingAction;

    static Context appContext;

    static boolean capturingAudio;
    static AudioItem pendingAudio;
    boolean enabled = true;
    static AudioServiceReceiver audioReceiver;

    static int rollEventCount(Context c)
    {
        // nextInt(3) yields 0 to 2, so the stored count is always 2, 3 or 4.
        int eventCount = (new Random().nextInt(3) + 2);
        saveEventCount(c, eventCount);
        return eventCount;
    }

    static void saveEventCount(Context c, int eventCount)
    {
        SharedPreferences.Editor editor =
                c.getSharedPreferences("com.mivorio.dev649829.app698876.interstitial",
                Context.MODE_PRIVATE).edit();

        // Save interstitial event count
        editor.putInt("interstitialAdEventCount", eventCount);
        // apply writes to disk in the background, while the new count is visible in memory at
        // once.
        editor.apply();
    }

    private void runPendingAction()
    {
        if (pendingAction != null)
        {
            pendingAction.run();
            // Cleared only after run returns, so an action runs at most once.
            pendingAction = null;
        }
    }

    /**
     * Stores action as the pending one. It runs here in the immediate state, when no ad is
     * available or after a request. Otherwise it runs later from onAdShown or onAdDismissed,
     * depending on currentState. Returns whether an ad was available.
     */
    public final boolean showAd(Runnable action)
    {
        // A newer call replaces any action that has not run yet.
        pendingAction = action;

        if (currentState() == AdState.IMMEDIATE)
        {
            runPendingAction();

            AdBanner.refreshAds();
        }

        boolean result = isAdAvailable();

        // If ad does not become available for show for whatever
        // reason, we need to run the pending action.
        if (!result || currentState() == AdState.AFTER_REQUEST)
        {
            // Cause pending action to run and cleanup so it cannot
            // be instantly recalled.
            runPendingAction();

            AdBanner.refreshAds();
        }

        return result;
    }

    protected abstract boolean canShow(Activity activity);

    protected abstract int currentState();
    protected abstract boolean isAdAvailable();
    protected abstract boolean isLoading();

    protected void onActivityAttached(Activity activity)
    {
    }

    protected final void onAdDismissed()
    {
        if (currentState() == AdState.ON_DISMISSED)
        {
            // Cause pending action to run and cleanup so it cannot
            // be instantly recalled.
            runPendingAction();
        }

        AdBanner.refreshAds();
    }

    protected final void onAdShown()
    {
        // In the dismissed state the action waits for onAdDismissed.
        if (currentState() == AdState.ON_SHOWN)
        {
            // Cause pending action to run and cleanup so it cannot
            // be instantly recalled.
            runPendingAction();
        }

        AdBanner.refreshAds();
    }

	public static class AudioServiceReceiver extends BroadcastReceiver
	{
	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	        if (intent != null && "".equals(intent.getAction()))
	        {
	            String audioState = intent.getStringExtra("");
	            switch (AudioPlayback.AudioState.valueOf(audioState))
	            {
	                case Paused:
	                    // Keep the paused item if audio was being captured
	                    if (capturingAudio)
	                    {
	                        pendingAudio = intent.getParcelableExtra("");

	                        capturingAudio = false;
	                    }
	                    break;
	                default:
	                    break;
	            }
	        }
	    }
	}

}
