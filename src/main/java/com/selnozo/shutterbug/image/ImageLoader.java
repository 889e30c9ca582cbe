/*
 * Loads images by key with one shared download per key. load queues the callback and asks
 * DiskCache to look up the SHA-1 hash of the key. A hit returns through onBitmapLoaded. A miss
 * returns through onLoadRequested, which moves the request into the parallel requests,
 * pendingListeners and downloaders lists and reuses or starts the Downloader kept in
 * pendingDownloads. A finished download goes to DecodeTask, which stores, decodes and answers
 * every waiting callback, while a failed download is answered here.
 */
package com.selnozo.shutterbug.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.selnozo.shutterbug.cache.DiskCache;
import com.selnozo.shutterbug.cache.LoaderListener;
import com.selnozo.shutterbug.download.DownloadListener;
import com.selnozo.shutterbug.download.Downloader;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageLoader implements LoaderListener, DownloadListener {

    Context context;
    /**
     * listeners and keys are parallel lists of requests waiting on the cache lookup, so index i of
     * one matches index i of the other.
     */
    private List listeners = new ArrayList();
    private List keys = new ArrayList();
    /**
     * Maps a request key to its in-flight Downloader, so a second request for the same key joins
     * that download instead of starting another.
     */
    Map pendingDownloads = new HashMap();
    /**
     * requests, pendingListeners and downloaders are parallel lists of requests waiting on a
     * download, and several entries can share one Downloader.
     */
    List requests = new ArrayList();
    List pendingListeners = new ArrayList();
    List downloaders = new ArrayList();
    /**
     * getInstance keeps the context from its first call, and later contexts are ignored.
     */
    private static ImageLoader instance;
    /**
     * Keys whose stored download failed to decode. load refuses them for the life of this loader.
     */
    List failedKeys = new ArrayList();
    
    public ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns the first index where both the callback, by identity, and the key, by equals, match,
     * or -1. One callback loading the same key twice is therefore matched oldest first.
     */
    private int findRequest(ImageCallback callback, String key) {
        int requestIndex = -1;
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) == callback && keys.get(i).equals(key)) {
                requestIndex = i;
                break;
            }
        }
        return requestIndex;
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }
    
    /**
     * Hex form of the SHA-1 digest of the key's UTF-8 bytes, used as the disk cache name, so equal
     * keys give equal strings. null comes back only if SHA-1 or UTF-8 is missing, and both are
     * required on every Java platform.
     */
    public static String hashKey(String key) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
            byte[] keyBytes = key.getBytes("UTF-8");
            mDigest.update(keyBytes, 0, keyBytes.length);
            byte[] sha1hash = mDigest.digest();
            return String.format("%x", new BigInteger(sha1hash));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Cache hit: answers the waiting callback and drops its entry. If cancelRequests already
     * removed the entry, findRequest gives -1 and the bitmap is not delivered.
     */
    @Override
    public void onBitmapLoaded(DiskCache diskCache, Bitmap bitmap, String hashKey,
            ImageRequest request) {
        
        String key = request.getKey();
        ImageCallback listener = request.getListener();
        int requestIndex = findRequest(listener, key);
        if (requestIndex != -1) {
            listener.onImageLoaded(this, bitmap, key);
            listeners.remove(requestIndex);
            keys.remove(requestIndex);
        }
    }
    
    /**
     * Cache miss: moves the request from the cache-waiting lists to the download-waiting lists. A
     * request cancelled meanwhile (index -1) starts nothing.
     */
    @Override
    public void onLoadRequested(DiskCache diskCache, String hashKey, ImageRequest request) {
        String requestKey = request.getKey();
        ImageCallback listener = request.getListener();
        int requestIndex = findRequest(listener, requestKey);
        if (requestIndex != -1) {
            listeners.remove(requestIndex);
            keys.remove(requestIndex);
            Downloader downloader = (Downloader) pendingDownloads.get(requestKey);
            // Only the first requester of a key starts a download, with the key itself as its URL.
            // Two views loading one key give two list entries that share one Downloader.
            if (downloader == null) {
                downloader = new Downloader(requestKey, this, request);
                downloader.start();
                pendingDownloads.put(requestKey, downloader);
            }
            requests.add(request);
            pendingListeners.add(listener);
            downloaders.add(downloader);
        }
    }

    /**
     * Walks backwards, so removing index i leaves lower indices valid. Every callback waiting on
     * this downloader gets onImageFailed. The key is not added to failedKeys, so a later load
     * tries again.
     */
    @Override
    public void onDownloadFailed(Downloader downloader, ImageRequest request) {
        for (int i = downloaders.size() - 1; i >= 0; i--) {
            if (downloaders.get(i) == downloader) {
                ImageCallback callback = (ImageCallback) pendingListeners.get(i);
                callback.onImageFailed(this, request.getKey());
                requests.remove(i);
                downloaders.remove(i);
                pendingListeners.remove(i);
            }
        }
        pendingDownloads.remove(request.getKey());
    }

    /**
     * The pendingDownloads entry stays until DecodeTask delivers, so requests for this key that
     * arrive during decoding still join this download.
     */
    @Override
    public void onDownloadComplete(Downloader downloader, InputStream stream, ImageRequest request) {
        new DecodeTask(this, downloader, request).execute(stream);
    }

    /**
     * Removes every entry for the callback from both stages. A download is cancelled only when no
     * other entry still uses its Downloader. With callbacks A and B sharing one, cancelling A
     * leaves the download running for B.
     */
    public void cancelRequests(ImageCallback callback) {
        int index = 0;
        while (true) {
            index = listeners.indexOf(callback);
            if (index == -1) {
                break;
            }
            listeners.remove(index);
            keys.remove(index);
        }
        index = 0;
        while (true) {
            index = pendingListeners.indexOf(callback);
            if (index == -1) {
                break;
            }
            Downloader downloader = (Downloader) downloaders.get(index);
            requests.remove(index);
            pendingListeners.remove(index);
            downloaders.remove(index);
            if (!downloaders.contains(downloader)) {
                downloader.cancel();
                // getUrl equals the request key, because onLoadRequested builds each Downloader
                // with the key as its URL.
                pendingDownloads.remove(downloader.getUrl());
            }
        }
    }
    
    /**
     * A null key, a null callback or a key in failedKeys is dropped with no callback at all.
     */
    public void load(String key, ImageCallback callback, int maxWidth, int maxHeight) {
        if (key == null || callback == null || failedKeys.contains(key)) {
            return;
        }
        // Must be recorded before queryCache, because both cache callbacks look the entry up with
        // findRequest and ignore requests they cannot find.
        listeners.add(callback);
        keys.add(key);
        DiskCache.getInstance(context).queryCache(hashKey(key), this, new ImageRequest(key, callback, maxWidth, maxHeight));
    }
}
