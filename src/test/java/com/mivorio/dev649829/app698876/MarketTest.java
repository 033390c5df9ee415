/*
 * Checks Market151671's store intent and its web fallback, and AppStoreUtils.getAsin for each kind
 * of fragment.
 */
package com.mivorio.dev649829.app698876;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {
	private static final String DETAILS = "details?id=com.mivorio.dev649829.app698876";

	@Test
	public void runIntentOpensPlayLinkOrItsWebFallback() {
		Application app = RuntimeEnvironment.getApplication();
		new Market151671().runIntent(app);
		assertEquals(Uri.parse("market://" + DETAILS), shadowOf(app).getNextStartedActivity().getData());

		// No store app: only a browser handles the web link.
		shadowOf(app).checkActivities(true);
		// checkActivities(true) makes startActivity throw ActivityNotFoundException for intents no
		// registered activity resolves, so the market link fails and only the registered http link
		// goes through.
		Uri web = Uri.parse("http://play.google.com/store/apps/" + DETAILS);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		new Market151671().runIntent(app);
		assertEquals(web, shadowOf(app).getNextStartedActivity().getData());
	}

	@Test
	public void asinForEachKindOfFragment() {
		assertEquals("android?p=com.example.app", AppStoreUtils.getAsin("details?id=com.example.app"));
		assertEquals("android?s=photos", AppStoreUtils.getAsin("search?q=photos"));
		// Any other kind of fragment gets no identifier.
		assertEquals("", AppStoreUtils.getAsin("developer?id=Someone"));
	}
}
