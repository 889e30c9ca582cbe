/*
 * Forwards every tap to the dashboard's showHelpStep, with no check of the current help step.
 */
package com.dralefen.passion;

import android.view.View;

class DashboardRefreshClickListener implements View.OnClickListener {
	final DashboardActivity activity;

	DashboardRefreshClickListener(DashboardActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View arg0) {
		activity.showHelpStep();
	}

}
