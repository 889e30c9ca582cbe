/*
 * Any touch opens the activity's dialog 999. Returning false leaves the event unconsumed for the
 * view itself.
 */
package com.dralefen.passion;

import android.view.MotionEvent;
import android.view.View;

class DialogTouchListener implements View.OnTouchListener {

	final SettingsActivity	activity;

	DialogTouchListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		activity.showDialog(999);
		return false;
	}

}
