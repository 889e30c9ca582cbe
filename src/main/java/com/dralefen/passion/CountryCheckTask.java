/*
 * Runs on the settings screen to compare the stored SIM country long code with the one the
 * activity last applied. The background step clears market_update_date when the two codes differ.
 * onPostExecute closes the progress dialog, saves the code from getCountryCode under
 * device_usercountry, and records the new long code in the activity. Progress updates map specific
 * integer codes to a processing message followed by a growing run of dots.
 */
package com.dralefen.passion;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

class CountryCheckTask extends AsyncTask {
	/**
	 * Read in the background step and used after it finishes, when the country is saved.
	 */
	String newCountryCode = "";
	/**
	 * Built from the static SettingsActivity.instance as it is when the task is constructed.
	 */
	ActiveFanStore dbHelper = new ActiveFanStore(SettingsActivity.instance);
	final SettingsActivity activity;

	CountryCheckTask(SettingsActivity settingsActivity) {
		this.activity = settingsActivity;
	}

	/**
	 * Returns true on both paths, so the result does not tell the caller whether the country
	 * changed.
	 */
	protected Boolean checkCountryChanged(Void... params) {
		this.newCountryCode = SettingsActivity.prefs.getString("simcountrylongcode", "");
		ShowScheduler.log(null, "GetProductsFromServer", "doInBackground , oldCountryCode :" + this.activity.countryLongCode + ", lcsimcountrycode :" + this.newCountryCode);
		// Equal codes need no change to the stored update date.
		if (this.activity.countryLongCode.equals(this.newCountryCode))
			return Boolean.valueOf(true);
		// a changed country forces the product list to be reloaded
		SharedPreferences.Editor editor = SettingsActivity.prefs.edit();
		editor.putLong("market_update_date", 0L);
		editor.commit();
		return Boolean.valueOf(true);
	}

	/**
	 * Runs the same steps whatever the flag: it dismisses the dialog and saves the country even
	 * when the country did not change.
	 */
	protected void applyCountryResult(Boolean isChanged) {
		if (isChanged.booleanValue());
		this.activity.progressDialog.dismiss();
		// getCountryCode is given the long code that was read in the background step.
		this.activity.saveCountrySetting("device_usercountry", this.activity.getCountryCode(this.newCountryCode));
		// The next check compares against this code.
		this.activity.countryLongCode = this.newCountryCode;
	}

	/**
	 * Code 50 shows the processing text alone. Codes 51 to 63 add a space and (code minus 50)
	 * dots, so 53 gives three dots. Code 10 shows the text alone, 20 appends the please-wait text
	 * after a comma, and any other code leaves the message unchanged.
	 */
	protected void showProgressMessage(Integer[] progress) {
		super.onProgressUpdate(progress);
		String processingText = this.activity.getResources().getString(R.string.isleniyor);
		String pleaseWaitText = this.activity.getResources().getString(R.string.please_wait);
		if (progress[0].intValue() == 50)
			this.activity.progressDialog.setMessage(processingText);
		else if (progress[0].intValue() == 51)
			this.activity.progressDialog.setMessage(processingText + " .");
		else if (progress[0].intValue() == 52)
			this.activity.progressDialog.setMessage(processingText + " ..");
		else if (progress[0].intValue() == 53)
			this.activity.progressDialog.setMessage(processingText + " ...");
		else if (progress[0].intValue() == 54)
			this.activity.progressDialog.setMessage(processingText + " ....");
		else if (progress[0].intValue() == 55)
			this.activity.progressDialog.setMessage(processingText + " .....");
		else if (progress[0].intValue() == 56)
			this.activity.progressDialog.setMessage(processingText + " ......");
		else if (progress[0].intValue() == 57)
			this.activity.progressDialog.setMessage(processingText + " .......");
		else if (progress[0].intValue() == 58)
			this.activity.progressDialog.setMessage(processingText + " ........");
		else if (progress[0].intValue() == 59)
			this.activity.progressDialog.setMessage(processingText + " .........");
		else if (progress[0].intValue() == 60)
			this.activity.progressDialog.setMessage(processingText + " ..........");
		else if (progress[0].intValue() == 61)
			this.activity.progressDialog.setMessage(processingText + " ...........");
		else if (progress[0].intValue() == 62)
			this.activity.progressDialog.setMessage(processingText + " ............");
		else if (progress[0].intValue() == 63)
			this.activity.progressDialog.setMessage(processingText + " .............");
		else if (progress[0].intValue() == 10)
			this.activity.progressDialog.setMessage(processingText);
		else if (progress[0].intValue() == 20)
			this.activity.progressDialog.setMessage(processingText + ", " + pleaseWaitText);
	}

	/**
	 * The AsyncTask is used as a raw type, so these overrides cast between Object and the typed
	 * helpers.
	 */
	protected Object doInBackground(Object[] params) {
		return checkCountryChanged((Void[]) params);
	}

	protected void onPostExecute(Object result) {
		applyCountryResult((Boolean) result);
	}

	protected void onPreExecute() {
		// The dialog is created on SettingsActivity.instance but stored in the activity's field,
		// where applyCountryResult dismisses it.
		this.activity.progressDialog = new ProgressDialog(SettingsActivity.instance);
		this.activity.progressDialog.setMessage(this.activity.getResources().getString(R.string.please_wait));
		this.activity.progressDialog.setIndeterminate(true);
		this.activity.progressDialog.setCancelable(false);
		this.activity.progressDialog.show();
	}

	protected void onProgressUpdate(Object[] params) {
		showProgressMessage((Integer[]) params);
	}
}
