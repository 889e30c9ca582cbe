package com.selnozo.shutterbug.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.selnozo.shutterbug.image.BitmapDecoder;
import com.selnozo.shutterbug.image.ImageRequest;
import com.selnozo.shutterbug.image.StreamSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps one file per hash key in a folder of the app's cache directory. Files are written to a
 * temporary name and then renamed, so a reader never sees a half-written entry. There is no size
 * limit.
 */
public class DiskCache {

    private static DiskCache instance;
    final File directory;

    private DiskCache(File directory) {
        this.directory = directory;
    }

    /**
     * The cache folder comes from the first call's context.
     */
    public static synchronized DiskCache getInstance(Context context) {
        if (instance == null) {
            instance = new DiskCache(new File(context.getCacheDir(), "shutterbug"));
        }
        return instance;
    }

    /**
     * Reads and decodes the entry off the main thread, then answers the listener on the main
     * thread: onBitmapLoaded on a hit, onLoadRequested when there is no entry or it does not
     * decode.
     */
    public void queryCache(String hashKey, LoaderListener listener, ImageRequest request) {
        new QueryTask(this, hashKey, listener, request).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Copies the stream into the entry for the key and closes it. Returns the new entry, or null
     * if writing failed.
     */
    public Snapshot storeStream(InputStream stream, String key) {
        File temp = new File(directory, key + ".tmp");
        try {
            directory.mkdirs();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = stream.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                stream.close();
            }
            if (temp.renameTo(new File(directory, key))) {
                return readEntry(key);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        temp.delete();
        return null;
    }

    /**
     * Replaces the entry for the key with the bitmap, encoded as PNG so transparency is kept.
     */
    public void storeBitmap(Bitmap bitmap, String key) {
        File temp = new File(directory, key + ".tmp");
        try {
            directory.mkdirs();
            OutputStream out = new FileOutputStream(temp);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            if (!temp.renameTo(new File(directory, key))) {
                temp.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            temp.delete();
        }
    }

    /**
     * Returns the entry for the key, or null if there is none.
     */
    public Snapshot readEntry(String key) {
        File file = new File(directory, key);
        return file.isFile() ? new Snapshot(file) : null;
    }

    /**
     * One cache entry. It holds a single value, index 0.
     */
    public static class Snapshot {
        private final File file;

        Snapshot(File file) {
            this.file = file;
        }

        /**
         * Opens a new stream from the start on every call. Returns null if the entry has gone.
         */
        public InputStream getInputStream(int index) {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                return null;
            }
        }
    }

    /**
     * Decodes the entry with the request's size limits in the background and reports on the main
     * thread.
     */
    private static class QueryTask extends AsyncTask<Void, Void, Bitmap> {
        final DiskCache cache;
        final String hashKey;
        final LoaderListener listener;
        final ImageRequest request;

        QueryTask(DiskCache cache, String hashKey, LoaderListener listener, ImageRequest request) {
            this.cache = cache;
            this.hashKey = hashKey;
            this.listener = listener;
            this.request = request;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            final Snapshot entry = cache.readEntry(hashKey);
            if (entry == null) {
                return null;
            }
            return BitmapDecoder.decode(new StreamSource() {
                @Override
                public InputStream openStream() {
                    return entry.getInputStream(0);
                }
            }, request);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                listener.onBitmapLoaded(cache, bitmap, hashKey, request);
            } else {
                listener.onLoadRequested(cache, hashKey, request);
            }
        }
    }
}
