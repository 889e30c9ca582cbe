/*
 * Starts a new CountryCheckTask for the listener's settings activity each time it runs.
 */
package com.dralefen.passion;

class LaunchTaskRunnable implements Runnable {
    final CountrySelectListener listener;
    LaunchTaskRunnable(CountrySelectListener listener) {
		this.listener = listener;
	}
	public void run() {    	
		new CountryCheckTask(listener.activity).execute(new Void[0]);
	}
}
