package com.dralefen.passion;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The dashboard's daily catalogue download: fetches the product list for the SIM country, rewrites
 * the local product table in one transaction, then offers the help tour or the rate dialog.
 */
class ProductLoadTask extends AsyncTask<Void, Void, Boolean> {

	final DashboardActivity activity;

	ProductLoadTask(DashboardActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage(activity.getResources().getString(R.string.please_wait));
		activity.progressDialog.setIndeterminate(true);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		SharedPreferences prefs = activity.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
		ActiveFanStore dbHelper = new ActiveFanStore(activity);
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("Type", "XmlGetList"));
			parameters.add(new BasicNameValuePair("countrycode", prefs.getString("simcountrylongcode", "")));
			parameters.add(new BasicNameValuePair("page", "0"));
			parameters.add(new BasicNameValuePair("version", String.valueOf(ShowScheduler.appVersionCode)));

			String response = new HttpRequest().request(ShowScheduler.dbServiceUrl, "POST", parameters, 8000);
			ShowScheduler.log(null, "GetProducts_json", "" + response);

			// A reply without a "pr" array throws at length() below, and the task returns false.
			activity.jsonData = new JSONObject(response);
			JSONArray products = activity.jsonData.optJSONArray("pr");

			// An empty list keeps the existing rows, yet market_update_date is still refreshed.
			if (products.length() > 0) {
				int recordsInserted = 0;
				dbHelper.open();
				SQLiteDatabase database = dbHelper.getDatabase();
				dbHelper.deleteRows("product", null);
				database.beginTransaction();
				for (int i = 0; i < products.length(); i++) {
					JSONObject p = products.getJSONObject(i);
					long newId = dbHelper.insertProduct(p.optInt("id"), p.optString("exp"), p.optInt("t1"), p.optInt("t2"),
							p.optString("co"), p.optInt("ugn"), p.optInt("ug"), p.optInt("uc"), p.optString("fn"));
					if (newId != -1L) {
						recordsInserted++;
					}
				}
				database.setTransactionSuccessful();
				database.endTransaction();
				dbHelper.close();
				ShowScheduler.log(null, "loadtest", "ended , recordSay : " + String.valueOf(recordsInserted));
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * On success, stamps market_update_date and clears the cached product lists. In every case it
	 * then shows the help tour, or the rate dialog when no tour is shown.
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			SharedPreferences.Editor editor = activity.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS).edit();
			editor.putLong("market_update_date", new Date(System.currentTimeMillis()).getTime());
			editor.commit();
			ShowScheduler.clearProductLists();
		}
		activity.progressDialog.dismiss();
		if (!activity.initHelp()) {
			DashboardActivity.checkRateDialog(activity);
		}
	}
}
