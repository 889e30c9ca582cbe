package com.dralefen.passion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads the ad list for the SIM country once a day (or whenever forced), rewrites the local
 * reklam table with it and stamps reklam_update_date.
 */
class ReklamLoadTask extends AsyncTask<Void, Void, Boolean> {

	final Activity activity;
	final Boolean force;
	/**
	 * True only from the settings' country change (SyncLaunchRunnable); what it meant is unknown,
	 * so it is only kept.
	 */
	final Boolean flag2;

	ReklamLoadTask(Activity activity, Boolean force, Boolean flag2) {
		this.activity = activity;
		this.force = force;
		this.flag2 = flag2;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		SharedPreferences prefs = activity.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);

		// Unless forced, nothing is fetched when reklam_update_date already falls on today.
		long lastUpdate = prefs.getLong("reklam_update_date", 0);
		if (!force && lastUpdate != 0) {
			Date now = new Date(System.currentTimeMillis());
			Date last = new Date(lastUpdate);
			if (now.getDate() == last.getDate() && now.getMonth() == last.getMonth() && now.getYear() == last.getYear()) {
				return false;
			}
		}

		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("Type", "XmlGetAdList"));
			parameters.add(new BasicNameValuePair("countrycode", prefs.getString("simcountrylongcode", "")));
			parameters.add(new BasicNameValuePair("version", String.valueOf(ShowScheduler.appVersionCode)));

			String result = new HttpRequest().request(ShowScheduler.dbServiceUrl, "POST", parameters, 8000);
			ShowScheduler.log(null, "GetAdList_json", "" + result);

			// A failed request or a reply other than OK leaves the table as it is.
			JSONObject json = new JSONObject(result);
			if (!"OK".equals(json.optString("Status"))) {
				return false;
			}
			JSONArray ads = json.getJSONArray("rk");

			ActiveFanStore store = new ActiveFanStore(activity);
			store.open();
			store.recreateAdTable();
			for (int i = 0; i < ads.length(); i++) {
				JSONObject ad = ads.getJSONObject(i);
				store.saveAdvert(ad.optInt("rekid"), ad.optInt("rakId"), ad.optInt("gsyno"), ad.optInt("gsysr"),
						ad.optString("bsltml"), ad.optString("btstml"), ad.optInt("gbsltsat"), ad.optInt("gbsltdk"),
						ad.optInt("gbtsst"), ad.optInt("gbtsdk"), ad.optString("fname"), ad.optInt("ftype"));
			}
			store.close();
			ShowScheduler.log(null, "loadtest", "ads saved : " + String.valueOf(ads.length()));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			SharedPreferences.Editor editor = activity.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS).edit();
			editor.putLong("reklam_update_date", new Date(System.currentTimeMillis()).getTime());
			editor.commit();
		}
	}
}
