package com.dralefen.passion;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Adds one new file to the media store, so the gallery shows it. The constructor connects to the
 * scanner; the scan starts once connected and the connection closes when it completes.
 */
class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {

	private final MediaScannerConnection connection;
	private final String path;
	private final String mimeType;

	/**
	 * The last parameter is not used.
	 */
	MediaScanListener(Context context, String path, String mimeType, boolean unused) {
		this.path = path;
		this.mimeType = mimeType;
		connection = new MediaScannerConnection(context, this);
		connection.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		connection.scanFile(path, mimeType);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		connection.disconnect();
	}
}
