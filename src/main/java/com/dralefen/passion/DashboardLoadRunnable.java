package com.dralefen.passion;

/**
 * Each run creates a new ProductLoadTask, because an AsyncTask can only be executed once.
 */
class DashboardLoadRunnable implements Runnable {
	final DashboardActivity activity;

	DashboardLoadRunnable(DashboardActivity act) {
		activity = act;
	}

	/**
	 * Starts an asynctask for doing the loading in background. Load is done asycronously.
	 */
	@Override
	public void run() {
		new ProductLoadTask(activity).execute();
	}
}
