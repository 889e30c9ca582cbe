package com.google.android.gms.gcm;

import java.io.IOException;
import java.util.UUID;

import android.content.Context;

/**
 * Stand-in for the Google Cloud Messaging client (a push service, not served and not rebuilt
 * here). register gives this installation a registration id of its own, the same for each call
 * with the same sender ids.
 */
public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	private final String installationId = UUID.randomUUID().toString();

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) instance = new GoogleCloudMessaging();
		return instance;
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) throw new IOException("MISSING_SENDER");
		return String.join(",", senderIds) + ":" + installationId;
	}
}
