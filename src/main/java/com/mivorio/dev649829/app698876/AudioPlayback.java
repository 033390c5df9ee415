/*
 * One playback state so far, Paused, whose name the broadcasts carry as text.
 */
package com.mivorio.dev649829.app698876;

/**
 * The audio service's playback states, as named in its broadcasts.
 */
public final class AudioPlayback {
	public enum AudioState {
		Paused
	}
}
