// Stand-in for the ad network's configuration: only the banner placements the app names.
package com.mivorio.dev649829.app698876;

public final class AdConfig {
	public enum AdPlacements {
		CONTENT
	}
}
