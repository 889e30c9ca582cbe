package com.dralefen.passion;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class ResetCoverListener implements DialogInterface.OnClickListener {

	final SettingsActivity	activity;

	ResetCoverListener(SettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sets cover_usage to -1. Prefs are read through SettingsActivity.instance rather than the
	 * activity field, so instance must be set.
	 */
	public void onClick(DialogInterface dialog, int whichButton) {
		SharedPreferences prefs = SettingsActivity.instance.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("cover_usage", -1);
		editor.commit();

	}

}
