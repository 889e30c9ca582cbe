/*
 * A click acts only when the dashboard's helpStep is outside 1 to 7; it resets the dashboard's
 * result and then starts its share chooser.
 */
package com.dralefen.passion;

import android.view.View;

class RefreshClickListener implements View.OnClickListener
{
	final DashboardActivity myActivity;

	RefreshClickListener(DashboardActivity activity)
	{
		myActivity=activity;		
	}
	
	@Override
	public void onClick(View v) {
		if (myActivity.helpStep <= 0 || myActivity.helpStep >= 8)
		{
			myActivity.onResultReset();
			myActivity.startShareChooser();
		}
		
	}

}
