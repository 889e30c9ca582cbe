package com.facebook.appevents;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's app-events logger (not rebuilt here): it only counts the
 * activations the app reports, as no events service can be reached.
 */
public final class AppEventsLogger {

	private static int activeCount;

	private AppEventsLogger() {
	}

	public static void activateApp(Context context) {
		activeCount++;
	}

	public static void deactivateApp(Context context) {
		if (activeCount > 0) activeCount--;
	}
}
