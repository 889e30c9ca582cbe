/*
 * Asks the web service whether this device is enabled, then hands control back to the Splash
 * screen. onPreExecute shows a blocking progress dialog on the Splash. doInBackground posts the
 * stored device id, SIM serial and app version code. onPostExecute dismisses the dialog and either
 * continues to checkVersionStatus or shows a not-enabled alert. The server's Status is saved in
 * the "activefan" preferences, and the parsed reply is left in the Splash json field. A Globals
 * request counter is set to 0 before the request and to 1 only after a reply is parsed, and the
 * post-execute branch reads that counter.
 */
package com.dralefen.passion;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class CheckDeviceEnabledTask extends AsyncTask
{
  /**
   * Stays "0" unless the server answers NOTOK, which sets it to "1". handleCheckResult takes the
   * normal path only while it is "0".
   */
  private String errorCode = "0";
  HttpRequest httpHelper;
  String response;
  String deviceId = "";
  String simSerialNo = "";
  final Splash splash;

  CheckDeviceEnabledTask(Splash splash)
  {
    this.splash = splash;
  }

  protected Boolean checkDeviceEnabled(Void[] params) {
    try {
      // Reset to 0 so that handleCheckResult can tell a request that never got a usable reply
      // (counter still 0) from one that did (set to 1 below).
      Globals.setWebRequestCount(this.splash, 0);
      PackageManager packageManager = this.splash.getPackageManager();
      String packageName = this.splash.getPackageName();
      // A NameNotFoundException here is caught by the generic handler below, and the method
      // returns false.
      PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
      Globals.appVersionCode = packageInfo.versionCode;
      List list = new ArrayList();
      // Mode 4 is Context.MODE_MULTI_PROCESS, the same mode the other tasks use for this
      // preferences file.
      SharedPreferences sharedPprefs = splash.getSharedPreferences("activefan", 4);
      deviceId = sharedPprefs.getString("deviceid", "");
      simSerialNo = sharedPprefs.getString("simserialno", "");
      list.add(new BasicNameValuePair("Type", "XmlCheckEnabledDevice"));
      list.add(new BasicNameValuePair("deviceid", deviceId));
      list.add(new BasicNameValuePair("simserialno", simSerialNo));
      list.add(new BasicNameValuePair("version", String.valueOf(Globals.appVersionCode)));
      Globals.log(null, "doInBackground_http", "basliyor");
      this.httpHelper = new HttpRequest();
      // An exception from the request, or from parsing the reply, ends the method with false and
      // leaves the request counter at 0.
      this.response = this.httpHelper.request(Globals.dbServiceUrl, "POST", list, 8000);
      Globals.log(null, "doInBackground_Json", "" + this.response);
      this.splash.json = new JSONObject(this.response);
      // getString throws JSONException when Status is missing, which returns false before anything
      // is saved.
      String statusStr = this.splash.json.getString("Status");
      SharedPreferences.Editor editor = sharedPprefs.edit();
      editor.putString("Version_status", statusStr);
      editor.commit();
      // Only the exact string NOTOK marks the device disabled. Any other status, including an
      // unexpected one, stores CheckDeviceEnabled as true.
      if (statusStr.equals("NOTOK")) {
          this.errorCode = "1";

        editor.putBoolean("CheckDeviceEnabled", false);
        editor.commit();
      } else {
        editor.putBoolean("CheckDeviceEnabled", true);
        editor.commit();
      }

      Globals.log(null, "XmlRegisterDevice", "cStatus > " + statusStr);
      Globals.log(null, "XmlRegisterDevice", "cErrorCode > " + this.errorCode);
      Globals.setWebRequestCount(this.splash, 1);
      return true;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      return false;
    }
    catch (Exception e)
    {
      e.printStackTrace();
	}

	return false;
  }

  protected void handleCheckResult(Boolean success)
  {
    this.splash.progressDialog.dismiss();
    int requestCounter = Globals.getWebRequestCount(this.splash);
    // Normal path: a reply arrived and was not NOTOK. The time of this check is stored as
    // logincheck_update_date before continuing.
    if ((success.booleanValue()) && (this.errorCode.equals("0")))
    {
      SharedPreferences sharedPrefs = this.splash.prefs;
      SharedPreferences.Editor editor = sharedPrefs.edit();
       long ll = new Date(System.currentTimeMillis()).getTime();
       editor.putLong("logincheck_update_date", ll);
       editor.commit();
      this.splash.checkVersionStatus();
    }
    else if (requestCounter == 1) {
      // Keeps only the last four characters of the id, so "abcdef12" gives "ef12". Math.max keeps
      // the start at 0 for ids of up to three characters, which are shown whole.
      String cid = this.deviceId.substring(Math.max(0, this.deviceId.length() - 4));
      this.splash.showAlert(true, this.splash.getResources().getString(R.string.Device_is_not_enabled) + "\n\n" + "id: " + cid);
    }
    else {
      this.splash.checkVersionStatus();
    }
  }

  /**
   * The AsyncTask is used as a raw type, so these overrides cast between Object and the typed
   * helper methods.
   */
  protected Object doInBackground(Object[] params) {
    return checkDeviceEnabled((Void[])params);
  }

  protected void onPostExecute(Object result) {
    handleCheckResult((Boolean)result);
  }

  /**
   * Runs on the UI thread before the background step. The dialog cannot be cancelled, so the user
   * waits for onPostExecute to dismiss it.
   */
  protected void onPreExecute() {
    this.splash.progressDialog = new ProgressDialog(this.splash);
    this.splash.progressDialog.getWindow().setGravity(Gravity.BOTTOM);
    this.splash.progressDialog.setMessage(this.splash.getResources().getString(R.string.please_wait));
    this.splash.progressDialog.setIndeterminate(true);
    this.splash.progressDialog.setCancelable(false);
    this.splash.progressDialog.show();
  }
}
