package com.selnozo.shutterbug.cache;

import android.graphics.Bitmap;

import com.selnozo.shutterbug.image.ImageRequest;

/**
 * Receives the answer of DiskCache.queryCache on the main thread: the cached bitmap on a hit, or a
 * request to load the image on a miss.
 */
public interface LoaderListener {
    void onBitmapLoaded(DiskCache diskCache, Bitmap bitmap, String hashKey, ImageRequest request);
    void onLoadRequested(DiskCache diskCache, String hashKey, ImageRequest request);
}
