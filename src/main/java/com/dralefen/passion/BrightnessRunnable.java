/*
 * Sets the show window's screen brightness on whatever thread runs it. Mode 0 dims the window to
 * 0.1 and any other mode raises it to 0.9. The change takes effect only once the edited attributes
 * are written back with setAttributes, and any failure is only logged.
 */
package com.dralefen.passion;

import android.util.Log;
import android.view.WindowManager;

class BrightnessRunnable implements Runnable {

	final ReklamShow	show;
	final int			mode;

	BrightnessRunnable(ReklamShow show, int mode) {
		this.show = show;
		this.mode = mode;
	}

	public void run() {
		try {
			WindowManager.LayoutParams layoutParams = show.getWindow().getAttributes();

			if (mode == 0) {
				ShowScheduler.log(show, "SetScreenBrightness", "................ekran karartıldı .............!!!!!!!!!...");
				layoutParams.screenBrightness = (float) 0.1;
			} else {
				ShowScheduler.log(show, "SetScreenBrightness", "....................ekran aydınlatıldı .............!!!!!!!!!...");
				layoutParams.screenBrightness = (float) 0.9;
			}
			show.getWindow().setAttributes(layoutParams);
		} catch (Exception e) {
			Log.e("ViewImage", e.getMessage());
		}
	}

}
