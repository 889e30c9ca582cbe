/*
 * Turns a click into a start/stop value for the dashboard: 1 while the shared static toggle button
 * is checked, 0 while it is not.
 */
package com.dralefen.passion;

import android.view.View;

class DashboardToggleClickListener implements View.OnClickListener
{
	final DashboardActivity myActivity;

	DashboardToggleClickListener(DashboardActivity activity)
	{
		myActivity=activity;		
	}

	@Override
	public void onClick(View v) {
		
		if (DashboardActivity.toggleButton.isChecked())
		{
			myActivity.updateStartStopSystem(1);
						
		}
		else
		{
			myActivity.updateStartStopSystem(0);
			
		}  					

	}

}
