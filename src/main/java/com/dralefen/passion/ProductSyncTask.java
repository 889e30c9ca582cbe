/*
 * Downloads the product list from the web service and replaces the local "product" table with it,
 * behind a blocking progress dialog. onPreExecute shows the dialog, doInBackground posts the
 * country code and page 0, parses the "pr" array and rewrites the table in one transaction, and
 * onProgressUpdate animates the dialog text from the published values. onPostExecute stores the
 * update time and the products_loaded flag only after a successful sync, then dismisses the dialog
 * and sets up the tabs. The three callbacks share the dialog through activity.progressDialog.
 */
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sync products in a background task.
 *
 */
class ProductSyncTask extends
		AsyncTask<Void, Integer, Boolean> {

	final store activity;

	ProductSyncTask(store activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		
		// Kept on the activity so onProgressUpdate and onPostExecute can change and dismiss it;
		// not cancelable, so the user waits for the sync.
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage(activity.getResources().getString(R.string.please_wait));
		activity.progressDialog.setIndeterminate(true);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
		
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean ret = true;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();

		SharedPreferences prefs = activity.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);

		ActiveFanStore activeFanStore = new ActiveFanStore(activity);
		
		
		try {
			ShowScheduler.setWebRequestCount(activity, 0);
			////////////////////////////////////////////////
			// product
			////////////////////////////////////////////////

			if (!prefs.getBoolean("myproducts_loaded", false)) {
				// Value 20 makes onProgressUpdate show both wait strings, joined by a comma.
				publishProgress(20);
			}
			
			ShowScheduler.setWebRequestCount(activity, 0);

			String m_simCountryLongCode = prefs.getString(
					"simcountrylongcode", "");

			parameters.clear();
			parameters.add(new BasicNameValuePair("Type", "XmlGetList"));
			parameters.add(new BasicNameValuePair("countrycode", m_simCountryLongCode));
			parameters.add(new BasicNameValuePair("page", "0"));

			HttpRequest httpRequest_WebService = new HttpRequest();

			String result_webService = httpRequest_WebService.request(ShowScheduler.dbServiceUrl,"POST", parameters,8000);

			ShowScheduler.log(null,"GetProducts_json", "" + result_webService);

			publishProgress(50);

			// A response that is not a JSON object throws here, and the outer catch makes the task
			// return false before any rows are touched.
			activity.productsJson = new JSONObject(result_webService);

			// Tekli postlarin hepsi bu dizide.
			JSONArray arrayProducts = null;
			Boolean lb_SilOncesineBakalim = true;
			try {
				activity.productsJson = new JSONObject(result_webService);

				// optJSONArray yields null when "pr" is missing or not an array; length() then
				// throws and the outer catch returns false.
				arrayProducts = activity.productsJson.optJSONArray("pr");
			} catch (JSONException je) {
				lb_SilOncesineBakalim = false;
			}
			// The web request count goes from 0 to 1 once the response has been read and parsed.
			ShowScheduler.setWebRequestCount(activity, 1);
			
			int recordSay = 0;
			// DELETE && INSERT
			if (lb_SilOncesineBakalim) {
				// An empty array leaves the table as it is, and the task still returns true.
				if (arrayProducts.length() > 0) {
					ShowScheduler.log(null, "loadtest","started - deleted test !");
					// Local DB delete
					activeFanStore.open();
					SQLiteDatabase sqlDB = activeFanStore.getDatabase();

					// The counter is raised before each publish, so items get 51, 52, ... 64, then
					// 50, 51 again; e.g. the 15th item publishes 50.
					int m_Kotele = 50;

					// The old rows are deleted inside the transaction, so a failed load keeps them.
					sqlDB.beginTransaction();
					activeFanStore.deleteRows("product", null);
					try {
					// Local DB ile iletisim

					for (int c = 0; c < arrayProducts.length(); c++) {
						
						// Progress cycles between 51 and 64
						m_Kotele = m_Kotele + 1;
						if (m_Kotele > 64) {
							m_Kotele = 50;
						}
						publishProgress(m_Kotele);
					
						
						// getJSONObject throws if an element is not an object, which ends the loop
						// before setTransactionSuccessful.
						JSONObject catObject = arrayProducts.getJSONObject(c);
						
						// The opt getters give 0 or an empty string for missing keys, so
						// incomplete items are still inserted.
						int pid = catObject.optInt("id");
						
						String cat_exp = catObject.optString("exp");
						
						int cat_t1 = catObject.optInt("t1");
						int cat_t2 = catObject.optInt("t2");
						String cat_co = catObject.optString("co");
						int cat_ugn = catObject.optInt("ugn");
						int cat_ug = catObject.optInt("ug");
						int cat_uc = catObject.optInt("uc");
						String cat_fn = catObject.optString("fn");
						
						ShowScheduler.log(null,"cNo " + c+ "",pid + "," + cat_exp + " , "
												+ cat_t1 + " , "
												+ cat_t2 + " , "
												+ cat_co + " , "
												+ cat_ug + " , "
												+ cat_uc + " , "
												+ cat_fn
												);
						
						long newID = activeFanStore.insertProduct(pid, cat_exp, cat_t1,cat_t2, cat_co, cat_ugn, cat_ug,cat_uc,cat_fn);
						
						// Only inserts returning an id other than -1 are counted in recordSay,
						// which is logged after the loop.
						if (newID != -1l) {
							recordSay++;
						}									
					}
					
					

					// Reached only after every item was read. A getJSONObject failure rolls the
					// transaction back and jumps to the outer catch, and the task returns false.
					sqlDB.setTransactionSuccessful();
					} finally {
					// Runs on success and failure alike: without setTransactionSuccessful the
					// delete and inserts are rolled back, and the store is closed either way.
					sqlDB.endTransaction();

					activeFanStore.close();
					}

					ShowScheduler.log(null, "loadtest","ended , recordSay : "+ String.valueOf(recordSay));
				}
			}
			
		} catch (JSONException e) {
			// Any failure yields false, so onPostExecute leaves the stored flag and date
			// unchanged.
			e.printStackTrace();
			ret = false;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if(ShowScheduler.getWebRequestCount(activity) == 0){
		}
		
		if(result == true){
			SharedPreferences sharedPrefs = activity.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
			Date marketUpdateDate = new Date(System.currentTimeMillis());
			SharedPreferences.Editor editor = sharedPrefs.edit();
			// The time of this successful sync, in milliseconds, is saved along with
			// products_loaded.
			editor.putLong("market_update_date", marketUpdateDate.getTime());
			editor.putBoolean("products_loaded", true);
			editor.commit();
			
			ShowScheduler.clearProductLists();
		}		
		
		// Reached whatever the result, so the dialog closes and the tabs are set up after every
		// sync.
		activity.progressDialog.dismiss();
		activity.setupTabs();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		
		// Runs on the UI thread. Value 50 shows the base string alone, and 51 to 63 add a space
		// and (value - 50) dots, e.g. 53 gives " ..."; 64 and any unlisted value leave the message
		// unchanged.
		String m_BasePleaseWait = activity.getResources().getString(R.string.isleniyor);
		String m_PleaseWait = activity.getResources().getString(R.string.please_wait);

		if(values[0] == 50){
			activity.progressDialog.setMessage(m_BasePleaseWait);
		}else if(values[0] == 51){
			activity.progressDialog.setMessage(m_BasePleaseWait + " .");
		}else if(values[0] == 52){
			activity.progressDialog.setMessage(m_BasePleaseWait + " ..");
		}else if(values[0] == 53){
			activity.progressDialog.setMessage(m_BasePleaseWait + " ...");
		}else if(values[0] == 54){
			activity.progressDialog.setMessage(m_BasePleaseWait + " ....");
		}else if(values[0] == 55){
			activity.progressDialog.setMessage(m_BasePleaseWait + " .....");
		}else if(values[0] == 56){
			activity.progressDialog.setMessage(m_BasePleaseWait + " ......");
		}else if(values[0] == 57){
			activity.progressDialog.setMessage(m_BasePleaseWait + " .......");
		}else if(values[0] == 58){
			activity.progressDialog.setMessage(m_BasePleaseWait + " ........");
		}else if(values[0] == 59){
			activity.progressDialog.setMessage(m_BasePleaseWait + " .........");
		}else if(values[0] == 60){
			activity.progressDialog.setMessage(m_BasePleaseWait + " ..........");
		}else if(values[0] == 61){
			activity.progressDialog.setMessage(m_BasePleaseWait + " ...........");
		}else if(values[0] == 62){
			activity.progressDialog.setMessage(m_BasePleaseWait + " ............");
		}else if(values[0] == 63){
			activity.progressDialog.setMessage(m_BasePleaseWait + " .............");
		}else if(values[0] == 10){
			activity.progressDialog.setMessage(m_BasePleaseWait);
		}else if(values[0] == 20){
			activity.progressDialog.setMessage(m_BasePleaseWait + ", " + m_PleaseWait);
		}
	}

}
