package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook SDK's share dialog (a social share service, not rebuilt here). It can
 * show link content, and show keeps what it was handed, so a share can be seen.
 */
public final class ShareDialog {

	/** The last content handed to show, or null. */
	public static ShareContent lastShared;

	private ShareDialog() {
	}

	public static boolean canShow(Class<? extends ShareContent> contentType) {
		return contentType != null;
	}

	public static void show(Activity activity, ShareContent content) {
		lastShared = content;
	}
}
