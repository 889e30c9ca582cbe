/*
 * Background service that records its running state in the "activefan" shared preferences and
 * starts its work by posting a RegisterRunnable to a Handler. onCreate sets
 * registration_servis_status to 1 and stores a start time. killService and the failure path set it
 * to 0, store a commit date and stop the service. storeRegistrationId saves a registration id
 * together with appVersion, and getAppVersion reads the installed versionCode. onStartCommand
 * returns START_NOT_STICKY, so the system does not recreate the service after killing it.
 */
package com.dralefen.passion;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;

import java.util.Date;

public class RegService extends Service {
	
	final String senderId = "YOUR_GCM_SENDER_ID";
	
	int appVersion;
	String registrationId = null;
	Handler handler;
	Context appContext;
	com.google.android.gms.gcm.GoogleCloudMessaging gcmClient;
	
	/**
	 * Writes status 0 and the current time in milliseconds before stopSelf, so readers of the
	 * preferences see the service as finished. Errors from stopSelf are ignored.
	 */
	final void killService() {
		ShowScheduler.log(this, ".", ".....................RegService ........Killing Service...");
		SharedPreferences.Editor editor =
				getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS)
						.edit();
		Date date = new Date(System.currentTimeMillis());

		editor.putInt("registration_servis_status", 0);
		editor.putLong("registration_commit_date", date.getTime());
		editor.commit();
		try {
			this.stopSelf();
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * Uses the same "activefan" file as the status keys. appVersion is written as currently held,
	 * which is 0 if it was never assigned.
	 */
	final void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = context.getSharedPreferences(
				"activefan", Context.MODE_PRIVATE);
		ShowScheduler.log(null, "storeRegistrationId", "Saving regId on app version "
				+ appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
		editor.commit();
	}
	
	private void post(Runnable action) {
		handler.post(action);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		ShowScheduler.log(this, ".", ".....................RegService ........onCreate Started .");
		try {
			ShowScheduler.log(this, ".", ".....................RegService ........onCreate Started ..0.");
			// Created on onCreate's thread, which is the main thread for a service, so the posted
			// runnable runs there after onCreate returns.
			handler = new Handler();

			SharedPreferences.Editor editor =
					getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS).edit();
					Date dNowServisStart = new Date(System.currentTimeMillis());

					editor.putInt("registration_servis_status", 1);
					editor.putLong("Registrationservis_starting_time", dNowServisStart.getTime());
					editor.commit();

			ShowScheduler.log(this, ".", ".....................RegService ........onCreate Started ..5.");
			// Posting rather than calling directly lets onCreate finish before the registration
			// work starts.
			post(new RegisterRunnable(this));
			ShowScheduler.log(this, ".", ".....................RegService ........onCreate Started ..6.");
		}
		catch (Exception e) {
			// On any setup failure the status is reset to 0, so the service is not left recorded
			// as running, and then the service stops.
			SharedPreferences.Editor editor =
					getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS)
							.edit();
			Date date = new Date(System.currentTimeMillis());

			editor.putInt("registration_servis_status", 0);
			editor.putLong("registration_commit_date", date.getTime());
			editor.commit();
			this.killService();
		}
	}
	
	@Override
	public void onDestroy() {
		try {
			this.handler = null;
		}
		catch (Exception e) {
		}
		super.onDestroy();
	}
	
	/**
	 * Returns the versionCode of this app's own package. A lookup failure becomes an unchecked
	 * RuntimeException.
	 */
	static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Paket versiyonu bulunamadı: " + e);
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}
}
