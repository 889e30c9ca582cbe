/*
 * Downloads the product list for the SIM country and replaces the local product table with it
 * while the Splash shows a progress dialog. The background step posts the country long code and
 * app version, then parses the pr array from the reply. Inside one database transaction it deletes
 * all product rows and inserts each product. onPostExecute stores market_update_date and clears
 * the product lists only on success, then always dismisses the dialog and calls navigateNext. The
 * parsed reply is also left in the Splash json field.
 */
package com.dralefen.passion;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadProductsTask extends AsyncTask
{
  HttpRequest httpHelper;
  String response;
  JSONArray products;
  final Splash splash;

  LoadProductsTask(Splash splash)
  {
    this.splash = splash;
  }

  protected Boolean loadProducts(Void[] params)
  {
    List parameters;
    ActiveFanStore dbHelper;
    parameters = new ArrayList();
    SharedPreferences prefs =  this.splash.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
    dbHelper = new ActiveFanStore(this.splash);
    try {
      // Reset to 0. It is set to 1 only after a non-empty list has been written.
      ShowScheduler.setWebRequestCount(this.splash, 0);
      String simCountryLongCode = prefs.getString("simcountrylongcode", "");
      ShowScheduler.log(null, "simcountrycode", "_________________________________________________________simcountrycode >>>>>>>>>>>>>>>>>>> " + simCountryLongCode);

      // Without a stored country no request is sent and the load returns false, so
      // market_update_date is not updated.
      if (simCountryLongCode.equals("")) {
        return false;
      }

      parameters.clear();
      parameters.add(new BasicNameValuePair("Type", "XmlGetList"));
      parameters.add(new BasicNameValuePair("countrycode", simCountryLongCode));
      // Only page 0 is requested.
      parameters.add(new BasicNameValuePair("page", "0"));
      parameters.add(new BasicNameValuePair("version", String.valueOf(ShowScheduler.appVersionCode)));
      this.httpHelper = new HttpRequest();
      this.response = this.httpHelper.request(ShowScheduler.dbServiceUrl, "POST", parameters, 8000);
      ShowScheduler.log(null, "GetProducts_json", "" + this.response);
      // Reports progress once the reply arrives. updateLoadProgress ignores the value and shows
      // the please-wait text.
      publishProgress(new Integer[] { 50 });
      this.splash.json = new JSONObject(this.response);
      // optJSONArray returns null when pr is missing. The length call then throws, and the generic
      // catch turns that into false.
      this.products = this.splash.json.optJSONArray("pr");
      int pCount = this.products.length();
      int recordsInserted = 0;
      int pi = 0;
      // An empty list leaves the existing product rows untouched and still returns true, although
      // the request counter stays 0.
      if (pCount > 0) {
        ShowScheduler.log(null, "loadtest", "started - deleted test !");
        dbHelper.open();
        SQLiteDatabase database = dbHelper.getDatabase();
        // The old rows are deleted inside the transaction, so a failed load keeps them.
        database.beginTransaction();
        dbHelper.deleteRows("product", null);
        try {

        // progress values cycle through 51..64
        for (int bi = 50; pi < this.products.length(); pi++) { bi++;
          // After 64 the next increment gives 65, which is reset to 50. The values therefore run
          // 51 to 64, then 50, 51 and so on. Only pi decides when the loop ends.
          if (bi > 64) bi = 50;

          publishProgress(new Integer[] { bi });

          // A non-object element throws JSONException here. The transaction is then not marked
          // successful, so the delete above is rolled back.
          JSONObject jsonProduct= this.products.getJSONObject(pi);

          // Missing fields become 0 from optInt or "" from optString instead of throwing.
          int productId = jsonProduct.optInt("id");
          String productName = jsonProduct.optString("exp");
          int t1   = jsonProduct.optInt("t1");
          int t2   = jsonProduct.optInt("t2");
          String  co = jsonProduct.optString("co");
          int ugn  = jsonProduct.optInt("ugn");
          int ugId = jsonProduct.optInt("ug");
          int uc = jsonProduct.optInt("uc");
          String  fn =jsonProduct.optString("fn");
          ShowScheduler.log(null,"cNo " + pi,productId+","+productName+" , "+t1+" , "+ t2+" , "+co+" , "+ugId+" , "+ uc+" , "+fn);

          // A row id of -1 is not counted, but the loop continues and the transaction still
          // commits.
          long rowId = dbHelper.insertProduct(productId, productName, t1, t2, co, ugn, ugId, uc,fn);

          if (rowId != -1L) {
            recordsInserted++;
          }
        }

        // The transaction is marked successful only after every product is processed;
        // endTransaction then commits it, and otherwise rolls it back.
        database.setTransactionSuccessful();
        } finally {
        database.endTransaction();
        // Runs in the finally block, so the store is closed even when an insert or a parse fails.
        dbHelper.close();
        }
        ShowScheduler.log(null, "loadtest", "ended , recordSay : " + String.valueOf(recordsInserted));
        // Set only after the transaction has ended and the loop finished without an exception.
        ShowScheduler.setWebRequestCount(this.splash, 1);
      }
      return true;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }

  protected void finishLoad(Boolean success)
  {
    // loadProducts returns only true or false, so unboxing cannot meet null.
    if (success)
    {
      SharedPreferences sharedPrefs = this.splash.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
      Date date = new Date(System.currentTimeMillis());
      SharedPreferences.Editor editor = sharedPrefs.edit();
      editor.putLong("market_update_date", date.getTime());
      editor.commit();
      ShowScheduler.clearProductLists();
    }
    this.splash.progressDialog.dismiss();
    // Startup moves on even after a failed load, using whatever products were stored before.
    this.splash.navigateNext();
  }

  /**
   * Whatever the progress value, the dialog message is set to the please-wait text.
   */
  protected void updateLoadProgress(Integer[] progress) {
    super.onProgressUpdate(progress);
    this.splash.getResources().getString(R.string.isleniyor);
    this.splash.progressDialog.setMessage(this.splash.getResources().getString(R.string.please_wait));
  }

  protected Object doInBackground(Object[] params) {
    return loadProducts((Void[])params);
  }

  protected void onPostExecute(Object result) {
    finishLoad((Boolean)result);
  }

  /**
   * Runs on the UI thread before loading starts. The dialog cannot be cancelled and is dismissed
   * in finishLoad.
   */
  protected void onPreExecute() {
    this.splash.progressDialog = new ProgressDialog(this.splash);
    this.splash.progressDialog.getWindow().setGravity(Gravity.BOTTOM);
    this.splash.progressDialog.setMessage(this.splash.getResources().getString(R.string.please_wait));
    this.splash.progressDialog.setIndeterminate(true);
    this.splash.progressDialog.setCancelable(false);
    this.splash.progressDialog.show();
  }

  protected void onProgressUpdate(Object[] params) {
    updateLoadProgress((Integer[])params);
  }
}
