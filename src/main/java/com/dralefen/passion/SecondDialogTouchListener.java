package com.dralefen.passion;

import android.view.MotionEvent;
import android.view.View;

class SecondDialogTouchListener implements View.OnTouchListener {

	final SettingsActivity	activity;

	SecondDialogTouchListener(SettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Opens dialog 998 on every touch event, including moves. Returning false lets the view handle
	 * the touch as well.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		activity.showDialog(998);
		return false;
	}

}
