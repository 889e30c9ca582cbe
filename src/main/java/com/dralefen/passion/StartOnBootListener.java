/*
 * Copies the startOnBootSpinner choice into its label and stores "start_on_boot" as 1 only when it
 * is exactly the activity's yesText. Any other item, including one differing only in case, stores
 * 0.
 */
package com.dralefen.passion;

import android.view.View;
import android.widget.AdapterView;

class StartOnBootListener implements AdapterView.OnItemSelectedListener {

	final SettingsActivity	activity;

	StartOnBootListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		String cSpinVal = activity.startOnBootSpinner.getSelectedItem().toString();
		activity.startOnBootValue.setText(cSpinVal);
		ShowScheduler.log(null, "cEvet",activity.yesText);

		int position = 0;
		if (cSpinVal.equals(activity.yesText)) {
			position = 1;
		}
		ShowScheduler.log(null, "position",cSpinVal);
		
		activity.saveIntSetting("start_on_boot", position);
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
