package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK entry point (a social share service, not rebuilt here): only the
 * member the app calls. It keeps the application context it was initialised with.
 */
public final class FacebookSdk {

	private static Context applicationContext;

	private FacebookSdk() {
	}

	public static void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}
}
