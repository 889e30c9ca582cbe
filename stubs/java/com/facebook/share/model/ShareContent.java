package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's share content base type (not rebuilt here): the link shared.
 */
public abstract class ShareContent {

	private final Uri contentUrl;

	protected ShareContent(Uri contentUrl) {
		this.contentUrl = contentUrl;
	}

	public Uri getContentUrl() {
		return contentUrl;
	}
}
