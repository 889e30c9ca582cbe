/*
 * Shows the startAutoSpinner selection and saves "start_auto" as 1 when the text equals the
 * activity's yesText and 0 otherwise. The match is exact and case-sensitive, so any other label,
 * even a differently cased one, saves 0.
 */
package com.dralefen.passion;

import android.view.View;
import android.widget.AdapterView;

class StartAutoListener implements AdapterView.OnItemSelectedListener {

	final SettingsActivity	activity;

	StartAutoListener(SettingsActivity activity) {
        this.activity = activity;
    }
	
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		String cSpinVal = activity.startAutoSpinner.getSelectedItem().toString();
		activity.startAutoValue.setText(cSpinVal);
		ShowScheduler.log(null, "cEvet",activity.yesText);

		int position = 0;
		if (cSpinVal.equals(activity.yesText)) {
			position = 1;
		}
		ShowScheduler.log(null, "position",cSpinVal);
		
		activity.saveIntSetting("start_auto", position);
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
