/*
 * Handles a country spinner selection. It shows the long name, maps it to a short code through the
 * activity, and commits both to the shared preferences.
 */
package com.dralefen.passion;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

class CountrySelectListener implements AdapterView.OnItemSelectedListener {

	final SettingsActivity	activity;

	CountrySelectListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		String cSpinVal = activity.countrySpinner.getSelectedItem().toString();
		activity.countryValue.setText(cSpinVal);

		String countryShortCode = activity.getCountryCode(cSpinVal);
		ShowScheduler.log(null, "country value", cSpinVal + ",countryShortCode :" + countryShortCode);
		SharedPreferences.Editor editor = SettingsActivity.prefs.edit();
		editor.putString("simcountrycode", countryShortCode);
		editor.putString("simcountrylongcode", cSpinVal);
		// commit writes synchronously, so both codes are already stored when the follow-up work
		// below is posted.
		editor.commit();

		// Only when the activity's changed flag is 1 are two jobs queued on the UI thread, first
		// an ad load task and then a country check task.
		if (activity.changed == 1) {
			activity.runOnUiThread(new SyncLaunchRunnable(this));
			activity.runOnUiThread(new LaunchTaskRunnable(this));
		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
