/*
 * Carries the key, callback and optional maximum size of one image load, and chooses the decode
 * sample size from that size.
 */
package com.selnozo.shutterbug.image;

import android.graphics.BitmapFactory;

public class ImageRequest {

    private String key;
    private ImageCallback listener;
    private int maxWidth = -1;
    private int maxHeight = -1;
    
    public ImageRequest(String key, ImageCallback listener, int maxWidth, int maxHeight) {
        this.key = key;
        this.listener = listener;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }
    
    /**
     * Returns the largest power of two that keeps both halved dimensions above the limits, and a
     * non-positive limit means no scaling. Example: 4000x3000 with a 500x500 limit halves to
     * 2000x1500. The sample goes 1, 2, 4 and stops because 1500/4 = 375 is not above 500, so
     * decoding gives 1000x750.
     */
    public int computeSampleSize(BitmapFactory.Options options) {
        int sampleSize = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            int bitmapHeight = options.outHeight;
            int bitmapWidth = options.outWidth;
            if (bitmapHeight > maxHeight || bitmapWidth > maxWidth) {
                int halfHeight = bitmapHeight / 2;
                int halfWidth = bitmapWidth / 2;
                while ((halfHeight / sampleSize) > maxHeight 
                        && (halfWidth / sampleSize) > maxWidth) {
                    sampleSize *= 2;
                }
            }
        }
        return sampleSize;
    }
    
    public String getKey() {
        return key;
    }

    public ImageCallback getListener() {
        return listener;
    }
}
