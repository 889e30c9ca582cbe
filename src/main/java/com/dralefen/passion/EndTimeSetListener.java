/*
 * Takes the time chosen in the end-time dialog and stores hour and minute on the activity. It
 * saves both as int settings, shows them as hour:minute through SettingsActivity.formatTwoDigits,
 * and moves the inline end picker to the same time.
 */
package com.dralefen.passion;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final SettingsActivity	activity;

	EndTimeSetListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		activity.endHour = hourOfDay;
		activity.endMinute = minute;

		activity.saveIntSetting("bitis_saat", activity.endHour);
		activity.saveIntSetting("bitis_dak", activity.endMinute);

		activity.endTimeText.setText(new StringBuilder().append(SettingsActivity.formatTwoDigits(activity.endHour)).append(":").append(SettingsActivity.formatTwoDigits(activity.endMinute)));
		activity.timePickerEnd.setCurrentHour(activity.endHour);
		activity.timePickerEnd.setCurrentMinute(activity.endMinute);
	}

}
