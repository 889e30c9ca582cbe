package com.dralefen.passion;

import android.view.View;
import android.widget.AdapterView;

/**
 * Displays the displayDurationSpinner value followed by the settings_sn string and stores it as
 * the "calisma_suresi" int. Once stored, it resets the scheduler's product show state, just as a
 * wait change does.
 */
class WorkDurationListener implements AdapterView.OnItemSelectedListener {

	final SettingsActivity	activity;

	WorkDurationListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		String cSpinVal = activity.displayDurationSpinner.getSelectedItem().toString();
		int iTmp = 0;
		iTmp = Integer.parseInt(cSpinVal);
		String cPrefix = "";

		// Pads single digits with two spaces so 7 shows as "  7"; a non-numeric item throws from
		// parseInt before anything is saved.
		if (iTmp < 10) {
			cPrefix = "  ";
		}
		activity.displayDurationValue.setText(cPrefix + cSpinVal + " " + activity.getResources().getText(R.string.settings_sn));

		activity.saveIntSetting("calisma_suresi", Integer.parseInt(cSpinVal));

		ShowScheduler.resetProductShowState(activity);
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
