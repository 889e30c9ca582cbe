/*
 * Callback for a Downloader: the opened response stream on success, or failure, each with the
 * originating request.
 */
package com.selnozo.shutterbug.download;

import java.io.InputStream;

import com.selnozo.shutterbug.image.ImageRequest;

public interface DownloadListener {
    void onDownloadComplete(Downloader downloader, InputStream stream, ImageRequest request);
    void onDownloadFailed(Downloader downloader, ImageRequest request);
}
