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
                CacheStreamSource streamSource = new CacheStreamSource(this, diskCache, hashKey);
                bitmap = BitmapDecoder.decode(streamSource, request);
                if (bitmap != null) {
                    // The decoded bitmap is also cached under the same hash.
                    diskCache.storeBitmap(bitmap, hashKey);
                }
            }
        } catch (Exception e) {

        }

        return bitmap;
    }
   

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverBitmap(bitmap);
    }
    
    /**
     * Runs on the main thread and walks backwards so removals do not disturb unvisited entries. A
     * null bitmap puts the key in failedKeys, so later loads of it are refused.
     */
    protected void deliverBitmap(Bitmap decodedBitmap) {
        for (int i = loader.downloaders.size() - 1; i >= 0; i--) {
            Downloader currentDownloader = (Downloader) loader.downloaders.get(i);
            if (currentDownloader == downloader) {
                ImageCallback callback = (ImageCallback) loader.pendingListeners.get(i);
                if (decodedBitmap != null) {
                    callback.onImageLoaded(loader, decodedBitmap, request.getKey());
                } else {
                    callback.onImageFailed(loader, request.getKey());
                }
                loader.downloaders.remove(i);
                loader.pendingListeners.remove(i);
            }
        }
        if (decodedBitmap == null) {
            loader.failedKeys.add(request.getKey());
        }
        // Frees the key, so the next load that misses the cache starts a new download.
        loader.pendingDownloads.remove(request.getKey());
    }
}
