/*
 * On a dialog button click, commits 1 to the "cover_usage" preference. It then shows
 * SettingsActivity$MyDialogFragment.newInstance(7) with the tag "dialog", through the support
 * fragment manager of the static SettingsActivity.instance, which must be set when the click
 * arrives.
 */
package com.dralefen.passion;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class ShowCoverListener implements DialogInterface.OnClickListener {

	final SettingsActivity	activity;

	ShowCoverListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		SharedPreferences prefs = SettingsActivity.instance.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("cover_usage", 1);
		editor.commit();

		SettingsActivity$MyDialogFragment dialogFragment = SettingsActivity$MyDialogFragment.newInstance(7);
		dialogFragment.show(SettingsActivity.instance.getSupportFragmentManager(), "dialog");

	}

}
