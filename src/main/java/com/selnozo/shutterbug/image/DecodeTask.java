package com.selnozo.shutterbug.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.selnozo.shutterbug.cache.DiskCache;
import com.selnozo.shutterbug.download.Downloader;

import java.io.InputStream;

/**
 * Stores the downloaded stream in the disk cache and decodes it from there. Then it reports to
 * every callback that shares the downloader.
 */
class DecodeTask extends AsyncTask<InputStream, Void, Bitmap> {

    final ImageLoader loader;
    Downloader downloader;
    ImageRequest request;
    /**
     * Set once the stream is in the disk cache, so a null bitmap after it is a failed decode.
     */
    boolean stored;

    DecodeTask(ImageLoader loader, Downloader downloader, ImageRequest request) {
        super();
        this.loader = loader;
        this.downloader = downloader;
        this.request = request;
    }
    
    /**
     * Decodes from the cached copy rather than the network stream, because the decoder opens its
     * source twice. Any exception gives a null bitmap.
     */
    @Override
    protected Bitmap doInBackground(InputStream... inputStreams) {
        Bitmap bitmap = null;
        try {
            DiskCache diskCache = DiskCache.getInstance(loader.context);
            String hashKey = ImageLoader.hashKey(request.getKey());
            if (diskCache.storeStream(inputStreams[0], hashKey) != null) {
                stored = true;
                CacheStreamSource streamSource = new CacheStreamSource(diskCache, hashKey);
                bitmap = BitmapDecoder.decode(streamSource, request);
                if (bitmap != null) {
                    // The decoded bitmap is also cached under the same hash.
                    diskCache.storeBitmap(bitmap, hashKey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }
   

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverBitmap(bitmap);
    }
    
    /**
     * Runs on the main thread and walks backwards so removals do not disturb unvisited entries. A
     * stored stream that gives a null bitmap puts the key in failedKeys, so later loads of it are
     * refused; one that could not be stored is left for a later load to retry.
     */
    protected void deliverBitmap(Bitmap decodedBitmap) {
        for (int i = loader.downloaders.size() - 1; i >= 0; i--) {
            if (loader.downloaders.get(i) == downloader) {
                ImageCallback callback = (ImageCallback) loader.pendingListeners.get(i);
                if (decodedBitmap != null) {
                    callback.onImageLoaded(loader, decodedBitmap, request.getKey());
                } else {
                    callback.onImageFailed(loader, request.getKey());
                }
                loader.requests.remove(i);
                loader.downloaders.remove(i);
                loader.pendingListeners.remove(i);
            }
        }
        if (decodedBitmap == null && stored) {
            loader.failedKeys.add(request.getKey());
        }
        // Frees the key, so the next load that misses the cache starts a new download.
        loader.pendingDownloads.remove(request.getKey());
    }
}
