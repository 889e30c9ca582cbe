/*
 * Opens ChooseProgramForShare when the dashboard's share view is tapped, unless help steps 1 to 7
 * are showing.
 */
package com.dralefen.passion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class DashboardShareClickListener implements View.OnClickListener {
	final DashboardActivity activity;

	
	DashboardShareClickListener(DashboardActivity act) {
		activity = act;
	}
		
	@Override
	public void onClick(View arg0) {
		if (activity.helpStep > 0 && activity.helpStep < 8) return;
		else{
			activity.onViewClicked(arg0);
			
			Intent intent = new Intent(activity, ChooseProgramForShare.class);
			Bundle extras = new Bundle();    		 
			extras.putInt("selection_type", 6);
			intent.putExtras(extras);
			// Request code 6 matches selection_type 6, so the chosen result returns to the
			// activity's onActivityResult under code 6.
			activity.startActivityForResult(intent, 6);						
		}
	}		
			
}
