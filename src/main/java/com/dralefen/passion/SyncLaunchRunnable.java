/*
 * Starts a ReklamLoadTask on the static SettingsActivity.instance with both boolean flags true,
 * each time it runs.
 */
package com.dralefen.passion;

class SyncLaunchRunnable implements Runnable {
    final CountrySelectListener listener;
    SyncLaunchRunnable(CountrySelectListener listener) {
		this.listener = listener;
	}
	public void run() {    	
		new ReklamLoadTask(SettingsActivity.instance,true,true).execute();
	}
}
