/*
 * Leaves touches on the show's views unhandled: it returns false for every event, so they pass on.
 */
package com.dralefen.passion;

import android.view.MotionEvent;
import android.view.View;

class NoopTouchListener implements View.OnTouchListener {

	final ReklamShow	show;

	NoopTouchListener(ReklamShow show) {
		this.show = show;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return (false);
	}

}
