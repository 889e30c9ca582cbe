/*
 * Sends an HTTP POST or GET with form parameters through the Apache HttpClient and returns the
 * whole response body as a UTF-8 string, or null when no body could be read. The request phase
 * fills the static stream is, and the read phase then drains it into json. Checked errors in the
 * request phase are only printed, after which control still reaches the read, which turns a
 * missing stream into a null result.
 */
package com.dralefen.passion;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpRequest {
	
	/**
	 * Both fields are static, so every instance and call shares them. Each request clears them
	 * first, so a failed request returns null, never an earlier request's body.
	 */
	static InputStream is;
    static String json;

	/**
	 * RequestType must be exactly "POST" or "GET"; any other value sends nothing, and the method
	 * returns null. Timeout is in milliseconds and applies only to POST.
	 */
	public String request(String URL, String RequestType, List<NameValuePair> parameters, int Timeout) {
		is = null;
		json = null;
		try {
			
			if("POST".equals(RequestType)){
				HttpParams httpParameters = new BasicHttpParams();
		        // The connect timeout and the socket read timeout are both set to the same value.
		        HttpConnectionParams.setConnectionTimeout(httpParameters, Timeout);
		        HttpConnectionParams.setSoTimeout(httpParameters, Timeout);
	
		        HttpClient hc = new DefaultHttpClient(httpParameters);
		        
		        
		        // Yeni bir httppost nesnesi oluþturuyoruz
				HttpPost httppost = new HttpPost(URL);
	
				// Encoding POST data
				httppost.setEntity(new UrlEncodedFormEntity(parameters, "utf-8"));
				
				//get response
				HttpResponse response = hc.execute(httppost);
				
				// Response Entity
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			}else if("GET".equals(RequestType)){
				// Yeni bir DefaultHttpClient nesnesi oluþturuyoruz 
				HttpClient hc = new DefaultHttpClient();
				
				// Appends the form-encoded parameters, so a name "a b" with value "c" gives
				// ?a+b=c, and an empty list leaves a bare "?".
				String paramString = URLEncodedUtils.format(parameters, "utf-8");
				URL += "?" + paramString;
				HttpGet hp = new HttpGet(URL);
				
				//get response
				HttpResponse response = hc.execute(hp);
				
				// Response Entity
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
            // Reads line by line and adds "\n" after each line, so a body "a\r\nb" comes back as
            // "a\nb\n". A null stream makes the reader constructor throw; that is caught below,
            // and json stays null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            json = sb.toString();
        } catch (Exception e) {
            Log.e("Buffer Error", "Hata " + e.toString());
            // A failed read still releases the stream and its connection.
            try { if (is != null) is.close(); } catch (IOException ignored) { }
        }
		return json;
	}

}
