package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK entry point (a social share service, not rebuilt here): only the
 * member the app calls. There is no SDK to set up, so it does nothing.
 */
public final class FacebookSdk {

	private FacebookSdk() {
	}

	public static void sdkInitialize(Context context) {
	}
}
