package com.dralefen.passion;

import android.view.View;

/**
 * Close button of the proximity help dialog. Closes it and stores usettings.proximity_help = 1,
 * so DashboardActivity.showProximityHelp shows the dialog only once.
 */
class ProximityHelpClickListener implements View.OnClickListener {

	final DashboardActivity$MyProximityDialogFragment fragment;

	ProximityHelpClickListener(DashboardActivity$MyProximityDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		ActiveFanStore afStore = new ActiveFanStore(fragment.getActivity());
		afStore.open();
		afStore.updateSetting("proximity_help", 1);
		afStore.close();
		fragment.dismiss();
	}
}
