/*
 * Synchronises the user's product list with the database service in the background. For
 * processType 0 it first posts XmlSetMyList with pids -1. It then reads local user products from
 * ActiveFanStore and posts their joined ids with the converted country code. Any other processType
 * sends nothing and reports success. On success with type 0, onPostExecute clears
 * "myproducts_anyChanged" and stamps "myrecords_update_date".
 */
package com.dralefen.passion;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SetMyProductsTask extends AsyncTask<Void, Integer, Boolean> {
	Context		context;
	String		tag			= "";
	int			processType;

	public SetMyProductsTask(int processType, Context context, String TAG) {
		this.context = context;
		this.processType = processType;
		this.tag = TAG;
	}

	JSONObject	json	= null;

	/**
	 * Returns the second field of the first CountryCodes entry whose first field equals the
	 * upper-cased code, so an entry "AB,CD" turns "ab" into "CD". Empty input stays empty, and a
	 * code with no match comes back unchanged.
	 */
	private String convertCountryCode(String countryCode) {
		if (!countryCode.equals("")) {
			String[] Codes = this.context.getResources().getStringArray(R.array.CountryCodes);
			for (int i = 0; i < Codes.length; i++) {
				String[] iData = Codes[i].split(",");
				if (iData[0].equals(countryCode.toUpperCase())) {
					countryCode = iData[1];
					break;
				}
			}
		} else {
			countryCode = "";
		}
		return countryCode;

	}

	protected Boolean syncMyProducts(Void... params) {
		ShowScheduler.log(null, "SetMyProducts", "->-<-_<-<->-_>->__<->-_>-_>->iProcessType " + processType);

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();

		SharedPreferences prefs = this.context.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
		ActiveFanStore afStore = new ActiveFanStore(this.context);
		String userId = prefs.getString("userid", "0");

		String country = prefs.getString("simcountrycode", "");
		country = convertCountryCode(country);

		try {
			pairs.clear();

			if (processType == 1) {
			} else if (processType == 0) {

				pairs.add(new BasicNameValuePair("Type", "XmlSetMyList"));
				pairs.add(new BasicNameValuePair("version", String.valueOf(ShowScheduler.appVersionCode)));
				pairs.add(new BasicNameValuePair("userid", userId));
				pairs.add(new BasicNameValuePair("pids", "-1"));
				HttpRequest request = new HttpRequest();
				String ajson = request.request(ShowScheduler.dbServiceUrl, "POST", pairs, 8000);
				ShowScheduler.log(null, "XmlSetMyList_json", "" + ajson);
				json = new JSONObject(ajson);
				String cStatus = json.getString("Status");
				// Only "NOTOK" stops the sync with false; "OK" and any other status go on to build
				// the list.
				if (cStatus.equals("OK")) {
				} else if (cStatus.equals("NOTOK")) {
					return false;
				}

				String pids = "";
				afStore.open();

				Cursor productsCursor = afStore.queryUserProducts(null);
				// get the ids and then create the pid list
				if ((productsCursor != null) && (productsCursor.getCount() != 0)) {
					int mayDelete;
					productsCursor.moveToFirst();
					while (!productsCursor.isAfterLast()) {
						// Column 3 must hold a numeric string, or the NumberFormatException ends
						// the task with false. Only rows where it is 0 add their column 0 id, so
						// ids 4, 9 and 12 give "4|9|12".
						mayDelete = Integer.valueOf(productsCursor.getString(3));
						if (mayDelete == 0) {
							if (!pids.equals("")) {
								pids += "|";
							}
							pids += productsCursor.getString(0);
						}
						productsCursor.moveToNext();
					}
					productsCursor.close();
				} else {
					if (productsCursor != null) productsCursor.close();
					afStore.close();
					return true;
				}
				afStore.close();
				// If no row qualified, the second request is skipped; its reply is only logged and
				// never changes the result.
				if (!pids.equals("")) {
					pairs.clear();
					pairs.add(new BasicNameValuePair("Type", "XmlSetMyList"));
					pairs.add(new BasicNameValuePair("version", String.valueOf(ShowScheduler.appVersionCode)));
					pairs.add(new BasicNameValuePair("userid", userId));
					pairs.add(new BasicNameValuePair("country", country));
					pairs.add(new BasicNameValuePair("pids", pids));
					String ajson2 = request.request(ShowScheduler.dbServiceUrl, "POST", pairs, 8000);
					ShowScheduler.log(null, "XmlSetMyList_jsonAlt", "" + ajson2);
				}
			}
		} catch (JSONException jex) {
			jex.printStackTrace();
			return false;
		} catch (Exception e2) {
			e2.printStackTrace();
			return false;
		}
		return true;
	}

	protected void onSyncDone(Boolean success) {
		ShowScheduler.log(null, "XmlSetMyList", "success : " + success);
		if (success) {
			ShowScheduler.log(null, "XmlSetMyList", "iProcessType : " + processType);
			if (processType == 0) {
				SharedPreferences prefs = this.context.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("myproducts_anyChanged", false);
				// Stored as epoch milliseconds.
				editor.putLong("myrecords_update_date", (new Date(System.currentTimeMillis())).getTime());
				editor.commit();
			}

		}
	}

	@Override
	protected Boolean doInBackground(Void... param) {
		return syncMyProducts(param);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		reportProgress(values);
	}

	protected void reportProgress(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(Boolean success) {
		onSyncDone(success);
	}
}
