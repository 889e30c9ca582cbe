/*
 * Registers the device with Google Cloud Messaging off the main thread and reports the ID to the
 * server. doInBackground gets a client and a registration ID, then posts them with the stored SIM
 * serial and app version to gcm_register.php. It returns true only when the JSON reply's Status is
 * "OK". onPostExecute saves the ID on success and calls killService on the service after every
 * attempt, whether it succeeded or not.
 */
package com.dralefen.passion;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.gcm.GoogleCloudMessaging;

class RegisterTask extends AsyncTask<Void, Void, Boolean> {

	final RegService		service;
	JSONObject				json	= null;
	String					msg		= "";
	HttpRequest				httpRequest;
	private String			appVersion	= "0";
	String					response;

	RegisterTask(RegService service) {
		super();
		this.service = service;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Boolean doInBackground(Void... param) {
		boolean result = false;
		String logTag = ".";
		try {
			ShowScheduler.log(service, logTag, ".....................RegService ........Set Registration...0");
			// These values are written onto the service itself so that onRegistered can later read
			// appContext and registrationId.
			service.appContext = service.getApplicationContext();
			service.gcmClient = GoogleCloudMessaging.getInstance(service.getApplicationContext());
			service.appVersion = RegService.getAppVersion(service.getApplicationContext());
			ShowScheduler.log(service, logTag, ".....................RegService ........Set Registration...1.appVersion:" + service.appVersion);
			// getInstance is tried again with the stored context only if the first call left the
			// client null.
			if (service.gcmClient == null) {
				service.gcmClient = GoogleCloudMessaging.getInstance(service.appContext);
			}
			ShowScheduler.log(service, logTag, ".....................RegService ........Set Registration...2");

			// register is a blocking network call, which is why it runs here; a failure throws
			// into the generic catch and yields false.
			service.registrationId = service.gcmClient.register(service.senderId);
			ShowScheduler.log(service, logTag, ".....................RegService ........Set Registration...3");
			msg = "Registration ID=" + service.registrationId;
			ShowScheduler.log(service, logTag, ".....................RegService ........Set Registration...4 ..msg : " + msg);

			SharedPreferences prefs = service.appContext.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);

			String simSerialNo = prefs.getString("simserialno", "");

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("simserialno", simSerialNo));
			params.add(new BasicNameValuePair("regId", service.registrationId));
			params.add(new BasicNameValuePair("ver", String.valueOf(service.appVersion)));
			ShowScheduler.log(null, "doInBackground_http", "........RegService ..basliyor");
			httpRequest = new HttpRequest();
			// A reply that is not valid JSON makes the JSONObject constructor throw, which the
			// JSONException catch turns into false.
			response = httpRequest.request(ShowScheduler.gcmServerUrl + "gcm_register.php", "POST", params, 8000);

			ShowScheduler.log(null, "........RegService ..doInBackground_Json", "" + response);
			json = new JSONObject(response);

			String cStatus = json.getString("Status");
			// Any Status other than "OK" gives false; values other than "NOTOK" are logged as
			// well.
			if (cStatus.equals("OK")) {
				result = true;
			} else if (cStatus.equals("NOTOK")) {
				result = false;
			} else {
				ShowScheduler.log(null, "XmlRegisterDevice", "........RegService ..cStatus > " + cStatus);
				result = false;
			}

		} catch (JSONException jex) {
			jex.printStackTrace();
			result = false;
		} catch (Exception e) {
			e.printStackTrace();
			msg = "Error :" + e.getMessage();
			ShowScheduler.log(service, logTag, ".....................RegService ........msg : " + msg);
			result = false;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onRegistered(result);
	}

	protected void onRegistered(Boolean success) {
		if (success) {
			// Persist the regID - no need to register again.
			service.storeRegistrationId(service.appContext, service.registrationId);
		}
		service.killService();
	}
}
