/*
 * Publishes itself in a static field from onCreate, and getInstance returns null before that runs.
 */
package com.mivorio.dev649829.app698876;

import android.app.Application;

/**
 * The app's Application; its instance serves the classes that have no context of their own.
 */
public class MivorioApplication extends Application {
	private static MivorioApplication instance;

	public static MivorioApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
