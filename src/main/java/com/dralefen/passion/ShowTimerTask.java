/*
 * Forwards each Timer firing to the show's onTimerTick on the Timer's background thread.
 */
package com.dralefen.passion;

import java.util.TimerTask;

class ShowTimerTask extends TimerTask {

	final ReklamShow	show;

	ShowTimerTask(ReklamShow show) {
		super();
		this.show = show;
	}

	public void run() {
		show.onTimerTick();
	}

}
