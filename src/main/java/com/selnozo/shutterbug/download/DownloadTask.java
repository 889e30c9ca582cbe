/*
 * Background task that opens an HTTP connection to the downloader's URL and hands the response
 * stream to its listener on the main thread. doInBackground returns null on any exception, and
 * deliverStream treats a null stream or a cancelled task as failure. A task that completes gives
 * the listener one of its two callbacks. A cancelled task gives neither, because onCancelled runs
 * instead of onPostExecute and only closes the stream.
 */
package com.selnozo.shutterbug.download;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

class DownloadTask extends AsyncTask<Void, Void, InputStream> {
    
    final Downloader downloader;
    
    DownloadTask(Downloader downloader) {
        super();
        this.downloader = downloader;
    }
    
    @Override
    protected InputStream doInBackground(Void... params) {
        InputStream in = null;
		try {
	        HttpGet httpRequest = new HttpGet(downloader.url);
	        httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
	        URL aURL = new URL(downloader.url);
	        HttpURLConnection conn= (HttpURLConnection)aURL.openConnection();
	        // 30 seconds each for connecting and for waiting on data. A timeout is an IOException,
	        // caught below, and ends in a null stream.
	        conn.setConnectTimeout(30000);
	        conn.setReadTimeout(30000);
	        conn.setInstanceFollowRedirects(true);
	        in = conn.getInputStream();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Null here means failure and reaches onDownloadFailed.
        return in;
    }


	
    @Override
    protected void onPostExecute(InputStream stream) {
        deliverStream(stream);
    }

    /**
     * A cancelled task gets no onPostExecute, so a stream that did open is closed here.
     */
    @Override
    protected void onCancelled(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    protected void deliverStream(InputStream stream) {
        if (isCancelled()) {
            stream = null;
        }
        // On success the listener receives the still-open stream and must read and close it.
        if (stream != null) {
            downloader.listener.onDownloadComplete(downloader, stream, downloader.request);
        } else {
            downloader.listener.onDownloadFailed(downloader, downloader.request);
        }
    }
}
