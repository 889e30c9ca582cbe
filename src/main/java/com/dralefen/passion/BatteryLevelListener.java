/*
 * Reacts to a battery spinner selection by showing the value as a percentage label and saving it
 * as the "pil_seviyesi" int setting.
 */
package com.dralefen.passion;

import android.view.View;
import android.widget.AdapterView;

class BatteryLevelListener implements AdapterView.OnItemSelectedListener {

	final SettingsActivity	activity;

	BatteryLevelListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		String cSpinVal = activity.batterySpinner.getSelectedItem().toString();
		int iTmp = 0;
		iTmp = Integer.parseInt(cSpinVal);
		String cPrefix = "";

		// Two leading spaces pad single-digit values, so 5 shows as "  5 %" beside "50 %". A
		// non-numeric item throws from parseInt above.
		if (iTmp < 10) {
			cPrefix = "  ";
		}
		
		activity.batteryValue.setText(cPrefix + cSpinVal + " %");
		activity.saveIntSetting("pil_seviyesi", Integer.parseInt(cSpinVal));
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
