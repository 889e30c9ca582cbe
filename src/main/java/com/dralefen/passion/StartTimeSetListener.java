/*
 * Takes the time chosen in the start-time dialog and keeps hour and minute on the activity. It
 * saves them as the "baslama_saat" and "baslama_dak" ints, writes hour:minute through
 * SettingsActivity.formatTwoDigits to the start label, and sets the inline start picker to match.
 */
package com.dralefen.passion;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final SettingsActivity	activity;

	StartTimeSetListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		activity.startHour = hourOfDay;
		activity.startMinute = minute;

		activity.saveIntSetting("baslama_saat", activity.startHour);
		activity.saveIntSetting("baslama_dak", activity.startMinute);

		activity.startTimeText.setText(new StringBuilder().append(SettingsActivity.formatTwoDigits(activity.startHour)).append(":").append(SettingsActivity.formatTwoDigits(activity.startMinute)));
		activity.timePickerStart.setCurrentHour(activity.startHour);
		activity.timePickerStart.setCurrentMinute(activity.startMinute);
	}

}
