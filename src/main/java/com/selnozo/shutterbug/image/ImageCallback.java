/*
 * Receives the outcome of an ImageLoader load, the bitmap or a failure, together with the request
 * key.
 */
package com.selnozo.shutterbug.image;

import android.graphics.Bitmap;

public interface ImageCallback {
    void onImageLoaded(ImageLoader loader, Bitmap bitmap, String url);
    void onImageFailed(ImageLoader loader, String url);
}
