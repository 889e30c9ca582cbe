/*
 * Stream source over one disk cache entry that reads the entry again on each call and returns its
 * stream at index 0, so BitmapDecoder can read it twice.
 */
package com.selnozo.shutterbug.image;

import com.selnozo.shutterbug.cache.DiskCache;

import java.io.InputStream;

class CacheStreamSource implements StreamSource {

    final DiskCache cache;
    final String key;

    CacheStreamSource(DiskCache cache, String key) {
        this.cache = cache;
        this.key = key;
    }

    @Override
    public InputStream openStream() {
        return cache.readEntry(key).getInputStream(0);
    }
}
