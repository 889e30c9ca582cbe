/*
 * Holds one download's URL, listener and request and runs a DownloadTask for it. Each start call
 * launches a new task, and cancel reaches only the latest one and does nothing before start.
 */
package com.selnozo.shutterbug.download;

import android.os.AsyncTask;

import com.selnozo.shutterbug.image.ImageRequest;

public class Downloader {
    String url;
    ImageRequest request;
    DownloadListener listener;
    private AsyncTask task;
    public Downloader(String url, DownloadListener listener, ImageRequest request) {
        this.url = url;
        this.listener = listener;
        this.request = request;
        
    }
    
    public String getUrl() {
        return url;
    }
    
    public void start() {
        task = new DownloadTask(this).execute();
    }
    
    public void cancel() {
        if (task != null) {
            task.cancel(true);
        }
    }
}
